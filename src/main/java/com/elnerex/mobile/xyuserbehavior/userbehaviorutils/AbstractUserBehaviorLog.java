/*
 * Base for the analytics backends: every method is a no-op or returns null, so a subclass
 * overrides only what its SDK supports and callers can invoke any method on any backend. Events
 * come plain, labelled, timed as begin and end pairs, or with key-value maps; the other methods
 * cover lifecycle, config lookup, identity, error reporting and sampling settings.
 */
package com.elnerex.mobile.xyuserbehavior.userbehaviorutils;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** One analytics SDK behind UserBehaviorLog; each implementation overrides what its SDK takes. */
public abstract class AbstractUserBehaviorLog {
    public void clearStack(Context context) {}
    /**
     * Returns null unless overridden, so callers must treat null as no value.
     */
    public String getConfigParam(Context context, String key) { return null; }
    public String getRecordStack(Context context, String key) { return null; }
    public void identify(Context context, String uniqueID, HashMap<String, Object> idMap) {}
    public void onAliyunCustomHitEvent(String eventID, String eventLabel, long eventDuration, Map<String, String> map) {}
    public void onAliyunUpdatePageProperties(Map<String, String> map) {}
    public void onAliyunUpdateUserAccount(String accountType, String userId) {}
    public void onAliyunUserRegister(String userRegister) {}
    public void onSend(long duration, String page, String referPage) {}
    public void onError(Context context) {}
    public void onEvent(Context context, String eventId) {}
    /**
     * Overloads with and without a label are separate methods, so overriding one leaves the other
     * a no-op.
     */
    public void onEvent(Context context, String eventId, String label) {}
    /**
     * The base keeps no state between a begin and its end; any pairing is up to the subclass.
     */
    public void onEventBegin(Context context, String eventId) {}
    public void onEventBegin(Context context, String eventId, String label) {}
    public void onEventEnd(Context context, String eventId) {}
    public void onEventEnd(Context context, String eventId, String label) {}
    /**
     * BaseBehaviorLog sends plain onEvent calls into this overload, while the Bundle overload
     * below stays a no-op there.
     */
    public void onKVEvent(Context context, String eventId, Map<String, String> map) {}
    public void onKVEvent(Context context, String eventId, double duration, Bundle data) {}
    public void onKVEventBegin(Context context, String eventId, HashMap<String, String> attributes, String label) {}
    public void onKVEventEnd(Context context, String eventId, String label) {}
    public void onKVObject(Context context, String eventId, HashMap<String, Object> map) {}
    public void onKillProcess(Context context) {}
    public void onPause(Context context) {}
    public void onResume(Context context) {}
    public void reportErrorNew(Context context, String exceptionStr) {}
    public void setCrashLogReport(boolean enable) {}
    public void setDebugMode(boolean isDebug) {}
    public void setReportPolicy(Context context, int policy) {}
    public void setSampleRate(Context context, double rate) {}
    public void updateOnlineConfig(Context context) {}
}
