/*
 * Serializable progress record: paired limit and current values for gift exp, pick times and mic
 * duration, plus a reward, a gift reward string map and an index array.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;
import java.util.HashMap;

public class TargetRewardBean implements Serializable {
    public int type;
    public int giftExpLimit;
    public int giftCurExp;
    public int pickTimesExpLimit;
    public int pickTimesCurExp;
    public int rewardType;
    public int reward;

    public int onMicDurationLimit;
    public int onMicDuration;
    public HashMap<String, String> giftReward;
    public int[] indexList;
}
