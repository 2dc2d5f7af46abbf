/*
 * Declares the contract for reporting user-behaviour events, along with the identifiers and header
 * data attached to them. Initialisation takes either a typed UserBehaviorConfig or an untyped
 * parameter map.
 */
package com.elnerex.mobile.xyuserbehavior;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public interface IUserBehavior {

    /**
     * 初始化
     */
    void init(Application context, UserBehaviorConfig config);

    /**
     * 初始化
     */
    public void initParams(Application context, Map initParam);

    void onAliSendPageDate(Context context, String pageName, long durationOnPage);

    void onAliyunCustomHitEvent(Context ctx, String event, String label, long intValue, Map<String, String> paramMap);

    void onAliyunUpdateUserAccount(Context ctx, String account, String type);

    void onKVEvent(Context ctx, String eventId, Map<String, String> map);

    void setHeadInfo(Context context, HashMap hashMap);

    void setUserUniqueID(Context context, String userUniqueID);

    /**
     * Overload of the map-based onKVEvent that carries a duration and a Bundle instead of string
     * pairs.
     */
    void onKVEvent(Context context, final String eventId, final double duration, final Bundle bundle);

}
