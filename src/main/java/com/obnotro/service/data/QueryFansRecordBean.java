package com.obnotro.service.data;

import java.io.Serializable;

/**
 * Holds one fan-record result as public fields and treats a null fansUserId as the sign that the
 * user is not a fan.
 */
public class QueryFansRecordBean implements Serializable {

    public int fansExpense;
    public int fansLevel;
    public String appId;
    public String userId;
    public int nextFansLevel;
    public String fansUserId;
    public String fansTitle;
    public int needGold;
    public int process;
    public int seatFansLevel;
    public String fansAppId;
    public int upgradeGold;
    public int needFansGiftNum;
    public int upgradeExp;

    /**
     * Checks only fansUserId: any non-null value returns false, even if fansLevel is 0.
     */
    public boolean isNotFans() {
        return fansUserId == null;
    }
}
