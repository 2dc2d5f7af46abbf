/*
 * Annotation holding one int level, kept only in source; the constants order popups from ad (1) to
 * other (5).
 */
package com.obnotro.app.room.room.poplevel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ViewLevel {

    int value();


    /**
     * 广告弹窗
     */
    int AD_PRIORITY = 1;

    /**
     * 升级弹窗
     */
    int UPDATE_PRIORITY = 2;

    /**
     * 普通消息弹窗
     */
    int ALERT_PRIORITY = 3;

    /**
     * 登录弹窗
     */
    int LOGIN_PRIORITY = 4;

    /**
     * 其他弹窗
     */
    int OTHER_PRIORITY = 5;
}
