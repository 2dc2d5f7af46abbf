/*
 * Produces blurred bitmaps from a given bitmap or from a snapshot of a view, using the platform
 * RenderScript blur intrinsic. One lazily created instance holds the RenderScript context built
 * from the application context. Every overload ends in blur(Bitmap, int), which overwrites the
 * pixels of the bitmap it is given and returns that same object.
 */
package com.dordeno.xiaoying.common.bitmapfun.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

import app.context.AppContextHolder;

public class BlurKit {

    private static BlurKit instance;
    private RenderScript renderScript;

    public static BlurKit getInstance() {
        if (instance == null) {
            instance = new BlurKit();
            instance.renderScript = RenderScript.create(AppContextHolder.getContext());
        }
        return instance;
    }

    /**
     * Blur image，need JELLY_BEAN_MR1 Version or above
     *
     * @param image  target blur image
     * @param radius blur radius
     */
    public Bitmap blur(Bitmap image, int radius) {
        // Below API 17 the bitmap is returned unblurred. The intrinsic accepts radii above 0 and
        // up to 25.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Allocation input = Allocation.createFromBitmap(renderScript, image);
            Allocation output = Allocation.createTyped(renderScript, input.getType());
            ScriptIntrinsicBlur script =
                    ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);
            output.copyTo(image);
        }
        return image;
    }

    /**
     * Captures the view at a reduced resolution, then blurs it.
     */
    public Bitmap fastBlur(View v, int radius, float scale) {
        // For a 400x200 view at scale 0.25, the blur runs on a 100x50 bitmap, so it costs less and
        // the radius covers four times as much of the view.
        return blur(captureView(v, scale), radius);
    }

    public Bitmap blur(Bitmap src, int radius, int count) {
        Bitmap dest = src;
        // Each pass blurs the same bitmap again; a count of 0 or less returns src untouched.
        while (count > 0) {
            dest = blur(dest, radius);
            count--;
        }
        return dest;
    }

    public Bitmap blur(View view, int radius) {
        return blur(captureView(view, 1), radius);
    }

    private Bitmap captureView(View view, float scale) {
        // Sizes are truncated to int, and the matrix shrinks the view's drawing by the same factor
        // so that it fills the smaller bitmap.
        Bitmap screenshot = Bitmap.createBitmap((int) (view.getWidth() * scale),
                (int) (view.getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        c.setMatrix(matrix);
        view.draw(c);
        return screenshot;
    }

}
