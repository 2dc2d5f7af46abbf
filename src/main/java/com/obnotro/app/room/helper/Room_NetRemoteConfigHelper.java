/*
 * Stores a base domain received from the network under the same key used for the cached base API
 * host. It also records a behaviour event with the domain and its channel. setSApi re-initializes
 * the socket manager when given a non-empty address.
 */
package com.obnotro.app.room.helper;

import android.text.TextUtils;

import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.obnotro.freecall.home.start.PelvobexManager;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;

import java.util.HashMap;

/**
 * 云控的帮助类
 */
public class Room_NetRemoteConfigHelper {
    private static final String TAG = "Room_NetRemoteConfigHelper";

    /**
     * 收到网络拿来的域名要做的事情
     */
    public static void saveRemoteConfigDomain(String domain , String channel) {
        // An empty domain is dropped before anything is written, so a previously stored host is
        // kept.
        if (TextUtils.isEmpty(domain)) {
            return ;
        }
        KeyValueStore.putString(AppContextHolder.getContext(), "Firebase_remote_config_url", domain);
        HashMap<String, String> param = new HashMap<>();
        param.put("domainChannel", channel);
        param.put("domainUrl", domain);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(),
                "waka_domain_url_channel", param);
    }


    public static void setSApi(String sApiUrl) {
        if (TextUtils.isEmpty(sApiUrl)) {
            return ;
        }
        // 重新初始化一下VoiceManager
        PelvobexManager.getInstance().initThenAuthSocket();

    }



}
