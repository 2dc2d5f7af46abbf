/*
 * Holds the current robot message context in static fields shared process-wide, with static
 * helpers that read robotType. Nothing here synchronizes those fields, so every caller sees and
 * overwrites the same values. The helpers turn a null robotType into an empty string or 0 rather
 * than throwing, and RobotBean describes one message.
 */
package com.obnotro.service.rongim;

import android.text.TextUtils;

import com.obnotro.freecall.common.user.PelvobexUserModel;

import java.io.Serializable;

/**
 * 预制信息
 */

public class RobotMessageInfo {

    public static String robotId;
    public static String robotType;
    public static RobotMessageInfo.RobotBean robotBean;
    public static String messageId;
    public static String extendType;
    public static RobotMessageInfo.RobotBean videoMessage;
    public static RobotMessageInfo.RobotBean robotInfo;
    public static RobotMessageInfo.RobotBean robotMessage;

    /**
     * The numeric code of a robot type, e.g. "10" gives 10; a missing or non-numeric type gives 0.
     */
    public static int getTypeCode(String robotType) {
        try {
            // Integer.parseInt also throws NumberFormatException for null, so the catch covers
            // that case too.
            return Integer.parseInt(robotType);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getMessageType(String robotType) { return orEmpty(robotType); }

    public static String getMessageType() { return getMessageType(robotType); }

    /**
     * Goes through the parsed code, so robotType "abc", " 10" or null all give "0", while "10"
     * gives "10".
     */
    public static String getMessageIdPrefix() { return String.valueOf(getTypeCode(robotType)); }

    /**
     * True once videoMessage holds any bean, whatever its fields contain.
     */
    public static boolean isVideoMessage() { return videoMessage != null; }

    /**
     * With the pay switch off only the free robot type ("10") goes on.
     */
    public static boolean shouldBlock() { return !isRobotTypeTen(); }

    public static boolean isVipBought() { return PelvobexUserModel.isVip(); }

    public static String getRobotTypeKey() {
        return toRobotKey(robotType);
    }

    /**
     * null gives "" and "10" gives "10_"; the underscore is appended only when a type is present.
     */
    public static String toRobotKey(String robotType) {
        if(robotType == null) {
            return "";
        }
        return robotType + "_";
    }

    public static String getRobotType() { return orEmpty(robotType); }

    /**
     * TextUtils.equals is null-safe, so a null robotType yields false instead of throwing.
     */
    public static boolean isRobotTypeTen() { return TextUtils.equals(robotType, "10"); }

    public static String orEmpty(String robotType) { return robotType == null ? "" : robotType; }

    /**
     * Being a non-static inner class, a RobotBean can only be created through an enclosing
     * instance, as in new RobotMessageInfo().new RobotBean().
     */
    public class RobotBean implements Serializable {
        public String msgId;
        public String message;
        public boolean rejectNotify ;
        public String angleUserId;
        public String robotType;
        public String headImg;
        public String privateVideoUrl = "" ;//小视频
        public String privatePhotoUrl = "" ; //图片
        public String robotStyleAbVersion = ""; //机器人分组版本 私聊标题场景

        // 预制信息弹窗场景（专用于RobotZ）
        public boolean isRobotZ = false;

        // 当前预制信息业务状态类型
        public String extendType;
    }
}
