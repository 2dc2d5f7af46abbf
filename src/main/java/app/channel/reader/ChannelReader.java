package app.channel.reader;

import android.content.Context;

import java.util.zip.ZipFile;

/**
 * Reads the channel written into the installed package (the APK's zip comment); null when none is
 * written, so ChannelInfo falls back to the manifest's meta-data.
 */
public class ChannelReader {
    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
