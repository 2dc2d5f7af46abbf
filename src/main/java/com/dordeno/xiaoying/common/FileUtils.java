/*
 * Holds one shared UTF-8 Charset constant for text conversion.
 */
package com.dordeno.xiaoying.common;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** File and text helpers. */
public class FileUtils {
    public static final Charset UTF8 = StandardCharsets.UTF_8;
}
