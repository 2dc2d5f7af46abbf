/*
 * Holds one user's stage level, experience, profile and task cards as a Serializable value; the
 * public static nowQueryLevelInfoBean is one shared slot that any code can read or replace.
 */
package com.obnotro.app.room.room.data;

import java.io.Serializable;
import java.util.List;

/**
 * description ：详情
 */
public class QueryLevelInfoBean implements Serializable {

    /*
     * nowQueryLevelInfoBean 提供给各个页面使用
     **/
    public static QueryLevelInfoBean nowQueryLevelInfoBean;
    //大等级
    public int curStageLevel;

    //老数据小等级
    public int curStageLevel4Real;

    //大等级
    public int lastStageLevel;
    //老数据小等级
    public int lastStageLevel4Real;

    //大等级经验值
    public int curStageExp;
    //大等级经验值上限
    public int curStageExpLimit;

    //老数据等级
    public int curLevel;
    public int curLevel4Real;
    public String nickname;

    public String appId;
    public String userId;
    public String headImg;

    public int bonus;

    public List<Card> cards;

    /**
     * Card is a non-static inner class, so each Card instance needs an enclosing
     * QueryLevelInfoBean to be created outside this class.
     */
    public class Card implements Serializable {
        //任务待领取骑士勋章值
        public int bonus;
        //任务奖励骑士勋章获得值
        public int giftExp;
        //任务勋章获得值上限
        public int giftExpLimit;
        //任务配置状态 1-进行中;2-过期;0-未配置
        public int state;
    }

    //剩余时间
    public long restTimeMills;
}
