/*
 * Builds and caches the app key and the channel key from manifest meta-data and the cached
 * channel, plus a separately cached flavor version. Both key getters go through loadChannelInfo,
 * which fills both fields at once, so whichever is called first also serves the other. All methods
 * lock on the class.
 */
package app.channel;

import android.content.Context;
import android.text.TextUtils;

public class ChannelInfo {
    private static final String APP_KEY_META = "viva_appKey";
    private static final String BAD_CHANNEL_KEY_META = "BAD_channelKey";
    private static final String FLAVOR_VERSION_META = "FLAVOR_VERSION";
    private static volatile String appKey;
    private static volatile String channelKey;
    private static volatile String flavorVersion;

    public synchronized static String getAppKey(Context context) {
        if (appKey == null && context != null) {
            loadChannelInfo(context.getApplicationContext());
        }
        return appKey;
    }

    public synchronized static String getFlavorVersion(Context context) {
        if (flavorVersion == null && context != null) {
            // Falls back to "abroad" when the meta-data entry is absent or cannot be read.
            flavorVersion = PackageInfoUtils.getMetaData(context.getApplicationContext(), FLAVOR_VERSION_META, "abroad");
        }
        return flavorVersion;
    }

    public synchronized static String getChannelKey(Context context) {
        if (channelKey == null && context != null) {
            loadChannelInfo(context.getApplicationContext());
        }
        return channelKey;
    }

    /**
     * Example: appKey meta-data absent and channel empty gives "100000" + "FF" = "100000FF"; a
     * one-character channel such as "7" is replaced by "01", giving "10000001".
     */
    private synchronized static void loadChannelInfo(Context context) {
        String mappedChannel;
        String realChannel = ChannelCache.getChannel(context);

        if (TextUtils.isEmpty(realChannel)) {
            // An empty or null channel falls back to the manifest value, or "FF" when that is
            // missing.
            realChannel = PackageInfoUtils.getMetaData(context.getApplicationContext(), BAD_CHANNEL_KEY_META, "FF");
        }

        if (realChannel != null && realChannel.length() == 1) {
            mappedChannel = "01";
        } else {
            mappedChannel = realChannel;
        }
        appKey = PackageInfoUtils.getMetaData(context.getApplicationContext(), APP_KEY_META, "100000");
        channelKey = appKey + mappedChannel;
    }


}
