/*
 * Static helpers that report the running app's package name and installed version name, both taken
 * from the context held by AppContextHolder.
 */
package app.constants;

import android.content.Context;
import android.content.pm.PackageManager;

import app.context.AppContextHolder;

public final class AppUtils {

    private AppUtils() {}

    public static String getPackageName() {
        return AppContextHolder.getContext().getPackageName();
    }

    /** The installed version name, or "" when the package is not known. */
    public static String getVersionName() {
        Context context = AppContextHolder.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // The package info may carry a null versionName, so null also becomes the empty
            // string.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
