package app.channel.reader;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the distribution channel written into the installed package: an empty entry named
 * META-INF/channel_NAME gives NAME. Null when the package has none (or can't be read); ChannelInfo
 * then takes the manifest's BAD_channelKey. (It asked ChannelInfo before, which asks this reader
 * through ChannelCache: a loop without end.)
 */
public class ChannelReader {
    private static final String PREFIX = "META-INF/channel_";

    public static String getChannel(Context context) {
        String apk = context == null || context.getApplicationInfo() == null ? null : context.getApplicationInfo().sourceDir;
        if (apk == null) return null;
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(PREFIX) && name.length() > PREFIX.length()) return name.substring(PREFIX.length());
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
