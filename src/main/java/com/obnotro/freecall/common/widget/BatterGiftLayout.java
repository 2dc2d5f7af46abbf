/*
 * Tap-to-resend button for a gift that is already being sent. Each tap shrinks and bounces the
 * view, replays a one-shot SVGA click animation, calls startProgress on the inflated BatterBgView
 * and asks for another send of the stored GiftAo. The send goes to the boss-gift or the regular
 * gift endpoint according to isBossGift, and a boolean flag allows one request in flight at a
 * time. On success, the sender's gold returned by the server is written into the cached user
 * record. GiftSendStateListener.complete fires when the background view reports its animation end,
 * or when the server answers with certain error codes.
 */
package com.obnotro.freecall.common.widget;

import androidx.annotation.Nullable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.context.AppContextHolder;

import com.opensource.svgaplayer.SVGAImageView;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.R;
import com.obnotro.freecall.common.bean.GiftAo;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.util.LogUtil;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.Map;

/**
 * 电池礼物点击发送控件
 */
public class BatterGiftLayout extends RelativeLayout {

    public static final String TAG = BatterGiftLayout.class.getSimpleName();

    private Context mContext;
    private SVGAImageView clickSvga;
    private BatterBgView batterBgView;

    /**
     * Set only by the GiftAo constructor; a view inflated from XML keeps it null, so its taps
     * animate but never send.
     */
    private GiftAo sendGiftAo; // 发送的礼物对象，用于倒计时没结束时，再次点击调用发送礼物接口

    public BatterGiftLayout(Context context, GiftAo giftAo) {
        this(context, (AttributeSet) null);
        this.sendGiftAo = giftAo;
    }

    public BatterGiftLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatterGiftLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // A null parent drops the layout_* attributes of the inflated root; addView at the end
        // attaches it with default params.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.batter_gift_layout, null);
        batterBgView = rootView.findViewById(R.id.batter_gift_bg_view);
        // Completion reaches the listener either from this animation end or from the error codes
        // handled in the send callbacks.
        batterBgView.setAnimatorEndListener(new BatterBgView.AnimatorEndListener() {
            @Override
            public void endAnimate() {
                if (null != giftSendStateListener) {
                    giftSendStateListener.complete();
                }
            }
        });
        clickSvga = rootView.findViewById(R.id.batter_gift_click_view);
        // One loop per load, so the click effect stops by itself after one pass.
        clickSvga.setLoops(1);
        SVGAImageView defView = rootView.findViewById(R.id.batter_gift_def_view);
        SVGUtils.loadAssetsImage(mContext, "batter_gift_default.svga", defView);
        addView(rootView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event returns true so this view stays the touch target and receives ACTION_UP;
        // pointer events for extra fingers match no case.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Press feedback: shrink to 90% on touch; bounceAnim brings it back on release.
                setScaleX(0.9f);
                setScaleY(0.9f);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Visual feedback runs on every release, while sendGiftAgain may still skip the
                // request when no gift is set or one is pending.
                bounceAnim();
                // Reloads the click animation only if clickSvga.isAnimating() is false, so a tap during
                // playback does not load it again.
                if (clickSvga != null && !clickSvga.isAnimating()) {
                    SVGUtils.loadAssetsImage(mContext, "batter_gift_click.svga", clickSvga);
                }
                if (batterBgView != null) {
                    batterBgView.startProgress();
                }
                sendGiftAgain();
                break;
            }
        }
        return true;
    }

    /**
     * 电池礼物默认抖动效果
     */
    private void bounceAnim() {
        // Scale = 0.9 + 0.1 × fraction over 200 ms, taking the 90% press size back to 100%. With
        // tension 4 the overshoot interpolator peaks near 1.38, so the scale briefly reaches about
        // 1.04 before ending at exactly 1.0.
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

    /**
     * Optional: each use checks for null.
     */
    private GiftSendStateListener giftSendStateListener;

    public interface GiftSendStateListener {
        void complete();
    }

    public void setGiftSendStateListener(GiftSendStateListener giftSendStateListener) {
        this.giftSendStateListener = giftSendStateListener;
    }

    /**
     * Set when a send starts and cleared only in the callback's onFinish; taps made meanwhile
     * still animate but send nothing.
     */
    private boolean isRequest = false;

    /**
     * 在点击一次后
     * 再次调用
     */
    private void sendGiftAgain() {
        if (sendGiftAo == null || isRequest) return;
        isRequest = true;
        // Both endpoints share identical success and error handling.
        if (sendGiftAo.isBossGift) {
            sendBossGift();
        } else {
            LogUtil.loge("OkHttpResult", "goodsNum=" + sendGiftAo.goodsNum);
            sendOtherGift();
        }
    }

    /**
     * 发送老板礼物
     */
    private void sendBossGift() {
        CommonProxy.sendBossGift(sendGiftAo, new RetrofitCallback<Map>() {
            @Override
            public void onFinish() {
                // Clearing the flag here lets the next tap send again.
                super.onFinish();
                isRequest = false;
            }

            @Override
            public void onSuccess(Map data) {
                try {
                    // senderGold is cast to String, parsed as an int and saved as the cached
                    // user's gold. A missing key changes nothing; a cast or parse failure throws
                    // before insertUser and the empty catch drops it, so the stored user stays as
                    // it was.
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
                // Three outcomes: 3002003 and 3002009 only signal completion, 3002039 signals
                // completion and shows the server message, and any other code only shows the
                // message.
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

    /**
     * 发送其他礼物
     */
    private void sendOtherGift() {
        // Same flow as sendBossGift, going through sendGiftVc instead.
        CommonProxy.sendGiftVc(sendGiftAo, new RetrofitCallback<Map>() {
            @Override
            public void onFinish() {
                super.onFinish();
                isRequest = false;
            }

            @Override
            public void onSuccess(Map data) {
                try {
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
