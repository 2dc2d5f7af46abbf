/*
 * Serializable message whose only content is the public roomId string of the affected room.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class TopSupportChangeMsg implements Serializable {
    public String roomId;//房间id String
}
