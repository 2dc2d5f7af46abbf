/*
 * Keeps one static string-to-string map that is shared across the whole process.
 */
package io.rong.imkit.helper;

import java.util.HashMap;

public class IMDataHelper {


    public static HashMap<String, String> imListHashMap = new HashMap<String, String>();

}
