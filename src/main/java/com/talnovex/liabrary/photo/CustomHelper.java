/*
 * Shared single instance that sets up a TakePhoto request. It creates an output file under the
 * cache directory, turns on compression with the default config, then starts a gallery pick
 * cropped to a 600 by 600 square.
 */
package com.talnovex.liabrary.photo;

import android.net.Uri;

import java.io.File;

import app.context.AppContextHolder;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;

/** Starts a square picture pick with crop into a new file in the app cache, compressed (callers read the compressed path). */
public class CustomHelper {
    private static final CustomHelper INSTANCE = new CustomHelper();

    public static CustomHelper of() {
        return INSTANCE;
    }

    public void onClick(TakePhoto takePhoto) {
        File dir = new File(AppContextHolder.getContext().getCacheDir(), "takephoto");
        // mkdirs returns false when the folder already exists, and its result is not checked.
        dir.mkdirs();
        // A millisecond timestamp names the file, so separate calls get separate files, for
        // example 1700000000000.jpg.
        Uri out = Uri.fromFile(new File(dir, System.currentTimeMillis() + ".jpg"));
        // Compression is set up before the pick starts.
        takePhoto.onEnableCompress(CompressConfig.ofDefaultConfig(), false);
        takePhoto.onPickFromGalleryWithCrop(out, new CropOptions.Builder().setAspectX(1).setAspectY(1).setOutputX(600).setOutputY(600).create());
    }
}
