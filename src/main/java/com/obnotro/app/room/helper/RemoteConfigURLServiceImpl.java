/*
 * Reads a JSON switch from remote config under a fixed key. When its isOpen field equals "true"
 * ignoring case, it stores the baseApi_default value as the locally cached base API host;
 * otherwise it writes an empty host. Either way, AppInfo.init() is called afterwards.
 * refreshConfig lets a config-refresh notification rerun this. The nested RemoteConfigApiBean
 * reads the same key into a lazily built singleton whose isOpen check looks for "OPEN" instead.
 */
package com.obnotro.app.room.helper;

import android.util.Log;

import app.core.config.ConfigRefreshListener;
import app.config.RemoteConfig;
import app.fileutil.KeyValueStore;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.util.LogUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 备用域名的service实现类
 */
public class RemoteConfigURLServiceImpl implements ConfigRefreshListener{

    private static final String TAG = "URLServiceImpl";

    /**
     * Holds the raw isOpen string from the last parsed config and stays "false" until a parse
     * succeeds. optString returns "" for a missing field, which isOpen() treats as closed.
     */
    private String isOpen = "false";

    public RemoteConfigURLServiceImpl(){

    }

    public boolean isOpen(){
        return "true".equalsIgnoreCase(isOpen);
    }

    /**
     * 本地缓存baseapi的域名
     */
    public void refreshAppInfo(){
        String key = "RELEASE_REMOTE_HOST_CONFIG_V_1_1_63";

        // The value is read again on each call, so the switch follows whatever remote config
        // currently holds for this key.
        String json = RemoteConfig.getInstance().getString(key);

        LogUtil.loge("initRemoteConfig",   " key   " + key);

        LogUtil.loge("initRemoteConfig" , " checkConfigJson   " + json);

        JSONObject jsonObject = null;

        try {
            // A malformed string throws JSONException here. jsonObject then stays null, and the
            // whole refresh is skipped, leaving the stored host and isOpen unchanged.
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject != null) {
            try {
                isOpen = jsonObject.optString("isOpen");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                // 如果开关开着
                if (isOpen()) {
                    // When the switch is open but the field is absent, the previously stored host
                    // is kept and AppInfo is still re-initialized.
                    if (jsonObject.has("baseApi_default")) {
                        String baseApi = jsonObject.optString("baseApi_default");
                        KeyValueStore.putString(AppContextHolder.getContext(), "Firebase_remote_config_url", baseApi);
                    }
                    // 重新初始化一下AppInfo
                    AppInfo.init();
                } else {
                    // Writing an empty string, not removing the key, is how the cached host is
                    // switched off.
                    KeyValueStore.putString(AppContextHolder.getContext(), "Firebase_remote_config_url", "");
                    AppInfo.init();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // 如果开关开着
                if (isOpen()) {
                    jsonObject.optString("sApi");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }




    @Override
    public void refreshConfig() {
        refreshAppInfo();
    }




    /**
     * 网络备用域名的实体类
     */
    public static class RemoteConfigApiBean implements Serializable {

        private String isOpen = "FALSE";


        /**
         * Created once under the class lock. Being volatile lets the unlocked null check in
         * getInstance see a fully built object.
         */
        public static volatile RemoteConfigApiBean defaultInstance;

        private RemoteConfigApiBean() {
        }

        public static RemoteConfigApiBean getInstance() {
            if (defaultInstance == null) {
                synchronized (RemoteConfigApiBean.class) {
                    if (defaultInstance == null) {
                        init(); // 尝试加载
                    }
                    if (defaultInstance == null) {
                        defaultInstance = new RemoteConfigApiBean(); // 兜底
                    }
                }
            }
            return defaultInstance;
        }


        private static void init() {
            String key = "RELEASE_REMOTE_HOST_CONFIG_V_1_1_63";

            String configJson = RemoteConfig.getInstance().getString(key);
            Log.v(TAG , "====== configJson start ====== ");
            Log.v(TAG , "====== configJson: " + configJson);
            Log.v(TAG , "====== configJson end ======== ");

            // Assigned before parsing, so a malformed config still leaves an instance with the
            // default "FALSE", which isOpen() treats as closed.
            defaultInstance = new RemoteConfigApiBean();

            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(configJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonObject != null) {
                try {
                    defaultInstance.isOpen = jsonObject.optString("isOpen");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            Log.v(TAG , "====== defaultInstance value ======= ");
            Log.v(TAG , defaultInstance.toString());
        }

        /**
         * Unlike the outer class, this compares against "OPEN", so a config whose isOpen is "true"
         * reads as closed here.
         */
        public boolean isOpen(){
            return "OPEN".equalsIgnoreCase(isOpen);
        }


        @Override
        public String toString() {
            return "RemoteConfigApiBean{" +
                    "isOpen='" + isOpen + '\'' +
                    '}';
        }
    }






}
