/*
 * Answers the app-info service by delegating almost every call to AppInfo's static getters and
 * settings, so this class keeps no state of its own. The package name comes from the app context
 * instead, and updateTracking forwards to the behavior manager singleton.
 */
package com.obnotro.freecall.api;

import android.content.Context;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.service.app.IAppInfoService;

/**
 * IAppInfoService over AppInfo's settings (system properties "freecall.&lt;name&gt;", defaults in AppInfo).
 */
public class IAppInfoServiceImpl implements IAppInfoService {

    @Override
    public boolean isQA() {
        return AppInfo.isQA();
    }

    @Override
    public void setQA(int qa) {
        // Only 1 turns QA on; 0, 2 or any other number turns it off.
        AppInfo.setQA(qa == 1);
    }

    @Override
    public String getPackAgeName() {
        // Comes from the held application context, not from AppInfo.
        return AppContextHolder.getContext().getPackageName();
    }

    @Override
    public String getAppKey() {
        return AppInfo.getAppKey();
    }

    @Override
    public String getAppSecret() {
        return AppInfo.getAppSecret();
    }

    @Override
    public String getAgoraAppidQa() {
        // Reads the agoraAppId setting, an empty string when it is unset.
        return AppInfo.setting("agoraAppId", "");
    }

    @Override
    public String getAgoraAppidPro() {
        // Same setting and empty default as getAgoraAppidQa.
        return AppInfo.setting("agoraAppId", "");
    }

    @Override
    public String getAppId() {
        return AppInfo.getAppId();
    }

    @Override
    public String getHttpIpQa() {
        return AppInfo.getHttpIpQa();
    }

    @Override
    public String getHttpIpPro() {
        return AppInfo.getHttpIpPro();
    }

    @Override
    public String getNetAppKey() {
        return AppInfo.getNetAppKey();
    }

    @Override
    public String getGatewayAppSecret() {
        return AppInfo.getGatewayAppSecret();
    }

    @Override
    public String getIMRongKey() {
        return AppInfo.getIMRongKey();
    }

    @Override
    public String getUrlProtocol() {
        // An unset value falls back to about:blank rather than an empty string; getUrlPrivacy does
        // the same.
        return AppInfo.setting("urlProtocol", "about:blank");
    }

    @Override
    public String getUrlPrivacy() {
        return AppInfo.setting("urlPrivacy", "about:blank");
    }

    @Override
    public String getOssProductId() {
        return AppInfo.getOssProductId();
    }

    @Override
    public String getSocketIpQa() {
        return AppInfo.getSocketIpQa();
    }

    @Override
    public String getSocketIpPro() {
        return AppInfo.getSocketIpPro();
    }

    @Override
    public void updateTracking(Context context) {
        // The behavior manager singleton refreshes its common parameters from the given context.
        PelvobexUserBehaviorManager.getInstance().updateCommonParams(context);
    }
}
