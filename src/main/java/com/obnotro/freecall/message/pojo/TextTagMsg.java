/*
 * Pairs a room id with a text tag as two public, serializable string fields.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class TextTagMsg implements Serializable {

    public String roomId;//房间id
    public String textTag;//标签
}
