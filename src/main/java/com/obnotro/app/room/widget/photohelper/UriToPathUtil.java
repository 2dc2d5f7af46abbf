/*
 * Turns a content Uri into a file path by passing both arguments to the shared photo helper.
 */
package com.obnotro.app.room.widget.photohelper;

import android.content.Context;
import android.net.Uri;

import com.obnotro.freecall.home.widget.photohelper.PhotoUtils;

public class UriToPathUtil {
    public static String getImageAbsolutePath(Context context, Uri uri) {
        return PhotoUtils.getPath(context, uri);
    }
}
