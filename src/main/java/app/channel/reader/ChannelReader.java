/*
 * Returns the trimmed zip comment of the installed APK as the channel. It returns null when the
 * source path is missing, the archive has no comment, or reading fails; a blank comment gives an
 * empty string.
 */
package app.channel.reader;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

/** Reads the channel written into the installed package (the APK's zip comment); null if none. */
public class ChannelReader {
    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            String comment = zip.getComment();
            return comment == null ? null : comment.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
