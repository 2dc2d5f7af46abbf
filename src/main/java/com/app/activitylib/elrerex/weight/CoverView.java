/*
 * Overlay card with two modes: a countdown whose number grows from a quarter to full size after
 * each tick, and a player card showing an avatar, a badge icon, the nickname and a caption string.
 * startCountDown and showPlayer each make the view visible and start their own CountDownTimer.
 * When that timer finishes, the view hides itself and fires the matching listener. Both modes
 * share one background rectangle, one text paint and the geometry laid out by setCenterSize, so
 * setCenterSize must run before anything is drawn. If both flags are set, only the countdown is
 * drawn.
 */
package com.app.activitylib.elrerex.weight;

import com.app.activitylib.R;

import androidx.annotation.Nullable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;


import com.obnotro.freecall.common.util.BitmapUtils;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.message.pojo.UpdateGameInfoBean;

public class CoverView extends View {

    /**
     * Number shown in countdown mode; drawCount draws it only while it is above zero.
     */
    private int count = 0;
    private int centerX, centerY;
    private Context context;
    public static final String TAG = CoverView.class.getSimpleName();
    private Paint textPaint;
    private Paint backgroundPaint;
    private Paint bitmapPaint;
    private RectF backgroundRect;
    private RectF avatarRect;
    private RectF iconRect;
    private boolean showCount = false;
    private boolean showPlayer = false;
    private boolean lastOne = false;
    private UpdateGameInfoBean.PlayerInfoBean playerInfo;
    /**
     * These sizes are static and rewritten by every instance's init, so the latest constructed
     * view sets them for all instances; the two public ones can be read by other classes.
     */
    public static int cornerRadius;
    public static int avatarSize;
    private static int avatarOffset;
    private static int textGap;
    private Bitmap iconBitmap;
    private CountDownFinishListener countDownFinishListener;
    private SelectListener selectListener;
    private ValueAnimator animator;
    /**
     * 字体的最大大小，动画结束时的大小
     */
    private float baseTextSize;
    /**
     * 动画播放时增大的字体大小
     */
    private float textSize;

    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The countdown text grows from 0.25 × baseTextSize to baseTextSize; if 60sp converts to
        // 180px, each number starts at 45px.
        baseTextSize = ScreenUtil.sp2px(context, 60);
        textSize = baseTextSize * 0.25f;
        this.context = context;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#FFF5D7"));
        // Hidden until startCountDown or showPlayer is called, and onDraw paints nothing while the
        // view is not visible.
        setVisibility(GONE);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint = new Paint();
        backgroundRect = new RectF();
        avatarRect = new RectF();
        iconRect = new RectF();
        cornerRadius = ScreenUtil.dpToPx(16);
        avatarSize = ScreenUtil.dpToPx(98);
        avatarOffset = ScreenUtil.dpToPx(30);
        textGap = ScreenUtil.dpToPx(30);

        animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Linear interpolation between a quarter and the full size: at fraction 0.5 the
                // size is 0.25b + 0.375b = 0.625b, and at fraction 1 it is exactly baseTextSize.
                textSize = baseTextSize * 0.25f + animation.getAnimatedFraction() * baseTextSize * 0.75f;
                invalidate();
            }
        });
        animator.setDuration(300);

        Bitmap temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.lucky_out_icon);
        // The badge is scaled once here, and setCenterSize reads its width and height to place
        // iconRect.
        iconBitmap = BitmapUtils.zoomImg(temp, ScreenUtil.dpToPx(46), ScreenUtil.dpToPx(48));
    }

    /**
     * Each tick steps the number down and replays the 300 ms grow animation from the small size.
     * The timer's end hides the view and tells countDownFinishListener.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long mi) {
            Logger.i(TAG, "onTick: mi = " + mi);
            count--;
            // Reset to the small size so the frame drawn right after a tick starts small, even
            // when the animator is still running from the previous tick and is therefore not
            // restarted.
            textSize = baseTextSize * 0.25f;
            if (!animator.isRunning()) {
                animator.start();
            }
            invalidate();
        }

        @Override
        public void onFinish() {
            showCount = false;
            setVisibility(GONE);
            if (countDownFinishListener != null) {
                countDownFinishListener.onFinish();
            }
        }
    };

    /**
     * Only its end matters: 2 seconds after showPlayer, the card is hidden and selectListener
     * receives the lastOne flag given to showPlayer.
     */
    private CountDownTimer playerTimer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            showPlayer = false;
            setVisibility(GONE);
            if (selectListener != null) {
                selectListener.onSelect(lastOne);
            }
        }
    };

    public void showPlayer(UpdateGameInfoBean.PlayerInfoBean player, boolean lastOne) {
        if (player == null) return;
        // A missing avatar is replaced by the default drawable scaled to avatarSize and stored on
        // the player object, so later draws, and any caller sharing this object, reuse it.
        if (player.getBitmap() == null) {
            Bitmap temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_fill_avatar);
            temp = BitmapUtils.zoomImg(temp, avatarSize, avatarSize);
            player.setBitmap(temp);
        }
        this.playerInfo = player;
        setVisibility(VISIBLE);
        showPlayer = true;
        this.lastOne = lastOne;
        playerTimer.start();
        invalidate();

    }

    public void startCountDown() {
        setVisibility(VISIBLE);
        showCount = true;
        // Starts at 4 because every tick decrements before the redraw, so the first number shown
        // is 3.
        count = 4;
        countDownTimer.start();
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getVisibility() == View.VISIBLE) {
            // The color is set on every draw because drawPlayer repaints backgroundPaint cream for
            // the avatar ring.
            backgroundPaint.setColor(Color.parseColor("#B3000000"));
            canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
            if (showCount) {
                //居中
                drawCount(canvas);
            } else if (showPlayer){
                drawPlayer(canvas);
            }
        }
    }

    private void drawCount(Canvas canvas) {
        if (count > 0 && showCount) {
            textPaint.setTextSize(textSize);
            String text = String.valueOf(count);
            float textWidth = textPaint.measureText(text);
            // ascent is negative, so the sum is usually negative, and subtracting half of it puts
            // the baseline below centerY so the glyph box is centered. For example, ascent -40 and
            // descent 10 give -30, so the baseline is at centerY + 15 and the text spans centerY -
            // 25 to centerY + 25.
            float textHeight = textPaint.descent() + textPaint.ascent();
            float startX = centerX - textWidth / 2;
            float startY = centerY - textHeight / 2;
            canvas.drawText(text, startX, startY, textPaint);
        }
    }

    private void drawPlayer(Canvas canvas) {
        if (playerInfo != null) {
            // A fixed 20sp is used for the name and the caption; drawCount sets its own size back
            // on each countdown frame.
            textPaint.setTextSize(ScreenUtil.sp2px(context, 20));
            Bitmap realBitmap;
            Bitmap bitmap = playerInfo.getBitmap();
            if (bitmap != null) {
                realBitmap = bitmap;
            } else {
                // This fallback is not scaled here, because drawBitmap into avatarRect scales it
                // anyway.
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_fill_avatar);
                realBitmap = bitmap;
            }
            backgroundPaint.setColor(Color.parseColor("#FFF5D7"));
            // A cream disc 4px larger in radius than the avatar is drawn first, so it shows as a
            // ring around it; avatarSize / 2 is integer division.
            canvas.drawCircle((avatarRect.left + avatarRect.right) / 2f, (avatarRect.top + avatarRect.bottom) / 2f, avatarSize / 2 + 4, backgroundPaint);
            canvas.drawBitmap(realBitmap, null, avatarRect, bitmapPaint);
            canvas.drawBitmap(iconBitmap, null, iconRect, bitmapPaint);

            String name = playerInfo.getNickname();
            float textWidth = textPaint.measureText(name);
            float textHeight = textPaint.descent() + textPaint.ascent();
            float startX = centerX - textWidth / 2;
            float startY = centerY - textHeight / 2;
            // The nickname baseline sits textGap below the centered position, and the caption sits
            // one more textGap below that.
            canvas.drawText(name, startX, startY + textGap, textPaint);

            String outText = context.getString(R.string.lucky_wheel_out);
            float outWidth = textPaint.measureText(outText);
            canvas.drawText(outText, centerX - outWidth / 2, startY + textGap * 2, textPaint);
        }
    }


    /**
     * Must be called before drawing, because until then the rectangles are empty and the center is
     * 0,0. For w_size 600, h_size 800, avatarSize 300 and avatarOffset 90, avatarRect runs from
     * 150,160 to 450,460, which is the middle lifted by 90px.
     */
    public void setCenterSize(int centerX, int centerY, int w_size, int h_size) {
        this.centerX = centerX;
        this.centerY = centerY;
        backgroundRect.set(0, 0, w_size, h_size);
        avatarRect.set(w_size / 2 - avatarSize / 2, h_size / 2 - avatarSize / 2 - avatarOffset,
                w_size / 2 + avatarSize / 2, h_size / 2 + avatarSize / 2 - avatarOffset);
        // The badge straddles the avatar's right edge horizontally and rests on its bottom edge.
        iconRect.set(avatarRect.right - iconBitmap.getWidth() / 2, avatarRect.bottom - iconBitmap.getHeight(),
                avatarRect.right + iconBitmap.getWidth() / 2, avatarRect.bottom);

        // Records the size directly as the measured dimensions, without going through onMeasure.
        setMeasuredDimension(w_size, h_size);
    }


    /**
     * Fired once the countdown timer finishes, after the view has been hidden.
     */
    public interface CountDownFinishListener {
        void onFinish();
    }

    public void setOnCountDownFinish(CountDownFinishListener onCountDownFinish) {
        this.countDownFinishListener = onCountDownFinish;
    }

    /**
     * Fired when the player card's 2-second timer ends; lastOne is the flag that was given to
     * showPlayer.
     */
    public interface SelectListener {
        void onSelect(boolean lastOne);
    }

    public void setOnSelectSomeListener(SelectListener onOutSomeListener) {
        this.selectListener = onOutSomeListener;
    }


}
