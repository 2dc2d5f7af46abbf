/*
 * Plain Serializable holder for a refusal. reason is a numeric code, and only linkUserId and
 * reason have getters.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * 2006: the link was refused.
 */
public class RejectedForLianM implements Serializable {
    public String linkUserId;
    public int reason;
    public String cname;
    public String liveId;

    public String getLinkUserId() {
        return linkUserId;
    }

    public int getReason() {
        return reason;
    }
}
