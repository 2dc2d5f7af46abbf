/*
 * Serializable extra order context: optional message-query, robot and branch parts plus payFrom
 * and pmId. The nested classes are static and Serializable, so the whole object graph can be
 * serialized with the outer object.
 */
package com.pelvobex.pay.requestAo;

import java.io.Serializable;

public class OrderExtra implements Serializable {
    public MsQueryBean msQuery;

    public RobotBean robot;
    public BranchBean branch;
    public String anchorNickName;
    public String payFrom;

    public String pmId;

    public static class MsQueryBean implements Serializable {
        public int type;
        public int channel;
        public int itemType;

    }

    public static class RobotBean implements Serializable {
        public String robotUid;
        public String robotNickName;
        public String payFrom;

    }

    public static class BranchBean implements Serializable {
        public String aaid;
        public String ip;
        public String os;

    }
}
