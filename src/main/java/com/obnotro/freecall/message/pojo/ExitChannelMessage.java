/*
 * Plain Serializable holder naming the channel and the live session that were left.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * 2005: the other side left the 1v1 channel.
 */
public class ExitChannelMessage implements Serializable {
    public String cname;
    public String liveId;

    public String getCname() {
        return cname;
    }
}
