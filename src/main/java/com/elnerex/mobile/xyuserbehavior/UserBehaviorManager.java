/*
 * Eagerly created singleton that implements IUserBehavior by forwarding each call to a static
 * method of UserBehaviorLog. This class keeps no state of its own, so all configuration and
 * logging state lives behind those static calls. get() hands out the single instance typed as the
 * interface, and the private constructor keeps others from creating a second one.
 */
package com.elnerex.mobile.xyuserbehavior;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.elnerex.mobile.xyuserbehavior.userbehaviorutils.UserBehaviorLog;

import java.util.HashMap;
import java.util.Map;

public class UserBehaviorManager implements IUserBehavior {
    public static final String TAG = "UserBehaviorManager";
    /**
     * Created during class initialisation, so get() never returns null and needs no locking.
     */
    private static final UserBehaviorManager mInstance = new UserBehaviorManager();

    public static IUserBehavior get() {
        return mInstance;
    }

    private UserBehaviorManager() {
    }

    /**
     * Hands the Application and the config to UserBehaviorLog.init unchanged.
     */
    public void init(Application context, UserBehaviorConfig config) {
        UserBehaviorLog.init(context, config);
    }

    @Override
    public void initParams(Application context, Map initParam) {
        // Forwards to UserBehaviorLog.setInitParam, not to a method with a matching name.
        UserBehaviorLog.setInitParam(context, initParam);
    }

    @Override
    public void onAliSendPageDate(Context context, String pageName, long durationOnPage) {
        UserBehaviorLog.onAliSendPageDate(context, pageName, durationOnPage);
    }

    @Override
    public void onAliyunCustomHitEvent(Context ctx, String event, String label, long intValue, Map<String, String> paramMap) {
        UserBehaviorLog.onAliyunCustomHitEvent(ctx, event, label, intValue, paramMap);
    }

    @Override
    public void onAliyunUpdateUserAccount(Context ctx, String account, String type) {
        UserBehaviorLog.onAliyunUpdateUserAccount(ctx, account, type);
    }

    @Override
    public void onKVEvent(Context ctx, String eventId, Map<String, String> map) {
        UserBehaviorLog.onKVEvent(ctx, eventId, map);
    }

    @Override
    public void setHeadInfo(Context context, HashMap hashMap) {
        UserBehaviorLog.setHeadInfo(context, hashMap);
    }

    @Override
    public void setUserUniqueID(Context context, String userUniqueID) {
        // String.valueOf turns a null userUniqueID into the text "null" instead of passing null
        // through.
        UserBehaviorLog.setUserUniqueID(context, String.valueOf(userUniqueID));
    }

    @Override
    public void onKVEvent(Context context, String eventId, double duration, Bundle bundle) {
        UserBehaviorLog.onKVEvent(context, eventId, duration, bundle);
    }

}
