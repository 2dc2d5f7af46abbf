/*
 * Resolves the app id, keys and server hosts the rest of the app reads, each through setting from
 * a system property with a built-in default. The user's chosen app id and a backup HTTP host live
 * in KeyValueStore. saveUserAppId or resetAppIdByIndex write the id, getAppId reads it back on
 * every call, and init loads the host into remoteUrl. The QA flag picks between the QA and
 * production getters for both the HTTP and socket hosts.
 */
package com.obnotro.freecall.common.user;

import android.text.TextUtils;

import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.obnotro.freecall.common.util.H5Config;

/**
 * The app's ids, keys and server addresses. Each is a setting: the system property
 * "freecall.&lt;name&gt;" when set (the start run and the tests point httpIp/socketIp at this machine),
 * else the default here.
 */
public class AppInfo {

    public static final int PRODUCT_ID_302 = 302;
    /**
     * These static values are read once, when the class loads; a property set later only reaches
     * the getters below, which call setting each time.
     */
    public static final String DOMAIN = setting("domain", "example");
    public static final String INTRODUCE_URL = setting("introduceUrl", "http://pages.example/vm/lucky-box/help/index.html");
    public static final String FANS_RULE = H5Config.FANS_RULE;

    /** Index 1..3 of resetAppIdByIndex: Arbic, India, the rest. */
    private static final String[] APP_IDS = setting("appIds", "1,2,3").split(",");
    private static final String KEY_USER_APP_ID = "user_app_id";
    private static final String KEY_REMOTE_URL = "Firebase_remote_config_url";

    /**
     * Read once at class load from freecall.qa: "true" in any case gives true, any other text
     * false; setQA can change it later for the whole process.
     */
    private static boolean qa = Boolean.parseBoolean(setting("qa", "false"));
    /**
     * Empty until init runs; while empty, getHttpIpPro falls back to the httpIp setting.
     */
    private static String remoteUrl = "";

    /**
     * Prefixes the name, so setting("appKey", d) reads the property freecall.appKey and returns d
     * when that is unset.
     */
    public static String setting(String name, String def) {
        return System.getProperty("freecall." + name, def);
    }

    /** Re-reads the stored values (the user's app id, the backup host from remote config). */
    public static void init() {
        remoteUrl = KeyValueStore.getString(AppContextHolder.getContext(), KEY_REMOTE_URL, "");
    }

    public static boolean isQA() {
        return qa;
    }

    public static void setQA(boolean isQa) {
        qa = isQa;
    }

    public static String getPackageAppId() {
        // An appId property wins; otherwise the third entry of APP_IDS, the one for the rest of
        // the world.
        return setting("appId", APP_IDS[2]);
    }

    public static String getAppId() {
        // Read on every call, so a saveUserAppId takes effect at once. An empty stored value,
        // including a saved null, falls back to the package id.
        String userAppId = KeyValueStore.getString(AppContextHolder.getContext(), KEY_USER_APP_ID, "");
        return TextUtils.isEmpty(userAppId) ? getPackageAppId() : userAppId;
    }

    public static void saveUserAppId(String appId) {
        KeyValueStore.putString(AppContextHolder.getContext(), KEY_USER_APP_ID, appId == null ? "" : appId);
    }

    /**
     * With the default list, index must be 1 to 3; 0, or more than the number of entries, throws
     * ArrayIndexOutOfBoundsException. init then reloads the stored remote host.
     */
    public static void resetAppIdByIndex(int index) {
        saveUserAppId(APP_IDS[index - 1]);
        init();
    }

    public static boolean isArbic() {
        // Compares against the first entry; with the defaults, a stored "1" gives true.
        return APP_IDS[0].equals(getAppId());
    }

    public static boolean isIndiaAppId() {
        return APP_IDS[1].equals(getAppId());
    }

    public static boolean isIndia() {
        return isIndiaAppId();
    }

    public static String getHttpIpQa() {
        return setting("httpIp", "http://qa.example");
    }

    public static String getHttpIpPro() {
        // A remote host loaded by init takes precedence over both the property and the default.
        return TextUtils.isEmpty(remoteUrl) ? setting("httpIp", "http://prod.example") : remoteUrl;
    }

    public static String getHttpIp() {
        return isQA() ? getHttpIpQa() : getHttpIpPro();
    }

    public static String getSocketIpQa() {
        return setting("socketIp", "qa.example");
    }

    public static String getSocketIpPro() {
        // Unlike the HTTP host, the socket host never takes the remote-config value.
        return setting("socketIp", "prod.example");
    }

    public static String getSocketIp() {
        return isQA() ? getSocketIpQa() : getSocketIpPro();
    }

    public static String getAppKey() {
        return setting("appKey", "freecall");
    }

    public static String getAppSecret() {
        return setting("appSecret", "");
    }

    public static String getNetAppKey() {
        // Falls back to the appKey setting, so with neither property set both return "freecall".
        return setting("netAppKey", getAppKey());
    }

    public static String getGatewayAppSecret() {
        return setting("gatewayAppSecret", "");
    }

    public static String getIMRongKey() {
        return setting("imRongKey", "");
    }

    public static String getOssProductId() {
        // Defaults to "302"; getOssVideoId in turn defaults to this result.
        return setting("ossProductId", String.valueOf(PRODUCT_ID_302));
    }

    public static String getOssVideoId() {
        return setting("ossVideoId", getOssProductId());
    }

    public static String getSlsProductId() {
        return setting("slsProductId", String.valueOf(PRODUCT_ID_302));
    }
}
