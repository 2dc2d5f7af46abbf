/*
 * Turns a path string into a File that can be opened, copying content-scheme data into the cache
 * when needed.
 */
package com.obnotro.freecall.common.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * A readable file for the path: the file itself, or for a content:// path a copy in the
     * app's cache; null when neither can be had.
     */
    public static File getFileWithPath(Context context, String path) {
        if (path == null) return null;
        // Any other path is taken as a file path and only checked for existence.
        if (!path.startsWith("content://")) {
            File file = new File(path);
            return file.exists() ? file : null;
        }
        Uri uri = Uri.parse(path);
        // Named after the URI's last segment with slashes replaced; a URI with no segment gives
        // the name "null". A later copy with the same name overwrites this one.
        File copy = new File(context.getCacheDir(), String.valueOf(uri.getLastPathSegment()).replace('/', '_'));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            // openInputStream can return null, and then no file is returned.
            if (in == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return copy;
        } catch (Exception e) {
            return null;
        }
    }
}
