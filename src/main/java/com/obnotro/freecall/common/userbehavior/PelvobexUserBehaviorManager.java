/*
 * Sends analytics events to SlsTracker as JSON objects of string pairs, and keeps one shared map
 * of per-user parameters. One instance, created when the class loads, holds that map.
 * updateCommonParams builds the map from the stored user, the locale, the device and the app,
 * saves it, and pushes its JSON to the tracker, so it needs the user to be loaded first and has to
 * run again after that data changes. Each onKVEvent overload ends in SlsTracker.logEvent. The page
 * and account methods pass their arguments straight to UserBehaviorManager.
 */
package com.obnotro.freecall.common.userbehavior;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.constants.AppUtils;
import app.context.AppContextHolder;
import lib.tracking.SlsTracker;
import app.fileutil.KeyValueStore;

import com.google.gson.Gson;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.LogUtil;
import com.elnerex.mobile.xyuserbehavior.UserBehaviorManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PelvobexUserBehaviorManager {
    /**
     * Set in the static block when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final PelvobexUserBehaviorManager mInstance;
    private Map<String, String> commonParams = new HashMap<>();

    static {
        mInstance = new PelvobexUserBehaviorManager();
    }

    private PelvobexUserBehaviorManager() {
    }

    public static PelvobexUserBehaviorManager getInstance() {
        return mInstance;
    }

    /**
     * Replaces the whole map instead of merging into it. The caller's map object is stored as is,
     * so later changes to it show through getCommonParams.
     */
    public void addCommonParams(Map<String, String> params) {
        this.commonParams = params;
    }

    public Map<String, String> getCommonParams() {
        return this.commonParams;
    }

    public void onAliSendPageDate(Context context, String pageName, long duration) {
        UserBehaviorManager.get().onAliSendPageDate(context, pageName, duration);
    }

    public void onAliyunUpdateUserAccount(Context context, String userNick, String deviceId) {
        UserBehaviorManager.get().onAliyunUpdateUserAccount( context, userNick, deviceId);
    }

    /**
     * The context is not used. A null vals is logged as "{}", so the tracker always receives a
     * JSON object. In QA builds the event and its JSON are also written to the log under the
     * "userBehavior" tag.
     */
    public void onKVEvent(Context context, String eventId, Map<String, String> vals) {
        if (AppInfo.isQA()) {
            if (vals == null) {
                vals = new HashMap<>();
            }
            SlsTracker.getInstance().logEvent(eventId, new Gson().toJson(vals));
            LogUtil.loge("userBehavior", eventId + " ---> \n" + new Gson().toJson(vals));
            return;
        }
        if (vals == null) {
            vals = new HashMap<>();
        }
        SlsTracker.getInstance().logEvent(eventId, new Gson().toJson(vals));
    }

    public void updateCommonParams(Context context) {

        // On API 24 and later this takes the first entry of the locale list, and older versions
        // read the single locale field. The application context is used here, not the context
        // passed in.
        Locale locale = Build.VERSION.SDK_INT >= 24 ? AppContextHolder.getContext().getResources().getConfiguration().getLocales().get(0) : AppContextHolder.getContext().getResources().getConfiguration().locale;

        Map<String, String> values = new HashMap<>(16);
        // userInfo is used with no null check, so the user model must already hold user info
        // before this runs.
        UserInfoBean userInfo = PelvobexUserModel.getUser(context).userInfo;
        values.put("UserId", "" + userInfo.id);
        values.put("AppId", AppInfo.getAppId());
        values.put("Channel", userInfo.source == null ? "" : userInfo.source);
        values.put("versionName", AppUtils.getVersionName());
        values.put("packageName", AppUtils.getPackageName());
        // Gives "" when no device id has been stored.
        values.put("device", String.valueOf(KeyValueStore.getString(context, "device_id","")));
        values.put("language", locale.getLanguage());
        values.put("vipStatus", String.valueOf(userInfo.vipStatus));
        values.put("usertype", userInfo.isAnchor() ? "anchor" : "user");
        values.put("gold", String.valueOf(userInfo.gold));
        values.put("isBlackUser", String.valueOf(DataHandler.isBlackUser));
        // This records when the common parameters were built, not when any event happened, so it
        // stays fixed until the next call to updateCommonParams.
        values.put("selfLocalTime", String.valueOf(System.currentTimeMillis()));
        String model = Build.MODEL;
        // The SystemModel key is left out completely when the model string is empty.
        if (!TextUtils.isEmpty(model)) {
            values.put("SystemModel", model);
        }
        PelvobexUserBehaviorManager.getInstance().addCommonParams(values);
        SlsTracker.getInstance().setCommonParams(new Gson().toJson(values));
    }

    public void onKVEvent(String eventId, Map<String, String> vals) {
        onKVEvent(AppContextHolder.getContext(), eventId, vals);
    }

    /**
     * valueSum and context are not used, and in QA builds nothing is sent at all. Bundle entries
     * become strings through toString, and null values are dropped. A null bundle is sent as "{}".
     */
    public void onKVEvent(Context context, String eventId, double valueSum, Bundle bundle) {
        if (AppInfo.isQA()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    map.put(key, value.toString());
                }
            }
        }
        SlsTracker.getInstance().logEvent(eventId, new Gson().toJson(map));
    }
}
