package com.dordeno.xiaoying.common.bitmapfun.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ExThumbnailUtil {

    private static Bitmap decodeSampledBytes(byte[] data, int targetWidth,
                                             int targetHeight, boolean bFitIn) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        // Calculate inSampleSize
        computeSampleSize(options, targetWidth, targetHeight, bFitIn);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true; // For dithering
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static Bitmap decodeSampledFile(String path, int targetWidth,
                                            int targetHeight, boolean bFitIn) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        computeSampleSize(options, targetWidth, targetHeight, bFitIn);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true; // For dithering
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Sets inSampleSize from the rounded ratio of the decoded size to the target size.
     */
    private static void computeSampleSize(BitmapFactory.Options opts,
                                          int targetWidth, int targetHeight, boolean bFitIn) {
        // Compares long side with long side and short side with short side, so orientation does
        // not matter. For example, 4000x3000 against 1000x800 gives 4.0 and 3.75.
        float longSideRatio = (float) Math.max(opts.outWidth, opts.outHeight)
                / (float) Math.max(targetWidth, targetHeight);
        float shortSideRatio = (float) Math.min(opts.outWidth, opts.outHeight)
                / (float) Math.min(targetWidth, targetHeight);

        // Never upsamples. If either side is already at or below the target, the bitmap is decoded
        // at full size.
        if (longSideRatio <= 1f || shortSideRatio <= 1f) {
            opts.inSampleSize = 1;
        } else {
            // Fit-in takes the larger ratio so both sides end up within the target; otherwise the
            // smaller ratio keeps both sides at least the target. These are approximate, since the
            // ratios are rounded and the decoder may round the sample size down to a power of two.
            if (bFitIn) {
                opts.inSampleSize = longSideRatio > shortSideRatio ? Math.round(longSideRatio) : Math
                        .round(shortSideRatio);
            } else {
                opts.inSampleSize = longSideRatio < shortSideRatio ? Math.round(longSideRatio) : Math
                        .round(shortSideRatio);
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    // jpeg orientation related functions

    /**
     * Returns the degrees in clockwise. Values are 0, 90, 180, or 270.
     */
    public static int getOrientation(ExifInterface exif) {
        // We only recognize a subset of orientation tag values
        if (exif != null) {
            // -1 marks a missing tag; mirrored and unknown values also fall through to 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                }
            }
        }
        return 0;
    }

    public static Bitmap getThumbnail(String path, int targetWidth, int targetHeight, boolean bFitIn) {
        ExifInterface exif = null;

        if (path != null) {
            try {
                exif = new ExifInterface(path);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return rotate(decodeSampledFile(path, targetWidth, targetHeight, bFitIn),
                    getOrientation(exif));
        }
        return null;
    }

    /** Rotates the bitmap by the specified degree.
     * If a new bitmap is created, the original bitmap is recycled.
     */
    public static Bitmap rotate(Bitmap b, int degrees) {
        if (degrees != 0 && b != null) {
            Matrix m = new Matrix();
            // Rotates about the centre; createBitmap fits the output to the rotated bounds, so 90
            // and 270 swap the width and height.
            m.setRotate(degrees,
                    (float) b.getWidth() / 2, (float) b.getHeight() / 2);
            try {
                Bitmap rotated = Bitmap.createBitmap(
                    b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                // createBitmap can return the same object, which must not be recycled.
                if (b != rotated) {
                    b.recycle();
                    b = rotated;
                }
            } catch (OutOfMemoryError ex) {
                // We have no memory to rotate. Return the original bitmap.
            }
        }
        return b;
    }
}
