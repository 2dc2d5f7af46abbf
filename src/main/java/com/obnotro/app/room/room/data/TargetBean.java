/*
 * Serializable holder of a target's type, state, remaining time and a list of cards, most card
 * fields being paired current and limit counters. outListBean is static, so a single list is
 * shared across all instances and callers in the process.
 */
package com.obnotro.app.room.room.data;

import java.io.Serializable;
import java.util.List;

public class TargetBean implements Serializable {

    public static List<TargetBean> outListBean;
    public int     type;
    public int     state;
    public long    restTimeMills;
    public boolean oldVer;
    public List<Card> cards;

    /**
     * Card is an inner, non-static class, so each Card keeps a reference to an enclosing
     * TargetBean and can only be created through one.
     */
    public class Card implements Serializable {

        public int    state;
        public int    rewardType;
        public String reward;
        public int    fansCurExp;
        public int    fansExpLimit;
        public int    freshLiveCurExp;
        public long   freshLiveExpLimit;
        public int    giftCurExp;
        public int    giftExpLimit;
        public int    validDays;
        public int    validDaysLimit;
        public String giftAwardUrl;
        public String giftAwardNum;
        public int    pickTimesCurExp;
        public int    pickTimesExpLimit;
        public int    onMicDuration;
        public int    onMicDurationLimit;
        public long   onMicWeeklyDuration;
        public long   onMicWeeklyDurationLimit;

    }
}
