/*
 * Runs a full-screen, non-cancelable pick-one-of-three dialog. init takes one product from the pay
 * service and wires three animated images. A tap records the index 0, 1 or 2 under clickBaoNum,
 * posts an EventBus event and starts a timed chain on the main-thread handler: it reveals a
 * matching result group, scales six views in, spins one view, then closes this dialog and opens
 * LuckBuyVipDialog2. dismiss clears every pending handler task, so closing early stops the chain;
 * with no usable product the dialog closes right after showing.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import app.service.ServiceLocator;
import app.context.AppContextHolder;
import app.fileutil.ClickGuard;
import app.fileutil.KeyValueStore;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.home.R;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.pay.LiveProductItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LuckBuyVipDialog extends Dialog implements View.OnClickListener {

    private View mContentView;
    private View mDialogView;
    private boolean isDismissing;
    /**
     * Delay in ms from a tap to the result group appearing; at 0 that step runs on the handler's
     * next pass.
     */
    private int baoTime = 0;
    /**
     * Length in ms of the scale-in, and also the wait before the spin starts.
     */
    private int scaleTime = 800;
    /**
     * How long in ms the spin shows before the hand-off; with the current values the second dialog
     * opens about 0 + 800 + 3000 = 3800 ms after a tap.
     */
    private int stopTime = 3000;
    /**
     * Product chosen in init; it stays null when no product list is available, and show then
     * closes the dialog at once.
     */
    public LiveProductItem liveProductItem;
    /**
     * Every step of a tap sequence is posted here; dismiss removes all its pending callbacks.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Passed on to LuckBuyVipDialog2 in the tap sequences; this class never attaches it to itself.
     */
    private DialogInterface.OnDismissListener listener;


    public LuckBuyVipDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);
        init();
    }


    public LuckBuyVipDialog(@NonNull Context context, DialogInterface.OnDismissListener listener) {
        super(context, R.style.MyDialogStyle);
        this.listener = listener;
        init();
    }

    /**
     * Left-box sequence: hide the pre-click group, show and load the shared image, then run three
     * nested timed steps (reveal and scale, spin, hand-off).
     */
    private void clickLeft(SimpleDraweeView simpleDraweeViewBao) {
        mContentView.findViewById(R.id.grop_click_before).setVisibility(View.GONE);
        simpleDraweeViewBao.setVisibility(View.VISIBLE);
        WebpUtils.loadLocalResImage(R.drawable.iv_luck_bao, simpleDraweeViewBao);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View grop_click_after_0 = mContentView.findViewById(R.id.parent_click_after_0);
                grop_click_after_0.setVisibility(View.VISIBLE);
                View iv_click_after_0_guang = mContentView.findViewById(R.id.iv_click_after_0_guang);
                iv_click_after_0_guang.setVisibility(View.GONE);
                View iv_click_after_0_box_open = mContentView.findViewById(R.id.iv_click_after_0_box_open);
                View iv_click_after_0_box_off = mContentView.findViewById(R.id.iv_click_after_0_box_off);
                View iv_click_after_1_box_open = mContentView.findViewById(R.id.iv_click_after_1_box_open);
                View iv_click_after_1_box_off = mContentView.findViewById(R.id.iv_click_after_1_box_off);
                View iv_click_after_2_box_open = mContentView.findViewById(R.id.iv_click_after_2_box_open);
                View iv_click_after_2_box_off = mContentView.findViewById(R.id.iv_click_after_2_box_off);

                List<View> viewList = new ArrayList<>();
                viewList.add(iv_click_after_0_box_open);
                viewList.add(iv_click_after_0_box_off);
                viewList.add(iv_click_after_1_box_open);
                viewList.add(iv_click_after_1_box_off);
                viewList.add(iv_click_after_2_box_open);
                viewList.add(iv_click_after_2_box_off);

                // One animation instance is started on all six views, so they grow together from
                // zero to full size about their centres.
                ScaleAnimation sa = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                sa.setDuration(scaleTime);
                for (int i = 0; i < viewList.size(); i++) {
                    viewList.get(i).startAnimation(sa);
                }
                // Runs once the scale-in has finished, since it waits the same scaleTime.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_click_after_0_guang.setVisibility(View.VISIBLE);
                        // A linear interpolator gives a constant spin speed of one turn (0 to 359
                        // degrees) per 1500 ms, repeating until the view is cleared or the dialog
                        // closes.
                        AnimationSet animationSet = new AnimationSet(true);//true代表同一个动画同用一个加速器
                        final RotateAnimation rotateAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setRepeatCount(Animation.INFINITE);
                        rotateAnimation.setStartOffset(0);
                        rotateAnimation.setDuration(1500);
                        animationSet.setInterpolator(new LinearInterpolator());
                        animationSet.addAnimation(rotateAnimation);
                        iv_click_after_0_guang.startAnimation(animationSet);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // dismiss clears the handler, but this runnable is already
                                // running, so the code below still runs and opens the follow-up
                                // dialog.
                                LuckBuyVipDialog.this.dismiss();
                                // The follow-up dialog uses the same context; if a listener was
                                // supplied, the caller hears when this second dialog closes.
                                LuckBuyVipDialog2 luckBuyVipDialog2 = new LuckBuyVipDialog2(getContext());
                                if (listener != null) {
                                    luckBuyVipDialog2.setOnDismissListener(listener);
                                }
                                luckBuyVipDialog2.show();
                            }
                        }, stopTime);
                    }
                }, scaleTime);

            }
        }, baoTime);


    }

    /**
     * Same timing as clickLeft, but it reveals and animates the middle result group's views.
     */
    private void clickMiddle(SimpleDraweeView simpleDraweeViewBao) {
        mContentView.findViewById(R.id.grop_click_before).setVisibility(View.GONE);
        simpleDraweeViewBao.setVisibility(View.VISIBLE);
        WebpUtils.loadLocalResImage(R.drawable.iv_luck_bao, simpleDraweeViewBao);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View grop_click_after_0 = mContentView.findViewById(R.id.parent_click_after_mid);
                grop_click_after_0.setVisibility(View.VISIBLE);
                View iv_click_after_mid1_guang = mContentView.findViewById(R.id.iv_click_after_mid1_guang);
                iv_click_after_mid1_guang.setVisibility(View.GONE);
                View iv_click_after_mid1_box_open = mContentView.findViewById(R.id.iv_click_after_mid1_box_open);
                View iv_click_after_mid1_box_off = mContentView.findViewById(R.id.iv_click_after_mid1_box_off);
                View iv_click_after_mid2_box_open = mContentView.findViewById(R.id.iv_click_after_mid2_box_open);
                View iv_click_after_mid2_box_off = mContentView.findViewById(R.id.iv_click_after_mid2_box_off);
                View iv_click_after_mid3_box_open = mContentView.findViewById(R.id.iv_click_after_mid3_box_open);
                View iv_click_after_mid3_box_off = mContentView.findViewById(R.id.iv_click_after_mid3_box_off);

                List<View> viewList = new ArrayList<>();
                viewList.add(iv_click_after_mid1_box_open);
                viewList.add(iv_click_after_mid1_box_off);
                viewList.add(iv_click_after_mid2_box_open);
                viewList.add(iv_click_after_mid2_box_off);
                viewList.add(iv_click_after_mid3_box_open);
                viewList.add(iv_click_after_mid3_box_off);

                ScaleAnimation sa = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                sa.setDuration(scaleTime);
                for (int i = 0; i < viewList.size(); i++) {
                    viewList.get(i).startAnimation(sa);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_click_after_mid1_guang.setVisibility(View.VISIBLE);
                        AnimationSet animationSet = new AnimationSet(true);//true代表同一个动画同用一个加速器
                        final RotateAnimation rotateAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setRepeatCount(Animation.INFINITE);
                        rotateAnimation.setStartOffset(0);
                        rotateAnimation.setDuration(1500);
                        animationSet.setInterpolator(new LinearInterpolator());
                        animationSet.addAnimation(rotateAnimation);
                        iv_click_after_mid1_guang.startAnimation(animationSet);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LuckBuyVipDialog.this.dismiss();
                                LuckBuyVipDialog2 luckBuyVipDialog2 = new LuckBuyVipDialog2(getContext());
                                if (listener != null) {
                                    luckBuyVipDialog2.setOnDismissListener(listener);
                                }
                                luckBuyVipDialog2.show();

                            }
                        }, stopTime);
                    }
                }, scaleTime);

            }
        }, baoTime);
    }

    /**
     * Same timing as clickLeft, but it reveals and animates the right result group's views; the
     * local named mid1 holds the right group's view.
     */
    private void clickRight(SimpleDraweeView simpleDraweeViewBao) {
        mContentView.findViewById(R.id.grop_click_before).setVisibility(View.GONE);
        simpleDraweeViewBao.setVisibility(View.VISIBLE);
        WebpUtils.loadLocalResImage(R.drawable.iv_luck_bao, simpleDraweeViewBao);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View grop_click_after_0 = mContentView.findViewById(R.id.parent_click_after_right);
                grop_click_after_0.setVisibility(View.VISIBLE);
                View iv_click_after_mid1_guang = mContentView.findViewById(R.id.iv_click_after_right0_guang);
                iv_click_after_mid1_guang.setVisibility(View.GONE);
                View iv_click_after_right0_box_open = mContentView.findViewById(R.id.iv_click_after_right0_box_open);
                View iv_click_after_right0_box_off = mContentView.findViewById(R.id.iv_click_after_right0_box_off);
                View iv_click_after_right1_box_open = mContentView.findViewById(R.id.iv_click_after_right1_box_open);
                View iv_click_after_right1_box_off = mContentView.findViewById(R.id.iv_click_after_right1_box_off);
                View iv_click_after_right2_box_open = mContentView.findViewById(R.id.iv_click_after_right2_box_open);
                View iv_click_after_right2_box_off = mContentView.findViewById(R.id.iv_click_after_right2_box_off);

                List<View> viewList = new ArrayList<>();
                viewList.add(iv_click_after_right0_box_open);
                viewList.add(iv_click_after_right0_box_off);
                viewList.add(iv_click_after_right1_box_open);
                viewList.add(iv_click_after_right1_box_off);
                viewList.add(iv_click_after_right2_box_open);
                viewList.add(iv_click_after_right2_box_off);

                ScaleAnimation sa = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                sa.setDuration(scaleTime);
                for (int i = 0; i < viewList.size(); i++) {
                    viewList.get(i).startAnimation(sa);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_click_after_mid1_guang.setVisibility(View.VISIBLE);
                        AnimationSet animationSet = new AnimationSet(true);//true代表同一个动画同用一个加速器
                        final RotateAnimation rotateAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setRepeatCount(Animation.INFINITE);
                        rotateAnimation.setStartOffset(0);
                        rotateAnimation.setDuration(1500);
                        animationSet.setInterpolator(new LinearInterpolator());
                        animationSet.addAnimation(rotateAnimation);
                        iv_click_after_mid1_guang.startAnimation(animationSet);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LuckBuyVipDialog.this.dismiss();
                                LuckBuyVipDialog2 luckBuyVipDialog2 = new LuckBuyVipDialog2(getContext());
                                if (listener != null) {
                                    luckBuyVipDialog2.setOnDismissListener(listener);
                                }
                                luckBuyVipDialog2.show();

                            }
                        }, stopTime);
                    }
                }, scaleTime);

            }
        }, baoTime);
    }

    /**
     * Makes the window transparent and full screen (zero decor padding, MATCH_PARENT size), then
     * picks a product and wires the three taps.
     */
    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_luckbuyvip, null, false);
        setContentView(mContentView);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        setCancelable(false);
        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        // When the list is null or empty init returns here, before any tap listener is set, so the
        // boxes do nothing and liveProductItem stays null.
        List<LiveProductItem> productItemList = ServiceLocator.get(IPayService.class).getProductItemsWithOnlyCheck();
        if (productItemList == null || productItemList.size() == 0)
            return;

        // No break, so the last item with showType 1 wins; example: showTypes [0, 1, 1] select
        // index 2.
        for (int i = 0; i < productItemList.size(); i++) {
            if (productItemList.get(i).showType == 1)
                liveProductItem = productItemList.get(i);
        }
        // Falls back to the first item when none has showType 1.
        if (liveProductItem == null)
            liveProductItem = productItemList.get(0);

        // Guards the case where the fallback item is itself null; the listeners then stay unset.
        if (liveProductItem == null)
            return;

        SimpleDraweeView iv_luck_box_open_0 = mContentView.findViewById(R.id.iv_luck_box_open_0);
        SimpleDraweeView iv_luck_box_open_1 = mContentView.findViewById(R.id.iv_luck_box_open_1);
        SimpleDraweeView iv_luck_box_open_2 = mContentView.findViewById(R.id.iv_luck_box_open_2);

        // All three boxes load the same local animated resource.
        WebpUtils.loadLocalResImage(R.drawable.iv_open_donghua, iv_luck_box_open_0);
        WebpUtils.loadLocalResImage(R.drawable.iv_open_donghua, iv_luck_box_open_1);
        WebpUtils.loadLocalResImage(R.drawable.iv_open_donghua, iv_luck_box_open_2);

        SimpleDraweeView simpleDraweeViewBao = mContentView.findViewById(R.id.iv_bao);
        iv_luck_box_open_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animation chain starts before the pick is saved and announced; listeners get
                // only the event key and read the index from the store.
                clickLeft(simpleDraweeViewBao);
                KeyValueStore.put(AppContextHolder.get(), MMKVConfigKey.clickBaoNum, "0");
                EventBusBaseData event = new EventBusBaseData();
                event.KEY = EventBusBaseData.clickBaoNum;
                EventBus.getDefault().post(event);

            }
        });

        iv_luck_box_open_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickMiddle(simpleDraweeViewBao);
                KeyValueStore.put(AppContextHolder.get(), MMKVConfigKey.clickBaoNum, "1");
                EventBusBaseData event = new EventBusBaseData();
                event.KEY = EventBusBaseData.clickBaoNum;
                EventBus.getDefault().post(event);

            }
        });

        iv_luck_box_open_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickRight(simpleDraweeViewBao);
                KeyValueStore.put(AppContextHolder.get(), MMKVConfigKey.clickBaoNum, "2");
                EventBusBaseData event = new EventBusBaseData();
                event.KEY = EventBusBaseData.clickBaoNum;
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
    }


    /**
     * Same guards and entry animation as a plain dialog show; exceptions are swallowed without
     * logging.
     */
    @Override
    public void show() {
        try {
            if (isShowing() || (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getContext() instanceof Activity
                    && ((Activity) getContext()).isDestroyed()) {
                return;
            }
            super.show();
            //动画
            ScaleAnimation sa = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            sa.setDuration(200);
            mDialogView.startAnimation(sa);
            AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
            aa.setDuration(200);
            mContentView.startAnimation(aa);
            // With no product the dialog is still shown and its entry animation started, then the
            // exit animation closes it right away.
            if (liveProductItem == null) {
                dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pending handler steps are cleared before the isDismissing check, so even a repeated call
     * cancels them. Unlike the show path, this does not check isShowing and always plays the exit
     * animation.
     */
    public void dismiss(final Runnable runnable) {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        //动画
        ScaleAnimation sa = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(200);
        mDialogView.startAnimation(sa);
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(200);
        mContentView.startAnimation(aa);

        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared before the real dismiss so a later show and dismiss cycle animates
                // again.
                isDismissing = false;
                LuckBuyVipDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
