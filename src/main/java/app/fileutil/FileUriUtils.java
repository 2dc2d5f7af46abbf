/*
 * From Android N on, this returns a content Uri from the FileProvider registered under AUTHORITY.
 * That provider must be declared in the manifest and cover the file's directory, or getUriForFile
 * throws. Older versions get a plain file Uri.
 */
package app.fileutil;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/** A Uri for a file path that other apps may open: a FileProvider Uri from Android N on. */
public class FileUriUtils {
    public static final String AUTHORITY = "com.obnotro.freecall.provider";

    public static Uri getUriForPath(Context context, String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getFileUri(Context context, String path) {
        return getUriForPath(context, path);
    }
}
