package app.channel.reader;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the install channel that packaging writes into the APK as an empty entry
 * META-INF/channel_NAME; null when the APK has none (ChannelInfo then takes the manifest's).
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
                if (name.startsWith(PREFIX)) return name.substring(PREFIX.length());
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
