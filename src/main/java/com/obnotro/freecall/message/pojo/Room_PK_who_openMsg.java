/*
 * Holds a piece of text content and the long id of the room it belongs to.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class Room_PK_who_openMsg implements Serializable {

    public String content;
    public long roomId;
}
