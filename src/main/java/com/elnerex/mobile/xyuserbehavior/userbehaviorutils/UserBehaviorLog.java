/*
 * Fans analytics calls out to a static list of AbstractUserBehaviorLog implementations, so callers
 * report events once and every registered backend receives them. The list is filled lazily: almost
 * every public method first calls init(context), which constructs the Firebase, Facebook, Aliyun
 * and DataRanger logs whose bits are still clear in mInitedFlag. Facebook, Aliyun and DataRanger
 * are added only after an init-parameter map has been stored. The usual entry is init(Application,
 * UserBehaviorConfig), which stores the application, reads keys from manifest meta-data, saves
 * them via setInitParam and then applies debug mode. Aliyun-specific calls go only to the first
 * AliyunManBehaviorLog in the list.
 */
package com.elnerex.mobile.xyuserbehavior.userbehaviorutils;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.debug.DebugHelper;
import app.debug.EventLogHolder;
import app.debug.EventLogger;
import app.log.AppLog;

import com.elnerex.mobile.xyuserbehavior.UserBehaviorConfig;
import com.elnerex.mobile.xyuserbehavior.userbehaviorutils.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserBehaviorLog {
    /**
     * Map key whose value names the simple class of the one log that should receive a KV event;
     * onKVEvent and onKVObject remove it from the map before dispatch.
     */
    public static final String KEY_UBA_ROUTE = "#XY_UBA_Behavior_Route";
    /**
     * Registered backends in insertion order; dispatch loops iterate this list, so the order here
     * is the order in which backends receive calls.
     */
    private static final List<AbstractUserBehaviorLog> mUserBehaviorLogList = new ArrayList<>();
    public static final int INIT_FLAG_UMENG = 1;
    public static final int INIT_FLAG_GA = 2;
    public static final int INIT_FLAG_ZHUGE = 1 << 2;
    public static final int INIT_FLAG_FLURRY = 1 << 3;
    public static final int INIT_FLAG_ALISDK = 1 << 4;
    public static final int INIT_FLAG_FIREBASE = 1 << 5;
    public static final int INIT_FLAG_FACEBOOK = 1 << 6;
    public static final int INIT_FLAG_APPSFLYER = 1 << 7;
    public static final int INIT_FLAG_DATARANGE = 1 << 8;
    private static final String FLURRY_KEY = "FLURRY_API_KEY";
    /**
     * Covers bits 0 through 7 only, so INIT_FLAG_DATARANGE (1 << 8) never affects the "all done"
     * early return in init.
     */
    private static final int INIT_FLAG_MASK = 0xFF;
    private static final String TAG = "UserBehaviorManager";
    private static Application application;
    /**
     * Bit set of backends already constructed or disabled via configDisabledSDK; init skips any
     * backend whose bit is set. Example: after a full init with parameters, it holds 16 | 32 | 64
     * | 256 = 368, and 368 & 0xFF = 112, so the mask shortcut does not fire.
     */
    private static int mInitedFlag = 0;
    private static String referPage = "";
    /**
     * Copy of the parameters handed to the Facebook, Aliyun and DataRanger constructors; while it
     * is null, init stops before constructing those backends.
     */
    private static Map<String, Object> mInitParam = null;
    private static UserBehaviorConfig mUserBehaviorConfig;

    private UserBehaviorLog() {

    }

    /**
     * Runs init first so the built-in backends are registered ahead of the custom one, which is
     * then appended and receives every later dispatched call.
     */
    public static void addCustomUserBehaviorLogImp(Context context, AbstractUserBehaviorLog userLog) {
        init(context);
        if (mUserBehaviorLogList != null) {
            mUserBehaviorLogList.add(userLog);
        }
    }

    /**
     * Synchronized on the class, the same lock as both init overloads, so a backend cannot be
     * appended mid-iteration by another caller of init.
     */
    public static synchronized void clearStack(Context context) {
        init(context);
        for (AbstractUserBehaviorLog userBehaviorLog : mUserBehaviorLogList) {
            userBehaviorLog.clearStack(context);
        }
    }

    /**
     * Marking bits as already initialized makes init skip those backends. For example,
     * configDisabledSDK(INIT_FLAG_FACEBOOK) before the first init keeps FacebookBehaviorLog out of
     * the list. It must be called before init to have that effect.
     */
    public static void configDisabledSDK(int initFlags) {
        mInitedFlag |= initFlags;
    }

    /**
     * Each backend is queried, and the value returned is the one from the last backend in the
     * list, even if that value is null. The result is null when the list is empty.
     */
    public static String getConfigParam(Context context, String key) {
        init(context);
        String configParams = null;
        for (AbstractUserBehaviorLog userBehaviorLog : mUserBehaviorLogList) {
            configParams = userBehaviorLog.getConfigParam(context, key);
        }
        return configParams;
    }

    private static Context getContext() {
        return application;
    }

    /**
     * Like getConfigParam, only the last backend's answer is returned.
     */
    public static synchronized String getRecordStack(Context context, String key) {
        init(context);
        String recordStack = null;
        for (AbstractUserBehaviorLog userBehaviorLog : mUserBehaviorLogList) {
            recordStack = userBehaviorLog.getRecordStack(context, key);
        }
        return recordStack;
    }

    public static UserBehaviorConfig getUserBehaviorConfig() {
        return mUserBehaviorConfig;
    }


    public static void identify(Context context, String uniqueID, HashMap<String, Object> idMap) {
        init(context);
        for (AbstractUserBehaviorLog userBehaviorLog : mUserBehaviorLogList) {
            userBehaviorLog.identify(context, uniqueID, idMap);
        }
    }


    /**
     * Sets the static application first, because the Context overload of init builds Facebook,
     * Aliyun and DataRanger from that field rather than from its argument.
     */
    public static void init(Application application, UserBehaviorConfig config) {
        UserBehaviorLog.application = application;
        // Cached pool handed to BehaviorPlug; each runnable it asks to run is executed on a pooled
        // thread.
        final ExecutorService executorService = Executors.newCachedThreadPool();
        BehaviorPlug.getInstance().init(new BehaviorPlug.Listener() {
            @Override
            public void onThreadPoolNeed(Runnable runnable) {
                AppLog.logDebugTagged(TAG, "BehaviorPlug.getInstance");
                executorService.execute(runnable);
            }
        });
        // The logger only stores the listener registered last and hands it back through
        // getListener.
        EventLogHolder.setLogger(new EventLogger() {
            @Override
            public void onEventLog(EventListener listener) {
                mEventListener = listener;
            }

            private EventListener mEventListener;

            @Override
            public EventListener getListener() {
                return mEventListener;
            }
        });
        // Failure to start the debug helper is printed and ignored so that the analytics setup
        // below still runs.
        try {
            if (config.isDebug()) {
                DebugHelper.start(application, 9988);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // In debug builds the DataRanger app id is read from a separate meta-data key, so debug
        // and release traffic can use different ids.
        String dataRangersAppId;
        if (config.isDebug()) {
            dataRangersAppId = Utils.getMetaDataValue(application, "daterangers_appid_debug", null);
        } else {
            dataRangersAppId = Utils.getMetaDataValue(application, "daterangers_appid", null);
        }
        String appsflyerDevKey = Utils.getMetaDataValue(application, "appsflyer_dev_key", null);
        String appsflyerSendId = Utils.getMetaDataValue(application, "appsflyer_send_id", null);
        // Maps manifest values to the parameter names the backend constructors are given; missing
        // meta-data yields null values rather than absent keys.
        HashMap<String, Object> initParam = new HashMap<>();
        initParam.put("Appsflyer_Dev_Key", appsflyerDevKey);
        initParam.put("Appsflyer_Sender_ID", appsflyerSendId);
        initParam.put("DataRanger_Man_Dev_Key", dataRangersAppId);

        // Stores the parameters and then runs init(Application), which adds Aliyun and DataRanger
        // and then falls through to init(Context) for Firebase and Facebook. Debug mode is set
        // afterwards so it reaches every backend just added.
        UserBehaviorLog.setInitParam(application, application, initParam);
        setDebugMode(application, config.isDebug());
    }

    /**
     * Sends the page together with the page sent before it, then remembers this page as the next
     * referrer. Example: calls for "A" then "B" send ("A", referrer "") and then ("B", referrer
     * "A").
     */
    public static void onAliSendPageDate(Context context, String page, long duration) {
        onAliSendPageDate(context, page, referPage, duration);
        referPage = page;
    }

    /**
     * Only the first AliyunManBehaviorLog receives the event. Nothing is sent if init has not yet
     * added one, for example because no init parameters were set.
     */
    public static void onAliyunCustomHitEvent(Context context, String eventID, String eventLabel, long eventDuration, Map<String, String> map) {
        init(context);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            if (log instanceof AliyunManBehaviorLog) {
                log.onAliyunCustomHitEvent(eventID, eventLabel, eventDuration, map);
                break;
            }
        }
    }

    public static void onAliyunUpdatePageProperties(Context context, Map<String, String> map) {
        init(context);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            if (log instanceof AliyunManBehaviorLog) {
                log.onAliyunUpdatePageProperties(map);
                break;
            }
        }
    }

    public static void onAliyunUpdateUserAccount(Context context, String accountType, String userId) {
        init(context);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            if (log instanceof AliyunManBehaviorLog) {
                log.onAliyunUpdateUserAccount(accountType, userId);
                break;
            }
        }
    }

    public static void onAliyunUserRegister(Context context, String userRegister) {
        init(context);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            if (log instanceof AliyunManBehaviorLog) {
                log.onAliyunUserRegister(userRegister);
                break;
            }
        }
    }

    public static void onError(Context context) {
        init(context);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            log.onError(context);
        }
    }

    public static void onEvent(Context context, String eventId) {
        init(context);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            log.onEvent(context, eventId);
        }
    }

    public static void onEvent(Context context, String eventId, String label) {
        init(context);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            log.onEvent(context, eventId, label);
        }
    }


    public static void onEventBegin(Context c, String eventId) {
        init(c);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            log.onEventBegin(c, eventId);
        }
    }

    public static void onEventBegin(Context c, String eventId, String label) {
        init(c);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            log.onEventBegin(c, eventId, label);
        }
    }

    public static void onEventEnd(Context c, String eventId) {
        init(c);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            log.onEventEnd(c, eventId);
        }
    }

    public static void onEventEnd(Context c, String eventId, String label) {
        init(c);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            log.onEventEnd(c, eventId, label);
        }
    }

    /**
     * The map must be non-null, and it is modified: the route entry is removed before any backend
     * sees it. Example: {route: "FirebaseBehaviorLog", "a": "1"} delivers {"a": "1"} to
     * FirebaseBehaviorLog only. Without a route entry, every backend receives the event.
     */
    public static void onKVEvent(Context context, String eventId, Map<String, String> map) {
        AppLog.logDebugTagged(TAG, "onKVEvent >>>> eventID= " + eventId + " , map= " + map);
        init(context);
        // A route entry restricts the event to the log implementation with that simple class name
        String route = map.remove(KEY_UBA_ROUTE);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            if (route != null &&
                    !route.equals(log.getClass().getSimpleName())) {
                continue;
            }
            log.onKVEvent(context, eventId, map);
        }
    }

    public static void onKVEventBegin(Context c, String eventId, HashMap<String, String> attributes, String label) {
        init(c);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            log.onKVEventBegin(c, eventId, attributes, label);
        }
    }

    public static void onKVEventEnd(Context c, String eventId, String label) {
        init(c);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            log.onKVEventEnd(c, eventId, label);
        }
    }

    /**
     * The route entry is always removed, but it restricts delivery only when its value is a
     * String; a route of any other type is dropped and the event goes to every backend.
     */
    public static void onKVObject(Context context, String eventId, HashMap<String, Object> map) {
        init(context);
        Object objectRoute = map.remove(KEY_UBA_ROUTE);
        String route = null;
        if (objectRoute != null && objectRoute instanceof String) {
            route = String.valueOf(objectRoute);
        }
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            if (route != null &&
                    !route.equals(log.getClass().getSimpleName())) {
                continue;
            }
            log.onKVObject(context, eventId, map);
        }
    }

    public static void onKillProcess(Context context) {
        init(context);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            log.onKillProcess(context);
        }
    }

    public static void onPause(Context context) {
        init(context);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            log.onPause(context);
        }
    }

    public static void onResume(Context context) {
        init(context);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            log.onResume(context);
        }
    }

    @Deprecated
    public static void reportError(Context context, String error) {

    }

    public static void reportErrorNew(Context context, String exceptionStr) {
        init(context);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            log.reportErrorNew(context, exceptionStr);
        }
    }

    public static void setCrashLogReport(Context context, boolean enable) {
        init(context);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            log.setCrashLogReport(enable);
        }
    }

    public static void setDebugMode(Context context, boolean isDebug) {
        init(context);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            log.setDebugMode(isDebug);
        }
    }

    public static void setHeadInfo(Context context, HashMap map) {
        init(context);
    }

    /**
     * A null map clears the stored parameters, and any other map is copied so later changes by the
     * caller do not affect the backends. Init runs only with a non-null context.
     */
    public static void setInitParam(Context context, Map<String, Object> initParam) {
        if (initParam == null) {
            mInitParam = null;
        } else {
            mInitParam = new HashMap<>(initParam);
        }
        if (context != null) {
            init(context);
        }
    }

    public static void setReportPolicy(Context context, int policyInt) {
        init(context);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            log.setReportPolicy(context, policyInt);
        }
    }

    public static void setSampleRate(Context context, double rate) {
        init(context);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            log.setSampleRate(context, rate);
        }
    }

    public static void setUserUniqueID(Context context, String uniqueID) {
        init(context);
    }

    public static void updateOnlineConfig(Context context) {
        init(context);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            log.updateOnlineConfig(context);
        }
    }

    private static void onAliSendPageDate(Context context, String page, String referPage, long duration) {
        init(context);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            if (log instanceof AliyunManBehaviorLog) {
                log.onSend(duration, page, referPage);
                break;
            }
        }
    }

    /**
     * Unlike the overload above, a null map keeps the parameters already stored. Initialization is
     * driven only by the application argument, through init(Application).
     */
    public static void setInitParam(Application application, Context context, Map<String, Object> MANParam) {
        if (MANParam != null) {
            mInitParam = new HashMap<>(MANParam);
        }
        if (application != null) {
            init(application);
        }
    }

    public static void onKVEvent(Context context, String eventId, double duration, Bundle data) {
        init(context);
        for (AbstractUserBehaviorLog log : mUserBehaviorLogList) {
            log.onKVEvent(context, eventId, duration, data);
        }
    }

    /**
     * Constructs the backends with the given application, stopping early while parameters are
     * missing. A backend whose constructor throws leaves its bit clear, so the next init retries
     * it.
     */
    private static synchronized void init(Application context) {
        if (!isEnable()) {
            return;
        }

        if ((mInitedFlag & INIT_FLAG_MASK) == INIT_FLAG_MASK) {
            return;
        }


        // When the AppsFlyer bit is clear, this is only a guard: it returns without parameters and
        // constructs nothing itself.
        if ((mInitedFlag & INIT_FLAG_APPSFLYER) == 0) {
            if (context == null || mInitParam == null) {
                return;
            }
        }

        if ((mInitedFlag & INIT_FLAG_ALISDK) == 0) {
            if (context == null || mInitParam == null) {
                return;
            }
            try {
                mUserBehaviorLogList.add(new AliyunManBehaviorLog(context, mInitParam));
                mInitedFlag |= INIT_FLAG_ALISDK;
            } catch (Throwable e) {
                String message = "aliyun init exception:" + e;
            }
        }

        if ((mInitedFlag & INIT_FLAG_DATARANGE) == 0) {
            if (context == null || mInitParam == null) {
                return;
            }
            try {
                mUserBehaviorLogList.add(new DataRangerBehaviorLog(context, mInitParam));
                mInitedFlag |= INIT_FLAG_DATARANGE;
            } catch (Throwable e) {
                String message = "datarangers init exception:" + e;
            }
        }

        // getApplicationContext returns a Context, so this calls the Context overload, which adds
        // Firebase and Facebook after the logs added here.
        init(context.getApplicationContext());
    }


    /**
     * Shared lazy initializer behind nearly every public method. The bit checks keep repeated
     * calls from adding the same backend twice once it has been constructed.
     */
    private static synchronized void init(Context context) {
        if (context == null) {
            return;
        }

        if (!isEnable()) {
            return;
        }

        if ((mInitedFlag & INIT_FLAG_MASK) == INIT_FLAG_MASK) {
            return;
        }

        // Firebase needs no parameters and its bit is set even when construction throws, so a
        // failed Firebase log is never retried.
        if ((mInitedFlag & INIT_FLAG_FIREBASE) == 0) {
            try {
                mUserBehaviorLogList.add(new FirebaseBehaviorLog());
            } catch (Throwable throwable) {
            }
            mInitedFlag |= INIT_FLAG_FIREBASE;
        }

        if ((mInitedFlag & INIT_FLAG_FACEBOOK) == 0) {
            if (context == null || mInitParam == null) {
                return;
            }
            try {
                // Uses the stored application from getContext() rather than the context argument,
                // so Facebook is built with whatever init(Application, ...) saved, possibly null.
                mUserBehaviorLogList.add(new FacebookBehaviorLog(getContext(), mInitParam));
                mInitedFlag |= INIT_FLAG_FACEBOOK;
            } catch (Throwable throwable) {
                String message = "facebook init exception:" + throwable.getLocalizedMessage();
            }
        }


        if ((mInitedFlag & INIT_FLAG_APPSFLYER) == 0) {
            if (context == null || mInitParam == null) {
                return;
            }
        }

        // Reached only when init parameters exist. Aliyun and DataRanger are built here with the
        // static application field, covering callers that never went through init(Application).
        if ((mInitedFlag & INIT_FLAG_ALISDK) == 0) {
            if (context == null || mInitParam == null) {
                return;
            }
            try {
                mUserBehaviorLogList.add(new AliyunManBehaviorLog(application, mInitParam));
                mInitedFlag |= INIT_FLAG_ALISDK;
            } catch (Throwable e) {
                String message = "aliyun init exception:" + e;
            }
        }

        if ((mInitedFlag & INIT_FLAG_DATARANGE) == 0) {
            if (context == null || mInitParam == null) {
                return;
            }
            try {
                mUserBehaviorLogList.add(new DataRangerBehaviorLog(application, mInitParam));
                mInitedFlag |= INIT_FLAG_DATARANGE;
            } catch (Throwable e) {
                String message = "datarangers init exception:" + e;
            }
        }
    }

    private static boolean isEnable() {
        return true;
    }

}
