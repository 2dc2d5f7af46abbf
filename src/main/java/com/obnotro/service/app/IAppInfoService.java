/*
 * Declares getters for per-build app settings: keys, secrets, app ids, server addresses and policy
 * URLs, with Qa and Pro pairs for the addresses, plus a QA switch and a tracking update.
 */
package com.obnotro.service.app;

import android.content.Context;

import app.core.service.ServiceName;

import java.io.Serializable;

@ServiceName(
        value = "com.obnotro.freecall.api.IAppInfoServiceImpl"
)
public interface IAppInfoService extends Serializable {

    //QA 变量
    boolean isQA();

    /**
     * Takes an int while isQA returns a boolean; how the int maps to that boolean is left to the
     * implementation.
     */
    void setQA(int qa);

    String getPackAgeName();

    String getAppKey();

    String getAppSecret();

    String getAgoraAppidQa();

    String getAgoraAppidPro();

    String getAppId();

    String getHttpIpQa();

    String getHttpIpPro();

    String getNetAppKey();

    String getGatewayAppSecret();

    String getIMRongKey();

    String getUrlProtocol();

    String getUrlPrivacy();

    String getOssProductId();

    String getSocketIpQa();

    String getSocketIpPro();

    void updateTracking(Context context);
}
