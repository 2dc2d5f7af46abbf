/*
 * Reads the installed package's version name and reports it also as the channel.
 */
package app.toolkit.info.version;

import android.content.Context;

/** The app's version name; the pay switch keys ("payversion_" + channel) use it as the channel. */
public class VersionUtils {
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getChannel(Context context) {
        return getVersion(context);
    }
}
