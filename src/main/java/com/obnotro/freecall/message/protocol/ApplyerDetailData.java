/*
 * Serializable record of one queue applicant, with public fields read and written directly and no
 * validation.
 */
package com.obnotro.freecall.message.protocol;

import java.io.Serializable;

public class ApplyerDetailData implements Serializable {
    //申请者用户的id
    public String userId;
    //该用户的应用id
    public String appId;

    public String nickname;

    public String headImg;

    public String age;

    public int nobleLevel; // 进房贵族权益

    public int gender;//性别

    public int userGrade;
}
