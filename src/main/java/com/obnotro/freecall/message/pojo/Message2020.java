/*
 * Groups a cname, a liveId, a free time value and several flags, all held as public Strings rather
 * than booleans or numbers.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 *
 * 主播credit 状态
 * */
public class Message2020 implements Serializable {

    public String autoFainLink;
    public String cname;
    public String freeTimeMills;
    public String linkCardConsumeFlag;
    public String liveId;
    public String mixCardConsumeFlag;

    /**
     * The only field with a default: it holds the text false until overwritten, while the others
     * start null.
     */
    public String shareVideoFlag="false";
}
