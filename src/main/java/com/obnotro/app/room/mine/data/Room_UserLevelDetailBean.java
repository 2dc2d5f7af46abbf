/*
 * Response type of queryUserLevelDetail: the overall grade, the experience figures and a
 * per-channel breakdown in channels. Fields are public and unvalidated, so channels stays null
 * when the response omits it.
 */
package com.obnotro.app.room.mine.data;

import java.io.Serializable;
import java.util.List;

/**
 * 房间内用户等级信息
 */
public class Room_UserLevelDetailBean implements Serializable {
    /**
     * 总等级经验
     */
    public int totalExp;
    /**
     * 用户总等级所对应的的经验
     */
    public int curExp;
    /**
     * 当前等级
     */
    public int grade;
    /**
     * 下一个等级
     */
    public int nextGrade;
    /**
     * 升级需要多少经验
     */
    public int upgradeExp;
    /**
     * 应用ID
     */
    public String appId;
    /**
     * 用户ID
     */
    public String userId;

    /**
     * 渠道经验信息
     */
    public List<ChannelBean> channels;

    public static class ChannelBean implements Serializable{
        //接入渠道
        public int channel;
        //用户及对应渠道经验
        public int curExp;
        //升级需要经验
        public int expLimit;
    }

}
