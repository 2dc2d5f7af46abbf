/*
 * Shows a grab prompt for another user's coins game and sends a grab request when the user taps
 * it. The public constructor stores the WeltaLixInfo and listener and applies the dialog theme.
 * onCreate binds the title and the close and grab buttons, and show() sizes the window and starts
 * an 11-second timer that dismisses the dialog. A successful grab dismisses the dialog and passes
 * the result to WeltaLixGrantListener; two known failure codes open a shared tips dialog and
 * others show a toast. Back presses and outside taps do not cancel it.
 */
package com.app.activitylib.coins;

import com.app.activitylib.R;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.elrerex.api.ElreRexRequests;
import app.weltalix.ui.WeltaLixTipsDialog;
import app.zalrivel.ZalriVelUtils;

import com.app.activitylib.elrerex.bean.UpdateGameAo;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.message.pojo.WeltaLixInfo;
import com.lorlavia.mobile.common.service.RetrofitCallback;

/**
 * 抢币的Dialog
 */
public class WeltaLixDialog extends Dialog {

    public static final String TAG = WeltaLixDialog.class.getSimpleName();
    /**
     * Optional: with a null listener a successful grab only dismisses the dialog.
     */
    private WeltaLixGrantListener listener;
    /**
     * Must be an Activity, since the timer casts it to check isFinishing().
     */
    private Context context;
    private WeltaLixInfo info;
    /**
     * Created on the first error that needs it and reused afterwards.
     */
    private WeltaLixTipsDialog tipsDialog;
    /**
     * 自动消失计时器
     */
    private CountDownTimer autoDismissTimer = new CountDownTimer(11000, 11000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Dismisses only while the dialog is still showing and its Activity is not finishing.
            if (isShowing() && context != null && !((Activity) context).isFinishing()) {
                dismiss();
            }
        }
    };

    public WeltaLixDialog(@NonNull Context context, WeltaLixInfo info,  WeltaLixGrantListener luckyTipsListener) {
        // The private constructor applies the theme and window animation; the fields are set after
        // it returns, before onCreate binds the views that use them.
        this(context, R.style.a_lucky_coins_bg);
        this.listener = luckyTipsListener;
        this.context = context;
        this.info = info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_coins_layout);
        // Back presses and outside taps do nothing, leaving the close button, a successful grab
        // and the timer to dismiss it here.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ImageView close = findViewById(R.id.lucky_coins_close);
        ImageView redClick = findViewById(R.id.lucky_coins_red_click);
        TextView tvTitle = findViewById(R.id.lucky_coins_title);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        redClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(TAG, "onClick: updateWeltaLixInfo");
                // Disabled until the request finishes so repeated taps do not send duplicate
                // grabs; onFinish re-enables it.
                redClick.setClickable(false);
                // The grab request carries only the gameId of the game this dialog was opened for.
                UpdateGameAo gameAo = ZalriVelUtils.createGameAoForGameId(info.gameId);
                PelvobexUserBehaviorManager.getInstance().onKVEvent(context, "waka_room_weltalix_grab", null);
                ElreRexRequests.updateWeltaLixInfo(gameAo, new RetrofitCallback<WeltaLixInfo>() {
                    @Override
                    public void onSuccess(WeltaLixInfo bean) {
                        // Dismisses before notifying, so the listener runs with the dialog already
                        // closed.
                        WeltaLixDialog.this.dismiss();
                        if (listener != null) {
                            listener.onWeltaLixGranted(bean);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // For codes 3015048 and 3015049 the tips dialog is built once, with the
                        // code of the first such error, and later errors only reshow it when
                        // hidden; any other code shows the server message as a toast.
                        if (code == 3015048 || code == 3015049) {
                            if (tipsDialog == null) {
                                tipsDialog = new WeltaLixTipsDialog(context, null, code);
                            }
                            if (!tipsDialog.isShowing()){
                                tipsDialog.show();
                            }
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        redClick.setClickable(true);
                    }
                });

            }
        });

        // info must be non-null here; its nickname fills the lucky_coins_who title string.
        tvTitle.setText(context.getString(R.string.lucky_coins_who, info.nickname));
    }

    @Override
    public void show() {
        // Returning early keeps a second show() from restarting the auto-dismiss timer.
        if (isShowing()){
            return;
        }
        // Any exception from showing is printed and swallowed, and in that case the timer does not
        // start.
        try {
            super.show();
            Window window = getWindow();
            if (window != null) {
                // Sized after super.show() so the window is set up: full width, with height
                // wrapping the content.
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
            autoDismissTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private WeltaLixDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Only the enter and exit animation is set here; the size is applied in show().
            attributes.windowAnimations = R.style.app_custom_dialog_tips_anim;
        }
    }

    /**
     * Receives the WeltaLixInfo returned by a successful grab, after the dialog has been
     * dismissed.
     */
    public interface WeltaLixGrantListener {
        void onWeltaLixGranted(WeltaLixInfo bean);
    }
}
