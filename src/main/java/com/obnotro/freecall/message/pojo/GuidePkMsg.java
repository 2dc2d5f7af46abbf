/*
 * Carries only a room id, as a public field with no accessors.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class GuidePkMsg implements Serializable {
    public String roomId;
}
