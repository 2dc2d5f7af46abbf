/*
 * Shows a full-screen prompt to buy one pay-service product, with a one-hour countdown whose start
 * time is stored and reused across openings. init inflates the layout, picks a header image from a
 * stored counter, starts the countdown through initDiscountTime, and then chooses the product. If
 * no product is found, show refuses to appear. The countdown runnable ticks every second on the
 * main-looper handler until dismiss clears that handler's queue. dismiss plays a 200 ms
 * shrink-and-fade before the real Dialog.dismiss, and the dismiss listener then posts an EventBus
 * event.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.service.ServiceLocator;
import app.context.AppContextHolder;
import app.fileutil.ClickGuard;
import app.fileutil.KeyValueStore;

import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.TimeUtils;
import com.obnotro.freecall.home.R;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.pay.LiveProductItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LuckBuyVipDialog2 extends Dialog implements View.OnClickListener {
    private View mContentView, mDialogView;
    /**
     * True only while the exit animation runs, so repeated dismiss calls do not start a second
     * animation or attach a second end listener.
     */
    private boolean isDismissing;
    /**
     * Carries the once-a-second countdown ticks; dismiss, and show when there is no product,
     * remove every callback queued on it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public LuckBuyVipDialog2(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_luckbuyvip2, null, false);

        setContentView(mContentView);
        // The transparent background plus MATCH_PARENT width and height let the layout cover the
        // whole screen, so view_bg can act as the tap-outside area.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        this.setCancelable(true);

        mDialogView = mContentView.findViewById(R.id.ll_dialog);

        ImageView iv_top = mContentView.findViewById(R.id.iv_top);
        // The counter is stored as a string with default "0"; any value other than "0", "1" or "2"
        // leaves iv_top with whatever image the layout gives it.
        String clickBaoNum = KeyValueStore.getString(AppContextHolder.getContext(), MMKVConfigKey.clickBaoNum, "0");
        switch (clickBaoNum) {
            case "0":
                iv_top.setImageResource(R.drawable.iv_baotop_0);
                break;
            case "1":
                iv_top.setImageResource(R.drawable.iv_baotop_1);
                break;
            case "2":
                iv_top.setImageResource(R.drawable.iv_baotop_2);
                break;
        }

        tv_time = mContentView.findViewById(R.id.tv_time);
        // tv_time must be assigned before this call, because initDiscountTime writes the countdown
        // text and visibility into it.
        initDiscountTime();

        List<LiveProductItem> productItems = ServiceLocator.getService(IPayService.class).getProductItemsWithOnlyCheck();
        // Returning here leaves liveProductItem null and sets no click listeners or prices, which
        // is why show checks for a null product.
        if (productItems == null || productItems.size() == 0) {
            return;
        }

        // The loop does not break, so the last item with showType 1 wins; for showTypes [0, 1, 1]
        // index 2 is chosen, and with no match the first item is used.
        for (int i = 0; i < productItems.size(); i++) {
            if (productItems.get(i).showType == 1) {
                liveProductItem = productItems.get(i);
            }
        }
        if (liveProductItem == null) {
            liveProductItem = productItems.get(0);
        }

        mContentView.findViewById(R.id.view_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //支付
                if (PelvobexUserModel.hadPay()) {
                    dismiss();
                    return;
                }
                // The pay dialog is opened on the current top activity rather than on this
                // dialog's context.
                ServiceLocator.getService(IPayService.class)
                        .showPayDialog(AppManager.getAppManager().getTopActivity(), liveProductItem,
                                11,
                                "",
                                "",
                                null,
                                0);
            }
        });
        // A do-nothing listener makes the image consume its own taps, so they do not reach a view
        // behind it such as view_bg, which dismisses.
        mContentView.findViewById(R.id.iv_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mContentView.findViewById(R.id.view_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView tv_vip_name = mContentView.findViewById(R.id.tv_vip_name);
        TextView tv_price = mContentView.findViewById(R.id.tv_price);
        // Appending "" turns the item count into a string, so setText shows the number instead of
        // treating it as a resource id.
        tv_vip_name.setText(liveProductItem.getItemCount() + "");
        tv_price.setText(ServiceLocator.getService(IPayService.class).getPriceById(liveProductItem));

        // Runs after the real dismiss on every path, including a back press, since cancel goes
        // through the overridden dismiss and its animation.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBusBaseData mobEvent = new EventBusBaseData();
                mobEvent.KEY = EventBusBaseData.LuckBuyVipDialog2Dismiss;
                EventBus.getDefault().post(mobEvent);
            }
        });
    }

    /**
     * 倒计时1小时
     */
    public long aLong;
    public TextView tv_time;
    public LiveProductItem liveProductItem;

    /**
     * The window is restarted when the stored start is 0 or older than 3,600,000 ms; for example,
     * a stored start of t and a current time of t + 5,400,000 resets both aLong and the stored
     * value to now.
     */
    private void initDiscountTime() {
        //弹窗显示倒计时
        //获取上次打开的时间，有一个小时时间限制
        aLong = KeyValueStore.getLong(AppContextHolder.getContext(), MMKVConfigKey.BaoVIPSTARTTIME, 0);
        if (aLong == 0) {
            //第一次打开弹窗
            //保存开始时间
            aLong = System.currentTimeMillis();
            KeyValueStore.putLong(AppContextHolder.getContext(), MMKVConfigKey.BaoVIPSTARTTIME, System.currentTimeMillis());
        }
        if (System.currentTimeMillis() - aLong > 60 * 60 * 1000) {
            aLong = System.currentTimeMillis();
            KeyValueStore.putLong(AppContextHolder.getContext(), MMKVConfigKey.BaoVIPSTARTTIME, System.currentTimeMillis());
        }
        //在一小时内直接展示时间计时
        if (System.currentTimeMillis() - aLong > 60 * 60 * 1000) {
            tv_time.setVisibility(View.GONE);
        } else {
            // The text comes from TimeUtils.getTotalTimeOneHours, given the window start and the
            // current time.
            tv_time.setVisibility(View.VISIBLE);
            String totalTimeOneHours = TimeUtils.getTotalTimeOneHours(aLong, System.currentTimeMillis());
            tv_time.setText(totalTimeOneHours);
            // Each tick restarts the window once an hour has passed, updates the text and reposts
            // itself, so the countdown repeats without end. It begins at construction, before
            // show, and stops only when the handler is cleared.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - aLong > 60 * 60 * 1000) {
                        aLong = System.currentTimeMillis();
                        KeyValueStore.putLong(AppContextHolder.getContext(), MMKVConfigKey.BaoVIPSTARTTIME, System.currentTimeMillis());
                    }
                    String totalTimeOneHours = TimeUtils.getTotalTimeOneHours(aLong, System.currentTimeMillis());
                    tv_time.setText(totalTimeOneHours);
                    handler.postDelayed(this, 1000);
                }
            }, 1000);
        }
    }

    /**
     * Sends the plain dismiss, and with it a cancel from the back key, through the animated
     * variant.
     */
    public void dismiss() {
        dismiss(null);
    }


    @Override
    public void onClick(final View v) {
        if (!ClickGuard.checkClick()) {
            return;
        }
    }

    @Override
    public void show() {
        try {
            // Showing a dialog on a finishing or destroyed activity can throw, so both cases
            // return quietly.
            if (this.isShowing() || (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
                return;
            }
            if (liveProductItem == null) {
                // With no product the dialog never appears, so the countdown ticks queued by init
                // are dropped here.
                handler.removeCallbacksAndMessages(null);
                return;
            }
            // Activity.isDestroyed exists only from API 17, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                    return;
                }
            }
            super.show();

            // Scales the panel from 80% to 100% around its centre while the whole content fades
            // in, both over 200 ms.
            ScaleAnimation scaleAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setDuration(200);
            mDialogView.startAnimation(scaleAnim);

            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(200);
            mContentView.startAnimation(alpha);

            if (liveProductItem == null) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog stays on screen for the 200 ms exit animation; the real close happens in the
     * alpha animation's end callback.
     */
    public void dismiss(final Runnable dismissCallback) {
        if (isDismissing) {
            return;
        }
        // Stops the countdown before the view goes away, so no tick writes to tv_time after
        // dismissal.
        handler.removeCallbacksAndMessages(null);
        isDismissing = true;

        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(200);
        mDialogView.startAnimation(scaleAnim);

        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(200);
        mContentView.startAnimation(alpha);

        // The listener is attached right after startAnimation; it is still in place when the
        // animation ends, since animations advance on later frames.
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Calls Dialog.dismiss directly, because this class's own dismiss() would route
                // back into dismiss(null) and be blocked by the flag.
                LuckBuyVipDialog2.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


}
