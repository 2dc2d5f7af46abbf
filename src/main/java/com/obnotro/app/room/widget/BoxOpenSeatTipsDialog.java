/*
 * Shows a seat tip popup whose seat button posts an EventBus string event, chosen from the room's
 * mic mode and the user's role, and then closes the dialog. Only the Context-only constructor runs
 * init(), which inflates the layout and sets mDialogView and mContentView; show() and
 * dismiss(Runnable) animate these views. show() registers the dialog on the default EventBus after
 * the window appears, and dismiss(Runnable) unregisters it before the exit animation. Entrance and
 * exit use the same 200 ms scale-and-fade pairs as the other box dialogs.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import app.fileutil.ClickGuard;

import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.service.data.EventBusBaseData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BoxOpenSeatTipsDialog extends Dialog implements View.OnClickListener {

    private View mDialogView;
    private View mContentView;
    /**
     * Set for the length of the exit animation, so repeated dismiss calls neither restart it nor
     * unregister twice.
     */
    private boolean isDismissing;
    public Handler timeHandler = new Handler(Looper.getMainLooper());

    public BoxOpenSeatTipsDialog(@NonNull Context context) {
        super(context);
        // Wrapping init() lets construction finish with the stack trace printed if inflating or
        // looking up views fails.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BoxOpenSeatTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public BoxOpenSeatTipsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_openbox_seattips, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(true);
        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        // The close icon dismisses directly, with no caller listener involved.
        mContentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mContentView.findViewById(R.id.tv_seat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mic mode 0 every user posts "applyOnSeat". In any other mode only an owner or
                // admin posts "applyOnSeat", and everyone else posts "showApplyer". For example,
                // mode 1 with an ordinary member gives "showApplyer".
                if (RoomManager.getInstance().getRoomData().INT_TAKE_MICRO_MODE == 0) {
                    EventBus.getDefault().post("applyOnSeat");
                } else {
                    if (RoomManager.getInstance().getRoomData().isOwnerOrAdmin()) {
                        EventBus.getDefault().post("applyOnSeat");
                    } else {
                        EventBus.getDefault().post("showApplyer");
                    }
                }
                // Closes the dialog after the event is posted, whichever branch ran.
                dismiss();
            }
        });
    }

    /**
     * Sends every plain dismiss, including cancel(), through the animated exit and its EventBus
     * unregistration.
     */
    @Override
    public void dismiss() {
        dismiss(null);

    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }

    }


    @Override
    public void show() {
        try {
            // Returns early so the dialog neither replays its animation nor attempts a second
            // registration.
            if (isShowing()) {
                return;
            }
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                if (activity.isFinishing()) {
                    return;
                }
                // Activity.isDestroyed exists from API 17 on, so the version check keeps older
                // devices from calling it.
                if (Build.VERSION.SDK_INT >= 17 && getContext() instanceof Activity) {
                    Activity mActivity = (Activity) getContext();
                    if (mActivity.isDestroyed()) {
                        return;
                    }
                }
            }
            super.show();
            // EventBus throws if the same subscriber registers twice, so the isRegistered check
            // guards repeat shows. Registration needs at least one @Subscribe method, which
            // getEventBus supplies.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            // Scales the panel from 80% to 100% about its centre and fades the content in, both
            // over 200 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8F,1.0F,0.8F,1.0F,
                    Animation.RELATIVE_TO_SELF,0.5F,Animation.RELATIVE_TO_SELF,0.5F);
            scaleAnimation.setDuration(200);
            mDialogView. startAnimation(scaleAnimation);
            AlphaAnimation  alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);
        } catch (Exception e) {
        }
    }

    public void dismiss(final Runnable action) {
        if (isDismissing) {
            return;
        }
        // Unregistering happens before the animation, so no events reach the dialog while it fades
        // out.
        EventBus.getDefault().unregister(this);
        isDismissing = true;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F,0.8F,1.0F,0.8F,
                Animation.RELATIVE_TO_SELF,0.5F,Animation.RELATIVE_TO_SELF,0.5F);
        scaleAnimation.setDuration(200);
        mDialogView. startAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        // The real dismiss waits for the end of the fade. Both animations last 200 ms, so they
        // finish together.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Resetting the flag allows a later show to be dismissed again.
                isDismissing = false;
                BoxOpenSeatTipsDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 订阅
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(EventBusBaseData baseEventBusData) {
    }


}
