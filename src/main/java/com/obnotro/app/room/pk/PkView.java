/*
 * Image view drawn as a slanted panel for one side of a PK banner, with the side chosen by the
 * mode attribute. onMeasure fixes the size at 172 by 190 dp, builds the clip path for the mode and
 * loads the matching overlay bitmap. onDraw clips the image to that path and then paints the
 * overlay on top without clipping. onDraw relies on onMeasure having run, since path and
 * destBitmap are both filled there.
 */
package com.obnotro.app.room.pk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obnotro.app.room.R;
import com.obnotro.freecall.common.util.BitmapUtils;
import com.obnotro.freecall.common.util.ScreenUtil;

public class PkView extends AppCompatImageView {
    public static final String TAG = PkView.class.getSimpleName();
    private int size_w, size_h;
    private Paint paint;
    private Path path;
    /**
     * 0 selects the left-side shape and bitmap; any other value selects the right-side ones.
     */
    private int mode = 0;
    private Bitmap destBitmap;

    public PkView(Context context) {
        this(context, null);
    }

    public PkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads mode from the styleable and recycles the TypedArray right away, as that API
        // requires.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PkView_style);
        mode = typedArray.getInt(R.styleable.PkView_style_mode, 0);
        typedArray.recycle();
        init();
        setScaleType(ScaleType.CENTER_CROP);
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        path = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // save and restore limit the clip to the image drawn by super.onDraw, so the overlay is
        // painted over the whole view.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
        canvas.drawBitmap(destBitmap, 0, 0, paint);
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view always reports 172 by 190 dp.
        size_w = ScreenUtil.dpToPx(172);
        size_h = ScreenUtil.dpToPx(190);
        if (mode == 0) {
            // Mode 0 outline: a top edge from x = 100 px to the full width, a right edge slanting
            // in by 38 dp toward the bottom, then straight bottom and left edges. Its height is
            // size_w, so it covers the top 172 dp of the 190 dp view.
            path.moveTo(100, 0);
            path.lineTo(size_w, 0);
            path.lineTo(size_w - ScreenUtil.dpToPx(38), size_w);
            path.lineTo(0, size_w);
            path.lineTo(0, 0);
            path.lineTo(100, 0);
            destBitmap = BitmapUtils.zoomImg(BitmapFactory.decodeResource(getResources(), R.drawable.pk_view_left), size_w, size_h);

        } else {
            // Mode 1 outline puts the slant on the left, running from 40 dp at the top to 4 dp at
            // the bottom, with straight top, right and bottom edges.
            path.moveTo(ScreenUtil.dpToPx(40), 0);
            path.lineTo(size_w, 0);
            path.lineTo(size_w, size_w);
            path.lineTo(ScreenUtil.dpToPx(4), size_w);
            path.lineTo(ScreenUtil.dpToPx(40), 0);
            destBitmap = BitmapUtils.zoomImg(BitmapFactory.decodeResource(getResources(), R.drawable.pk_view_right), size_w, size_h);
        }
        setMeasuredDimension(size_w, size_h);
    }

    /*将drawable对象转为bitmap*/
    private Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned as is. Other drawables are rendered into a new
        // size_w square ARGB bitmap, so size_w must already be set by onMeasure.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bd = Bitmap.createBitmap(size_w, size_w, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bd);
        drawable.setBounds(0, 0, size_w, size_w);
        drawable.draw(canvas);
        return bd;
    }
}
