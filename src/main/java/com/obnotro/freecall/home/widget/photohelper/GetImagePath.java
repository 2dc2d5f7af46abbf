/*
 * Passes straight to PhotoUtils.getPath, which turns a picked image URI into a path string.
 */
package com.obnotro.freecall.home.widget.photohelper;

import android.content.Context;
import android.net.Uri;

public class GetImagePath {
    public static String getPath(Context context, Uri uri) {
        return PhotoUtils.getPath(context, uri);
    }
}
