/*
 * Holds a system notice's text and the long id of its room, in the same shape as
 * Room_PK_who_openMsg.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class Room_SystemMsg implements Serializable {

    public String content;
    public long roomId;
}
