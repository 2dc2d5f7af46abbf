/*
 * Serializable user profile whose permission checks look for single-digit characters in the role
 * and anchorRole strings with contains, so one string can hold several codes at once. getAge
 * derives an age from birthday, and setOtherInfo copies a few fields from the logged-in user onto
 * this instance.
 */
package com.obnotro.freecall.common.user;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 功能：app用户信息bean
 */
public class UserInfoBean implements Serializable {
    public String uid;

    /**
     * Matched as substrings, so a role of "36" makes both isAnchor and isFamily true.
     */
    private static final String ROLE_ANCHOR = "3";
    private static final String ROLE_FAMILY = "6";

    public UserInfoBean() {
    }

    public long displayId;//用户id
    public int channel;//注册渠道
    public String countryCode;//国家编码
    public String cityName;//城市name
    public int cityId;//城市id
    public String mobile;//手机号
    public int agentLimit;
    public String authInfo;//状态信息1，如认证信息等用现在分割符
    public int userGrade;//评分等级
    public int score;
    public String headImg;//头像路径
    public String nickname;//用户名
    public long id;//主键
    public String appId;//客户端应用标识
    public int level;//用户等级
    public String area;
    public int status;
    public String role;//权限
    public String lang;//语种
    public String userId;
    public String email;
    public int sex;//0女，1男
    public String birthday;//生日
    public String lng;//经度
    public String lat;//纬度
    public String source;//用户来源
    public String gmtCreate;
    public String gmtModify;
    public String extendInfo;//成长值信息
    public String fansTitle;//粉丝头衔
    public int fansLevel;//粉丝等级
    public String anchorRole;//主播权限字段
    public int feePrice;//语音通话费用
    public int charmLevel;
    public int payStatus;//1支付0未支付(目前代表是否首次充值)
    public String badgesInfo;
    public long gold;
    public int isRegister;
    public String multiLang;
    public boolean newUser;
    public long nobleExpire;
    public int nobleLevel;
    public String privatePhotoUrl;
    public String privateVideoUrl;
    public int rechargeTime;

    public boolean canFollow(){
        return isAnchor() || isFamily();
    }

    /**
     * Only 0 maps to "female"; every other value, including unexpected ones, gives "male".
     */
    public String userSex() {
        if (sex == 0) {
            return "female";
        } else {
            return "male";
        }
    }

    /**
     * Fallback that getAge returns when birthday is empty; it starts as "18".
     */
    public String age = "18";
    public String[] pris;

    public boolean newCharge;
    public int walletInfobean;//是否可使用钱包余额 0-不允许 1-允许

    public String bubbleUrl;//冒泡

    public String starResource;

    public String getStarResource() {
        return starResource;
    }

    /**
     * An empty or null birthday returns the age field unchanged; otherwise the result is a whole
     * number of years as a string.
     */
    public String getAge() {
        if (!TextUtils.isEmpty(birthday)) {
            // The pattern needs a full date and time, so a date-only birthday such as "2000-05-10"
            // fails to parse, leaves birthdayDate null and yields "0".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date birthdayDate = null;
            try {
                birthdayDate = sdf.parse(birthday);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar today = Calendar.getInstance();
            // A birthday later than now also yields "0".
            if (birthdayDate != null && !today.before(birthdayDate)) {
                int year = today.get(Calendar.YEAR);
                int month = today.get(Calendar.MONTH);
                int day = today.get(Calendar.DAY_OF_MONTH);

                // today is reused: the current year, month and day are read first, then setTime
                // overwrites the calendar with the birthday, so those reads must stay before this
                // call.
                today.setTime(birthdayDate);
                int birthYear = today.get(Calendar.YEAR);
                int birthMonth = today.get(Calendar.MONTH);
                int birthDay = today.get(Calendar.DAY_OF_MONTH);
                // Whole years, one fewer if this year's birthday has not come yet. Born
                // 2000-05-10, today 2024-05-09: 24-1=23, returns "23".
                int NowAge = year - birthYear;
                if (month <= birthMonth) {
                    if (month == birthMonth) {
                        if (day < birthDay) NowAge--;
                    } else {
                        NowAge--;
                    }
                }
                return NowAge + "";
            }
            return "0";
        } else {
            return age;
        }
    }

    public boolean isVip() {
        return true;
    }

    public boolean isAnchor() {
        return !TextUtils.isEmpty(role) && role.contains(ROLE_ANCHOR);
    }

    public boolean isFamily() {
        return !TextUtils.isEmpty(role) && role.contains(ROLE_FAMILY);
    }

    /**
     * Calls PelvobexUserModel.getUserInfo() once per copied field, so it needs a logged-in user;
     * it copies wallet permission, level, newCharge and vipStatus from that user onto this bean.
     */
    public void setOtherInfo() {
        walletInfobean = PelvobexUserModel.getUserInfo().walletInfobean;
        level = PelvobexUserModel.getUserInfo().level;
        newCharge = PelvobexUserModel.getUserInfo().newCharge;
        vipStatus = PelvobexUserModel.getUserInfo().vipStatus;
    }

    public int vipStatus;

    public boolean isUserAnchor() {
        return !TextUtils.isEmpty(role) && role.contains("9");
    }

    public boolean isSuperAdmin() {
        return role != null && role.contains("7");
    }

    /**
     * replace drops every "7" in role, so "37" becomes "3" and other codes stay in place.
     */
    public void removeSuperAdmin() {
        if (role != null) {
            role = role.replace("7", "");
        }
    }

    /**
     * Same test as isFamily: for null, empty or any other role, both give the same answer.
     */
    public boolean isFamilyManager() {
        return role != null && role.contains(ROLE_FAMILY);
    }

    /**
     * The three room-owner checks read anchorRole, not role, so the "9" here and the "9" in
     * isUserAnchor test different fields.
     */
    public boolean isChatRoomOwner() {
        return !TextUtils.isEmpty(anchorRole) && anchorRole.contains("2");
    }

    public boolean isCPRoomOwner() {
        return !TextUtils.isEmpty(anchorRole) && anchorRole.contains("9");
    }

    public boolean isDatingRoomOwner() {
        return !TextUtils.isEmpty(anchorRole) && anchorRole.contains("8");
    }

}
