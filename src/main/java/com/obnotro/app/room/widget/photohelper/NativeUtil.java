/*
 * Bitmap file helpers: one re-encodes an image file as JPEG at quality 60, the other decodes a
 * file into a Bitmap.
 */
package com.obnotro.app.room.widget.photohelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

public class NativeUtil {
    public static void compressBitmap(String srcPath, String destPath) {
        Bitmap bm = BitmapFactory.decodeFile(srcPath);
        // A missing or undecodable source writes nothing, and write errors below are swallowed, so
        // callers get no sign of failure.
        if (bm == null) return;
        try (FileOutputStream out = new FileOutputStream(destPath)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 60, out);
        } catch (Exception ignored) {
        }
    }

    public static Bitmap getBitmapFromFile(String path) {
        // BitmapFactory returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }
}
