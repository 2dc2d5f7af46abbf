/*
 * Decodes SVGA animations with SVGAParser and starts them in the given view. Assets are decoded by
 * name; URLs are resolved by DownUtils to a cached file, and when none exists DownFileHelper
 * downloads it and the file is loaded on the UI thread afterwards. Every path ends in the
 * completion from play, which hides the optional loading view on success or error.
 */
package com.obnotro.freecall.common.svga;

import android.content.Context;
import android.view.View;

import com.obnotro.freecall.common.util.ThreadUtils;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;

/** Plays SVGA animations from the app's assets or from downloaded effect files. */
public class SVGUtils {
    public static void loadAssetsImage(Context context, String assetName, SVGAImageView view) {
        loadAssetsImage(context, assetName, view, null);
    }

    public static void loadAssetsImage(Context context, String assetName, SVGAImageView view, SVGACallback callback) {
        if (view == null || assetName == null) return;
        // A null callback leaves any callback already set on the view.
        if (callback != null) view.setCallback(callback);
        // Assets have no loading view to hide.
        new SVGAParser(context).decodeFromAssets(assetName, play(view, null));
    }

    public static void loadImage(Context context, File file, SVGAImageView view) {
        loadFile(context, file, view, null);
    }

    /** Plays the cached download of url, downloading it first when it is not cached yet. */
    public static void loadLoacalSvga(Context context, String url, SVGAImageView view) {
        loadLoacalSvga(context, url, view, null);
    }

    public static void loadLoacalSvga(final Context context, final String url, final SVGAImageView view, final View loadingView) {
        if (url == null || view == null) return;
        File file = DownUtils.getFileByUrl(url);
        if (file != null) {
            loadFile(context, file, view, loadingView);
        } else {
            // The finished download is handled on the UI thread since it touches the view; if the
            // file still can't be found then, nothing plays and the loading view stays shown.
            DownFileHelper.downAnimFile(url, () -> ThreadUtils.runOnUiThread(() -> {
                File done = DownUtils.getFileByUrl(url);
                if (done != null) loadFile(context, done, view, loadingView);
            }));
        }
    }

    private static void loadFile(Context context, File file, SVGAImageView view, View loadingView) {
        if (file == null || view == null) return;
        try {
            // Opening a missing file throws FileNotFoundException, which only hides the loading
            // view.
            new SVGAParser(context).decodeFromInputStream(new FileInputStream(file), file.getAbsolutePath(), play(view, loadingView), true);
        } catch (Exception e) {
            hide(loadingView);
        }
    }

    private static SVGAParser.ParseCompletion play(final SVGAImageView view, final View loadingView) {
        return new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                hide(loadingView);
                // The item is set before startAnimation, since the view plays its current item.
                view.setVideoItem(videoItem);
                view.startAnimation();
            }

            @Override
            public void onError() {
                hide(loadingView);
            }
        };
    }

    private static void hide(View loadingView) {
        if (loadingView != null) {
            // Any running animation on the loading view is stopped before it is hidden.
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }
}
