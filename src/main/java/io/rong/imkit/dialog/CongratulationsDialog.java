/*
 * A dialog that fades in when shown and fades out before it closes. Its one button posts two
 * EventBus events, one to close the VIP screen and one to close non-home activities. It then
 * starts its own dismissal and opens the live activity for the stored user's id from the current
 * top activity. The isDismissing flag links both dismiss methods, so a repeated dismiss during the
 * fade is ignored. The real Dialog dismissal happens only when the fade-out animation ends.
 */
package io.rong.imkit.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.data.EventBusBaseData;

import io.rong.imkit.R;

import org.greenrobot.eventbus.EventBus;

public class CongratulationsDialog extends Dialog {

    public View mContentView;
    private String num;
    /**
     * True from the start of a fade-out until its animation ends; blocks re-entry into
     * dismiss(Runnable).
     */
    private boolean isDismissing;

    /**
     * Only this constructor runs init(), so the content view and the button handler exist only for
     * dialogs built this way.
     */
    public CongratulationsDialog(@NonNull Context context, String num) {
        super(context);
        this.num = num;
        init();
    }

    public CongratulationsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CongratulationsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_congratulations, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Back press and outside touches cannot close it, so the button is the only way out.
        setCancelable(false);

        mContentView.findViewById(R.id.tv_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.closeVipActivity;
                EventBus.getDefault().post(eventBusBaseData);

                EventBusBaseData closeAllEvent = new EventBusBaseData();
                closeAllEvent.KEY = EventBusBaseData.CloseAllUnHomeActivity;
                EventBus.getDefault().post(closeAllEvent);

                // This only starts the 200 ms fade-out, so the live activity below is launched
                // while the dialog is still visible.
                dismiss();

                // The check runs after the close events are posted. The launch is skipped if there
                // is no top activity or if it is already finishing or destroyed.
                if (AppManager.getAppManager().getTopActivity() != null && !AppManager.getAppManager().getTopActivity().isDestroyed() && !AppManager.getAppManager().getTopActivity().isFinishing()) {
                    UserInfoBean userInfo = PelvobexUserModel.getUser(AppContextHolder.get()).userInfo;
                    DataHandler.goLiveActivityFrom = "CongratulationsDialog";
                    ServiceLocator.get(IArgoraService.class).goLiveActivity(AppManager.getAppManager().getTopActivity(), userInfo.id + "", "FromRandomMatch");
                }

            }
        });
    }

    /**
     * Sends every plain dismiss, including the button's, through the animated path, so Dialog's
     * own dismissal comes about 200 ms later.
     */
    @Override
    public void dismiss() {
        dismiss(null);
    }


    private static final int MSG_PROGRESS_UPDATE = 0x110;


    @Override
    public void show() {
        // Returns without showing when the dialog is already up or its Activity context is
        // finishing. On API 17 and later it also returns when that Activity is destroyed;
        // isDestroyed only exists from that level.
        if (isShowing()) {
            return;
        }
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                return;
            }
        }
        super.show();

        Animation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setDuration(200);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(200);

        // The alpha animation runs from 0 to 1 over 200 ms and is started after super.show(), once
        // the view is attached to the window.
        mContentView.startAnimation(alphaAnimation);
    }

    public void dismiss(final Runnable onDismissRunnable) {
        if (isDismissing) {
            return;
        }
        // The flag is set before the animation starts, so a second call during the 200 ms fade
        // returns at once instead of restarting it.
        isDismissing = true;

        Animation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setDuration(200);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(200);

        mContentView.startAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is cleared before closing so the dialog can be dismissed again if it is
                // shown later.
                isDismissing = false;
                // This calls Dialog's dismiss directly. Calling the override here would find the
                // flag already cleared and start another fade-out instead of closing.
                CongratulationsDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    public interface OnPositiveClickListener {
        void onClick();
    }

    public interface OnNegativeClickListener {
        void onClick();
    }
}
