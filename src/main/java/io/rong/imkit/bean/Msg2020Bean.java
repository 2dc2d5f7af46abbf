/*
 * Serializable holder of six string fields; even the flag- and time-named values are kept as text.
 */
package io.rong.imkit.bean;

import java.io.Serializable;

public class Msg2020Bean implements Serializable {

    public String cname;

    public String freeTimeMills;

    public String mixCardConsumeFlag;

    public String autoFainLink;

    public String linkCardConsumeFlag;

    public String liveId;
}
