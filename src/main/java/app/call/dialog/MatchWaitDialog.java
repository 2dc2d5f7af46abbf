/*
 * Shows a non-cancelable waiting dialog with an avatar and nickname, and closes it on its own once
 * a progress bar fills. show() fades the root view in and then calls startProgress(), which starts
 * a Handler loop. Each pass of the loop adds one to the bar and posts itself again after 20 ms.
 * When the bar reaches 100, the loop calls dismiss(). Every dismiss goes through animateDismiss,
 * and the real Dialog.dismiss runs only after the fade-out ends. The dismissing flag is the state
 * these methods share.
 */
package app.call.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obnotro.freecall.common.util.ImageUtils;

import app.R;

import io.agora.openlive.ui.RoundnessProgressBar;

public class MatchWaitDialog extends Dialog implements View.OnClickListener  {
    /**
     * Message code for the progress loop; the Handler ignores any other what value.
     */
    private static final int MSG_PROGRESS = 0x110;
    public View rootView;
    /**
     * Set for the duration of a fade-out, so repeated dismiss calls during those 200 ms return
     * early instead of stacking animations.
     */
    private boolean dismissing;
    
    public TextView nicknameText;
    public ImageView headImage;
    private RoundnessProgressBar progressBar;

    private String avatarUrl;
    private String nickName;
    
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, so the
     * progress steps run on that thread, normally the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // Each message adds exactly one step: starting from 0, the bar needs 100
                    // messages 20 ms apart, so it closes after about 2 seconds plus scheduling
                    // delay.
                    int progress = progressBar.getProgress();
                    progressBar.setProgress(progress);
                    progressBar.setProgress(progress + 1);
                    
                    // Trace: at 99 the bar is set to 100, this test fails, no further message is
                    // posted, and the dialog dismisses itself.
                    if (progressBar.getProgress() < 100) {
                        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 20);
                    } else {
                        MatchWaitDialog.this.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * The URL and nickname are stored before initViews because initViews reads both fields
     * straight away.
     */
    public MatchWaitDialog(@NonNull Context context, String url,String nickName) {
        super(context);
        this.avatarUrl = url;
        this.nickName = nickName;
        initViews();
    }
    
    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_matchwait, null, false);
        setContentView(rootView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps cannot close the dialog, so it ends only through the
        // progress loop or an explicit dismiss.
        setCancelable(false);
        
        progressBar = rootView.findViewById(R.id.progress);
        headImage = rootView.findViewById(R.id.iv_head);

        nicknameText = rootView.findViewById(R.id.tv_nickname);

        ImageUtils.loadImg(headImage, avatarUrl);
        nicknameText.setText(nickName);
    }
    
    @Override
    public void dismiss() {
        // Routing dismiss through the animation means callers of dismiss() get the fade-out too.
        animateDismiss(null);
    }
    
    public interface CloseListener{
        void onClick();
    }
    
    public interface ActionListener{
        void onClick();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Fades the root view from opaque to transparent over 200 ms, and only when that ends is the
     * dialog really removed.
     */
    public void animateDismiss(final Runnable finish) {
        if (dismissing) {
            return;
        }
        dismissing = true;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        rootView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared before closing, so a later show and dismiss of the same instance can
                // animate again.
                dismissing = false;
                // The qualified super call skips the overridden dismiss, which would otherwise
                // loop back into this method.
                MatchWaitDialog.super.dismiss();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
    public void startProgress() {
        progressBar.setVisibility(View.VISIBLE);
        // Resets the bar to 0 so every run counts the full 100 steps; the first step is posted
        // with no delay.
        progressBar.setProgress(0);
        handler.sendEmptyMessage(MSG_PROGRESS);
    }
    @Override
    public void show() {
        // && binds tighter than ||, so the dialog is skipped when it is already showing or when
        // its Activity context is finishing.
        if (isShowing()||(getContext() instanceof Activity) && ((Activity) getContext()).isFinishing()) {
            return;
        }
        // Activity.isDestroyed exists only from API 17, so the destroyed check is gated on that
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getContext() instanceof Activity) {
                if (((Activity) getContext()).isDestroyed()) {
                    return;
                }
            }
        }

        // The window is shown first so the root view is attached before its animation starts.
        super.show();
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(200);
        rootView.startAnimation(alphaAnimation);

        // The countdown begins only after every early return has been passed, so a dialog that was
        // never shown never times out and dismisses itself.
        startProgress();
    }

}
