package com.obnotro.app.room.room.applyer;

import java.io.Serializable;

/**
 * description ：成员信息
 */
public class ApplyerDetailData implements Serializable {
    public String appId;//id
    public String userId;//用户id
    public String nickname;//昵称
    public String headImg;//图像
    public int gender;//性别
    public String age;//年龄
    public int identification;//身份
    public String pickHeadImg;
    public String pickNickname;
    public int userGrade;//等级
    public int nobleLevel;//贵族等级
    /**
     * Sent back unchanged as seatType when admitting or refusing this applicant.
     */
    public int seatType;//座位类型


}
