/*
 * Glide bitmap transformation that first center-crops an image to the requested size and then
 * repaints it onto a same-sized ARGB_8888 bitmap as a rounded rectangle, so the corners outside
 * the curve are not drawn. The corner radius is converted from dp to pixels once per instance and
 * used for both axes. The static loadRoundImg helper wires the transformation into a Glide load
 * from a URL into an ImageView.
 */
package com.obnotro.app.room.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public class GlideRoundTransform extends CenterCrop {

    private float radius = 0f;

    public GlideRoundTransform() {
        // Defaults to a 4 dp corner radius.
        this(4);
    }

    /**
     * 把图片拉成四边圆角的
     */
    public GlideRoundTransform(int dp) {
        super();
        // Converts dp to pixels with the system display density; at density 3 and 4 dp this gives
        // 12 px. Each instance keeps its own radius.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    public static void loadRoundImg(Context context, String url, ImageView imageView, int dp) {
        Glide.with(context)
                .load(url)
                .centerCrop()
                .transform(new GlideRoundTransform(dp))
                .into(imageView);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first gives the source the output size, so the rounded rectangle drawn below
        // spans the final image.
        Bitmap bmp = super.transform(pool, toTransform, outWidth, outHeight);
        return roundCrop(pool, bmp);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Takes a reusable bitmap of matching size from Glide's pool and creates a fresh one only
        // if the pool returns null.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();

        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());

        // Fills the whole bitmap area through the shader, rounding each corner by the same radius
        // in x and y.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
