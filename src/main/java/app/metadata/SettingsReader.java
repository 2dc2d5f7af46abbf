/*
 * Returns one manifest meta-data value as a string, or defaultValue when the entry or the
 * application info is missing.
 */
package app.metadata;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SettingsReader {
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
            // Unlike PackageInfoUtils.getMetaData, failures are printed before falling back to the
            // default.
            e.printStackTrace();
        }

        return ret != null ? String.valueOf(ret) : defaultValue;
    }
}
