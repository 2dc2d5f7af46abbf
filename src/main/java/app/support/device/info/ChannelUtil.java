/*
 * Delegates to VersionUtils, so the channel returned is just the app's version name.
 */
package app.support.device.info;

import android.content.Context;

import app.toolkit.info.version.VersionUtils;

/** The channel the pay switch keys name: the version name. */
public class ChannelUtil {
    public static String getChannel(Context context) {
        return VersionUtils.getChannel(context);
    }
}
