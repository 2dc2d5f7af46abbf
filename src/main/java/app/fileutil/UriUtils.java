/*
 * Delegates to FileUriUtils, so the same Android N FileProvider rules apply.
 */
package app.fileutil;

import android.content.Context;
import android.net.Uri;

public class UriUtils {
    public static Uri getFileUri(Context context, String path) {
        return FileUriUtils.getUriForPath(context, path);
    }
}
