/*
 * Resizes bitmaps. zoomImg scales to exact dimensions, toRoundBitmap hands off to ImageUtils, and
 * saveTempImage downsamples a file by powers of two before writing a JPEG.
 */
package com.obnotro.freecall.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {
    private static final int MAX_SIDE = 1080;

    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        // Uses separate x and y factors, so the aspect ratio is not kept; 200x100 to 100x100
        // scales x by 0.5 and y by 1.
        matrix.postScale((float) newWidth / bm.getWidth(), (float) newHeight / bm.getHeight());
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        return ImageUtils.toRoundBitmap(bitmap);
    }

    /** Writes a JPEG copy of the image at srcPath, at most MAX_SIDE on a side, to destPath. */
    public static String saveTempImage(Context context, String srcPath, String destPath) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // This pass only reads the size; decodeFile returns no bitmap here.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, o);
        // Doubles until the longer side fits: a 4000-pixel side goes 4000, 2000, 1000, so sample
        // ends at 4. An unreadable file reports no size, stays at sample 1, then fails the decode
        // below and returns null.
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / sample > MAX_SIDE) sample *= 2;
        // Fresh options are needed because the first pass set inJustDecodeBounds.
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, o);
        if (bitmap == null) return null;
        File dest = new File(destPath);
        if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(dest)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return dest.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            // Recycled on every path once the try ends, success included, since only the path is
            // returned.
            bitmap.recycle();
        }
    }
}
