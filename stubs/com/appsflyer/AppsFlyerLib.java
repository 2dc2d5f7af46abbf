// Stand-in for the AppsFlyer SDK (attribution service, not reachable here): keeps its settings and
// the events it is sent, in this process.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private boolean collectImei = true, collectAndroidId = true;
    private String devKey, uninstallSenderId;

    public static AppsFlyerLib getInstance() { return INSTANCE; }

    public void setCollectIMEI(boolean collect) { collectImei = collect; }

    public void setCollectAndroidID(boolean collect) { collectAndroidId = collect; }

    public void enableUninstallTracking(String senderId) { uninstallSenderId = senderId; }

    public void startTracking(Application application, String key) { devKey = key; }

    /**
     * Unlike the AppsFlyer SDK, events are never sent; they are only kept in this process.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (devKey == null) return;
        Map<String, Object> e = new HashMap<>();
        if (eventValues != null) e.putAll(eventValues);
        e.put("eventName", eventName);
        synchronized (events) { events.add(e); }
    }
}
