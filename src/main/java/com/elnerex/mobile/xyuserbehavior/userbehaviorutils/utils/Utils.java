/*
 * Reads app configuration at run time: one helper fetches a static field of the app's BuildConfig
 * class by reflection, the other reads a manifest meta-data entry as text, and both return null or
 * a default instead of throwing.
 */
package com.elnerex.mobile.xyuserbehavior.userbehaviorutils.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.lang.reflect.Field;

public class Utils {

    public static Object getBuildConfigValue(Context context,String fieldName) {
        try {
            // The class is found by the runtime package name, so a BuildConfig declared in any
            // other package gives null.
            Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = clazz.getField(fieldName);
            return field.get(null);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        return null;
    }

    /**
     * get a value from the manifest's meta config, or the default value if it is absent
     */
    public static String getMetaDataValue(Context ctx, String key, String defaultValue) {
        String channelName = defaultValue;
        String packageName;
        PackageManager packageManager = ctx.getPackageManager();
        Object value = null;
        try {
            packageName = ctx.getPackageName();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                Bundle metaData = applicationInfo.metaData;
                if (metaData != null) {
                    value = metaData.get(key);
                }
            }
        } catch (Exception e) {
        }

        if (value != null) {
            // Any stored type becomes text, e.g. an integer 5 yields "5"; a missing key or any
            // lookup failure keeps the default.
            channelName = String.valueOf(value);
        }
        return channelName;
    }
}
