/*
 * Draws a horizontal slider by hand: a line whose left part marks progress, and a round thumb on
 * top, both placed from the shared progress and max fields. Touches convert the x coordinate into
 * a progress from 0 to max, redraw, and report to an optional listener; setProgress changes the
 * value from code and reports it later through a Handler. The usable length is the view width
 * minus one thumb width, so the thumb centre moves between thumbWidth / 2 and width - thumbWidth /
 * 2 and never leaves the view. The inner track and thumb classes hold only paints and read the
 * outer fields when onDraw calls them.
 */
package io.agora.openlive.ui;

import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class BeautySeekBar extends View {

    private ProgressTrack progressTrack;
    private Thumb thumb;
    private OnSeekBarChangeListener listener;

    /**
     * Bound to the looper of the thread that builds the view, which is where setProgress callbacks
     * are delivered.
     */
    private Handler handler = new Handler();

    private long max = 100, progress = 0;
    private DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    /**
     * 15 dp truncated to whole pixels, e.g. 45 px at density 3; displayMetrics is declared above
     * because field initialisers run in order.
     */
    public float thumbWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);

    public BeautySeekBar(Context context) {
        super(context);
        init();
    }

    public BeautySeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BeautySeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        progressTrack = new ProgressTrack();
        thumb = new Thumb();
    }

    /**
     * With a 300 px wide view and a 45 px thumb this gives 255 px of travel for the thumb centre.
     */
    private float getProgressWidth() {
        return getWidth() - thumbWidth;
    }

    public long getMax() {
        return this.max;
    }

    public long getProgress() {
        return this.progress;
    }

    @Override
    public void onDetachedFromWindow() {
        if (progressTrack != null) {
            progressTrack.release();
        }
        if (thumb != null) {
            thumb.release();
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        progressTrack.drawTrack(canvas);
        thumb.drawThumb(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX(), y = event.getY();
        int actionMask = event.getActionMasked();
        switch (actionMask) {
            case MotionEvent.ACTION_DOWN:
                // The down event reports the start but does not invalidate; the first move or the
                // up event redraws the thumb.
                thumb.pressed = true;
                // With thumbWidth 45, width 300 and max 100, a touch at x = 150 gives (150 - 22.5)
                // / 255 * 100 = 50; x below 22.5 gives a negative value, clamped to 0, and x past
                // 277.5 is clamped to max.
                progress = (long) (((x - this.thumbWidth / 2) / getProgressWidth()) * max);
                progress = progress >= 0 ? progress : 0;
                progress = progress <= max ? progress : max;
                if (listener != null) {
                    listener.onStartTrackingTouch(this, progress);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                progress = (long) (((x - this.thumbWidth / 2) / getProgressWidth()) * max);
                progress = progress >= 0 ? progress : 0;
                progress = progress <= max ? progress : max;
                if (listener != null) {
                    listener.onProgressChanged(this, progress, true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                thumb.pressed = false;
                if (listener != null) {
                    listener.onStopTrackingTouch(this, progress);
                }
                invalidate();
                break;
        }
        // Returning true for every action, not only moves, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    public void setMax(long max) {
        this.max = max;
        // postInvalidate, unlike invalidate, may be called from any thread.
        postInvalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(long progress) {
        setProgress(progress, false);
    }

    /**
     * The value is stored without clamping to 0..max.
     */
    public void setProgress(long progress, boolean blockCallBack) {
        this.progress = progress;
        postInvalidate();
        if (!blockCallBack) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // Reads the field when the posted task runs, not the argument, so after
                        // several quick calls each callback reports the latest value.
                        listener.onProgressChanged(BeautySeekBar.this, BeautySeekBar.this.progress, false);
                    }
                }
            });
        }
    }

    public class ProgressTrack {

        public Paint backgroundPaint;
        public Paint progressPaint;
        /**
         * 3 dp; both paints use round caps, so the line ends look rounded.
         */
        private int stroke_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, displayMetrics);

        public ProgressTrack() {
            backgroundPaint = new Paint();
            backgroundPaint.setColor(0x4dffffff);
            backgroundPaint.setStrokeWidth(stroke_width);
            backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

            progressPaint = new Paint();
            progressPaint.setColor(0xff00b272);
            progressPaint.setStrokeWidth(stroke_width);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        public void drawTrack(Canvas canvas) {
            float startX, startY, progressX, lineWidth;
            startX = thumbWidth / 2;
            startY = getHeight() / 2;
            // For progress 50 of 100 and 255 px of travel this is 127.5, so the progress line runs
            // from 22.5 to 150 and the background line from 150 to 277.5.
            progressX = (float) (progress * 1.0f / max * getProgressWidth());
            lineWidth = progressX + thumbWidth / 2;
            canvas.drawLine(startX, startY, lineWidth, getHeight() / 2, progressPaint);
            startX = progressX + thumbWidth / 2;
            startY = getHeight() / 2;
            lineWidth = getWidth() - thumbWidth / 2;
            canvas.drawLine(startX, startY, lineWidth, getHeight() / 2, backgroundPaint);
        }

        public void release() {

        }


    }

    /**
     * Drawn as a circle of radius thumbWidth / 2 whose centre uses the same formula as the track's
     * split point, so the thumb always sits where the two lines meet.
     */
    public class Thumb {
        public boolean pressed;
        public Paint paint;
        public final float scale = 1.2f;

        public Thumb() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xffffffff);
        }

        public void drawThumb(Canvas canvas) {
            float cx = (float) (progress * 1.0f / max * getProgressWidth()) + thumbWidth / 2;
            float cy = getHeight() / 2;
            float r = thumbWidth / 2;
            canvas.drawCircle(cx, cy, r, paint);
        }

        public void release() {

        }

    }

    /**
     * fromUser is true for drags and false for values set through setProgress.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(BeautySeekBar seekBar, long progress, boolean fromUser);

        void onStartTrackingTouch(BeautySeekBar seekBar, long progress);

        void onStopTrackingTouch(BeautySeekBar seekBar, long progress);
    }

}
