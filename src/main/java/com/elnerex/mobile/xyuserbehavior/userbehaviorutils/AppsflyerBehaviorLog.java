/*
 * Forwards key-value behavior events to the AppsFlyer SDK. The constructor reads the dev key and
 * sender ID from the params map and throws if either is empty. It then turns off IMEI and Android
 * ID collection, enables uninstall tracking and starts tracking, and only then marks itself
 * initialized. onKVEvent passes each event to the base class first, then copies its map and sends
 * it to AppsFlyer, logging SDK exceptions instead of rethrowing them.
 */
package com.elnerex.mobile.xyuserbehavior.userbehaviorutils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import app.log.AppLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * appsflyer event 统计功能
 */
public class AppsflyerBehaviorLog extends BaseBehaviorLog {
    private static final String TAG = "AppsflyerBehaviorLog";

    /**
     * Set only after every SDK setup call in the constructor has returned.
     */
    private boolean mbInitialed = false;

    public AppsflyerBehaviorLog(Application application, Map<String, Object> params) {
        // A missing key yields null, which TextUtils.isEmpty treats as empty, so it ends in the
        // RuntimeException below; a non-String value fails the cast instead.
        String devKey = (String) params.get("Appsflyer_Dev_Key");
        if (TextUtils.isEmpty(devKey)) {
            throw new RuntimeException("没有设置 AppsFlyer 的 develop key");
        }
        String senderId = (String) params.get("Appsflyer_Sender_ID");
        if (TextUtils.isEmpty(senderId)) {
            throw new RuntimeException("没有设置 AppsFlyer 的 sender ID");
        }
        AppLog.logDebugTagged(TAG, "AppsFlyer 的 sender ID:" + senderId);
        // The collection switches and uninstall tracking are set before startTracking, so they
        // apply when tracking begins.
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        AppsFlyerLib.getInstance().enableUninstallTracking(senderId);
        AppsFlyerLib.getInstance().startTracking(application, devKey);
        mbInitialed = true;
    }

    @Override
    public void onKVEvent(Context context, String eventId, Map<String, String> map) {
        super.onKVEvent(context, eventId, map);
        if (!mbInitialed) {
            AppLog.logErrorTagged(TAG, "没有初始化 Appsflyer");
            return;
        }

        // Collections.synchronizedMap throws NullPointerException for a null map; the entries are
        // copied into a Map<String, Object> because that is the value type trackEvent takes.
        Map<String, String> synchronizedMap = Collections.synchronizedMap(map);
        Map<String,Object> builder = new HashMap<>();
        for (String key:synchronizedMap.keySet()
             ) {
            builder.put(key,synchronizedMap.get(key));
        }
        try {
            AppsFlyerLib.getInstance().trackEvent(context, eventId, builder);
        } catch (Exception e) {
            AppLog.logErrorTagged(TAG,e.getLocalizedMessage());
        }
    }
}
