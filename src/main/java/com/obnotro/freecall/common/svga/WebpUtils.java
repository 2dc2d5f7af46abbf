/*
 * Loads animated WebP into SimpleDraweeView through ImageUtils. load uses the cached file from
 * DownUtils when present; otherwise it loads from the URL and, for http URLs, starts a download so
 * later calls find the cache.
 */
package com.obnotro.freecall.common.svga;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnotro.freecall.common.util.ImageUtils;

import java.io.File;

/** Animated WebP images in Fresco views; effect files are played from the download cache when there. */
public class WebpUtils {
    public static void loadLocalResImage(int resId, SimpleDraweeView view) {
        ImageUtils.loadLocalResImage(resId, view);
    }

    /** Loops the effect; a missing cached copy is fetched for next time. */
    public static void loadFrameWebp(Context context, String url, SimpleDraweeView view) {
        // Passes Integer.MAX_VALUE as the loop count, while gifts play once.
        load(url, view, Integer.MAX_VALUE);
    }

    public static void loadGiftWebp(Context context, String url, SimpleDraweeView view) {
        load(url, view, 1);
    }

    public static void loadWebpWithCache(String url, SimpleDraweeView view, int loopCount) {
        load(url, view, loopCount);
    }

    public static void loadWebpWithNet(SimpleDraweeView view, String url, int loopCount) {
        // Always goes to the URL, skipping the cache lookup and download.
        ImageUtils.loadAnimateImage(url, -1, false, view, loopCount);
    }

    public static void loadImage(SimpleDraweeView view, String url) {
        ImageUtils.loadAnimateImage(url, -1, false, view, 1);
    }

    private static void load(String url, SimpleDraweeView view, int loopCount) {
        if (url == null || view == null) return;
        File file = DownUtils.getFileByUrl(url);
        if (file != null) {
            ImageUtils.loadAnimateFile(view, file, loopCount);
        } else {
            ImageUtils.loadAnimateImage(url, -1, false, view, loopCount);
            // The http prefix also covers https; other schemes are shown but never downloaded.
            if (url.startsWith("http")) DownFileHelper.downAnimFile(url);
        }
    }
}
