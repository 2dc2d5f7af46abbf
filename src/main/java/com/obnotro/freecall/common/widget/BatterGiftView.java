/*
 * Self-drawn 80 dp circular resend button: a dark disc, a white ring that empties clockwise from
 * the top over 4 seconds, a red gradient centre, and the label "Send" over "Again". Construction
 * starts the ring animation and a 5-second countdown. Each tap restarts both and, when a GiftAo
 * was supplied and no request is pending, sends the gift again through sendGiftVc. The listener is
 * told to complete when the countdown runs out without a new tap, or when the server returns
 * certain error codes. All geometry is fixed in initView, and onMeasure reports it whatever the
 * parent asks.
 */
package com.obnotro.freecall.common.widget;

import androidx.annotation.Nullable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import app.context.AppContextHolder;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.R;
import com.obnotro.freecall.common.bean.GiftAo;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.util.RTLUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.Map;

/**
 * 电池礼物
 */
public class BatterGiftView extends View {

    public static final String TAG = BatterGiftView.class.getSimpleName();

    private Context mContext;
    private int mWidth, mHeight; //控件宽高
    private float centerX, centerY;//中心店
    private float outRadius; // 外部背景圆弧
    private float inRadius; // 中间红色圆半径
    private float pWidth; // 进度圆弧宽度
    private float pRadius; // 进度圆弧半径
    private RectF pRectF; // 进度圆弧范围
    /**
     * Fraction 0..1 of the ring already used up: 0 draws the full ring, and 1 leaves a zero-degree
     * sweep.
     */
    private float curProgress; // 当前进度

    private Paint paint, textPaint;

    /**
     * The single live countdown; startCountDown cancels it before replacing it, so only the timer
     * from the latest start can fire complete.
     */
    private CountDownTimer disposable;

    /**
     * Spans the whole square diagonally, from top-left to bottom-right, and is attached to the
     * paint only while the centre disc is filled.
     */
    private LinearGradient linearGradient;

    /**
     * initView has already run, and started the countdown, before the gift is stored; a view built
     * from XML keeps a null gift and never sends.
     */
    public BatterGiftView(Context context, GiftAo giftAo) {
        this(context, (AttributeSet) null);
        this.sendGiftAo = giftAo;
    }

    public BatterGiftView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatterGiftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * 布局控件
     */
    private void initView() {
        // With size 80 dp: the outer disc has radius 40 dp, and the ring is centred on 34 dp with
        // a 4 dp stroke, so it covers 32–36 dp. The inner disc is 28 dp, and its 2 dp border
        // reaches 29 dp, leaving a gap on each side of the ring.
        mWidth = mHeight = ScreenUtil.dpToPx(80);
        centerX = centerY = mWidth / 2f;
        outRadius = mWidth / 2f;
        inRadius = (mWidth / 2f) - ScreenUtil.dpToPx(12);
        pRadius = centerX - ScreenUtil.dpToPx(6);
        pWidth = ScreenUtil.dpToPx(4);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(RTLUtil.isRTL(mContext) ? ScreenUtil.sp2px(mContext, 14) : ScreenUtil.sp2px(mContext, 12));
        textPaint.setColor(Color.WHITE);
        pRectF = new RectF();
        pRectF.set(centerX - pRadius, centerY - pRadius, centerX + pRadius, centerY + pRadius);
        linearGradient = new LinearGradient(0, 0, mWidth, mHeight, Color.parseColor("#FF7777"), Color.parseColor("#E50600"), Shader.TileMode.REPEAT);

        // The ring and countdown start as soon as the view is constructed, before it is attached
        // or drawn.
        startProgress();
    }

    /**
     * Later calls paint over earlier ones: background, ring, red centre, then label. All four
     * share one Paint, so each sets the style and colour it needs first.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBg(canvas);
        drawProgress(canvas);
        drawRed(canvas);
        drawText(canvas);
    }

    /**
     * 绘制背景
     */
    private void drawBg(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mContext.getResources().getColor(R.color.black_30));
        canvas.drawCircle(centerX, centerY, outRadius, paint);
    }

    /**
     * 绘制进度
     */
    private void drawProgress(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(pWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(mContext.getResources().getColor(R.color.white));
        // Start −90 + 360p, sweep 360 − 360p. At p = 0.25 the arc starts at 0° (3 o'clock) and
        // sweeps 270° back to the top, so the used-up gap grows clockwise from 12 o'clock.
        canvas.drawArc(pRectF, -90 + curProgress * 360, 360 - curProgress * 360, false, paint);
    }

    /**
     * 绘制中间红色背景
     */
    private void drawRed(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        // The 2 dp border is centred on inRadius; the gradient fill over the same circle then
        // covers the inner half of that stroke.
        paint.setStrokeWidth(ScreenUtil.dpToPx(2));
        paint.setColor(Color.parseColor("#FF6C69"));
        canvas.drawCircle(centerX, centerY, inRadius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(linearGradient);
        canvas.drawCircle(centerX, centerY, inRadius, paint);
        paint.setShader(null); // 不影响后面进度
    }

    /**
     * 绘制文字
     * 水平并垂直居中
     */
    private void drawText(Canvas canvas) {
        String firstLine = "Send";
        String secondLine = "Again";
        float txtWidth1 = textPaint.measureText(firstLine);
        float ascent = textPaint.ascent();
        float descent = textPaint.descent();
        // Baselines: the first line sits at centre − 7 px, the second at centre − (ascent +
        // descent) + 5 px. Ascent is negative and usually larger in size than descent, so the
        // second baseline lands below the centre by about the text height. The 7 and 5 are raw
        // pixels, not scaled by density.
        canvas.drawText(firstLine, mWidth / 2 - txtWidth1 / 2, mHeight / 2 - 7, textPaint);// 抬高点，防止看起来不居中
        float txtWidth2 = textPaint.measureText(secondLine);
        float ascent2 = textPaint.ascent();
        float descent2 = textPaint.descent();
        float tempHeight = ascent2 + descent2;
        canvas.drawText(secondLine, mWidth / 2 - txtWidth2 / 2, mHeight / 2 - tempHeight + 5, textPaint);// 抬高点，防止看起来不居中
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are ignored, so the measured size is always the fixed 80 dp square.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps this view the touch target so ACTION_UP arrives.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                setScaleX(0.9f);
                setScaleY(0.9f);
                break;
            }
            case MotionEvent.ACTION_UP: {
                bounceAnim();
                sendGiftAgain();
                break;
            }
        }
        return true;
    }

    /**
     * 设置进度
     * 动画
     */
    private void startProgress() {
        // Each call starts a new 4-second linear animator that moves curProgress from 0 to 1 and
        // redraws every frame. It then restarts the 5-second countdown, so completion comes one
        // second after the ring has emptied.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(4000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                curProgress = animation.getAnimatedFraction();
                invalidate();
            }
        });
        animator.start();

        startCountDown();
    }

    private GiftAo sendGiftAo; // 发送的礼物对象，用于倒计时没结束时，再次点击调用发送礼物接口

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // Cancelling first means each tap pushes completion back to 5 seconds after that tap.
        if (disposable != null) {
            disposable.cancel();
            disposable = null;
        }
        disposable = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (null != giftSendStateListener) {
                    giftSendStateListener.complete();
                }
            }
        };
        disposable.start();
    }

    /**
     * 电池礼物默认抖动效果
     */
    private void bounceAnim() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200);
        animator.setInterpolator(new OvershootInterpolator(4));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progressValue = animation.getAnimatedFraction();
                setScaleX(0.9f + 0.1f * progressValue);
                setScaleY(0.9f + 0.1f * progressValue);
            }
        });
        animator.start();
    }

    private GiftSendStateListener giftSendStateListener;

    public interface GiftSendStateListener {
        void complete();
    }

    public void setGiftSendStateListener(GiftSendStateListener giftSendStateListener) {
        this.giftSendStateListener = giftSendStateListener;
    }

    private boolean isRequest = false;

    /**
     * 在点击一次后
     * 再次调用
     */
    private void sendGiftAgain() {
        // Runs before the guard, so every tap resets the ring and countdown even when no gift is
        // set or a request is pending.
        startProgress();
        if (sendGiftAo == null || isRequest) return;
        isRequest = true;
        CommonProxy.sendGiftVc(sendGiftAo, new RetrofitCallback<Map>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing the flag here lets the next tap send again.
                isRequest = false;
            }

            @Override
            public void onSuccess(Map data) {
                try {
                    // senderGold is cast to String, parsed as an int and saved as the cached
                    // user's gold. A cast or parse failure throws before insertUser and is dropped
                    // by the empty catch, so the stored user stays unchanged.
                    if (data.containsKey("senderGold")) {
                        String senderGlods = (String) data.get("senderGold");
                        RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.getContext());
                        registerBean.userInfo.gold = Integer.parseInt(senderGlods);
                        PelvobexUserModel.insertUser(AppContextHolder.getContext(), registerBean);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // 3002003 and 3002009 only signal completion; 3002039 signals completion and shows
                // the message; any other code only shows it.
                switch (code) {
                    case 3002003:
                    case 3002009:
                        if (giftSendStateListener != null) {
                            giftSendStateListener.complete();
                        }
                        break;
                    case 3002039:
                        if (giftSendStateListener != null) {
                            giftSendStateListener.complete();
                        }
                        ToastUtils.showToast(mContext, msg, Toast.LENGTH_SHORT);
                        break;
                    default:
                        ToastUtils.showToast(mContext, msg, Toast.LENGTH_SHORT);
                        break;
                }
            }
        });
    }

    public interface SendBatterGiftListener {
        void showBatterGift(GiftAo giftAo);
    }
}
