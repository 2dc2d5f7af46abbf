/*
 * Reads the app's version code, version name and manifest meta-data through PackageManager,
 * caching the version values in static fields. Each cache uses a sentinel (10000 for the code, an
 * empty string for the name) to mean "not loaded yet".
 */
package app.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class PackageInfoUtils {
    private static String versionName = "";
    private static volatile int versionCode = 10000;

    public static int getVersionCode(Context context) {
        // A real version code of 10000 equals the sentinel, so such an app repeats the lookup on
        // every call.
        if (versionCode != 10000) {
            return versionCode;
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                versionCode = pi.versionCode;
            } catch (Exception e) {
                // On failure versionCode stays 10000, so the next call tries again.
                e.printStackTrace();
            }

            return versionCode;
        }
    }

    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        } else {
            // Starts at "0" so a failed lookup caches and returns "0".
            String versionName = "0";

            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                versionName = pi.versionName;
                if (versionName == null || versionName.length() <= 0) {
                    // A null or empty version name returns "0" without caching, so later calls
                    // query the package again.
                    return "0";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            PackageInfoUtils.versionName = versionName;
            return versionName;
        }
    }

    /**
     * Any lookup failure is swallowed and yields defaultValue; a non-string value is turned into
     * text with String.valueOf, so an integer entry 5 returns "5".
     */
    public static String getMetaData(Context ctx, String key, String defaultValue) {
        PackageManager pm = ctx.getPackageManager();
        Object ret = null;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle metaData = appInfo.metaData;
                if (metaData != null) {
                    ret = metaData.get(key);
                }
            }
        } catch (Exception e) {

        }

        return ret != null ? String.valueOf(ret) : defaultValue;
    }
}
