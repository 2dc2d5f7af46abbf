/*
 * Gives the absolute path of a named folder under the app's private files directory, creating it
 * when it is missing, and takes a file name from a URL through DownUtils.
 */
package whh.gift.util;

import android.content.Context;

import com.obnotro.freecall.common.svga.DownUtils;

import java.io.File;

/** Where gift effect files are kept: a named folder in the app's files. */
public class FileUtils {
    public static String getModelPath(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // mkdirs also makes missing parents; when the folder neither exists nor can be made the
        // result is null, so callers must check it before building file paths.
        if (!dir.exists() && !dir.mkdirs()) return null;
        return dir.getAbsolutePath();
    }

    public static String getNameFromUrl(String url) {
        return DownUtils.getNameFromUrl(url);
    }
}
