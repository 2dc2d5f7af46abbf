/*
 * Drives a camera prompt inside LiveActivity's rel_newAnchor_prodect_newcall layout. show() binds
 * that layout, loads the user's head image blurred and plain, drops a small popup below it that
 * closes after five seconds, and starts a sixty-second countdown printed in seconds. When the
 * countdown ends, hideProductViews hides the prompt unless it is already hidden. show() must run
 * before showCameraButton or hideProductViews, which read rootView; cancelTimers stops both the
 * pending popup dismissal and the countdown.
 */
package app.live.product;

import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.context.AppContextHolder;

import com.opensource.svgaplayer.SVGAImageView;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.common.widget.CamdyImageView;

import app.R;

import io.agora.openlive.activities.LiveActivity;

public class AskGirlCameraPopup {
    public TextView timeText;
    /**
     * Set by hideProductViews so the countdown's onFinish does not hide the views a second time.
     */
    public  boolean productHidden;
    private View rootView;
    public Handler handler = new Handler(Looper.getMainLooper());
    public PopupWindow popupWindow;
    public CountDownTimer countDownTimer;
    private LiveActivity activity;
    private boolean timeUp;

    public AskGirlCameraPopup(LiveActivity activity) {
        this.activity = activity;
    }

    public void showCameraButton(){
        // rootView was found by this same id, and a view's findViewById matches the view itself
        // first, so this normally returns rootView.
        if (rootView.findViewById(R.id.rel_newAnchor_prodect_newcall)!=null) {
            rootView.findViewById(R.id.rel_newAnchor_prodect_newcall).setVisibility(View.VISIBLE);
        }
    }
    public void hideProductViews(){
        // Set before the null check, so even when the views are missing onFinish later skips
        // hiding.
        productHidden = true;
        if (rootView.findViewById(R.id.tv_product_opencamera) == null){
            return;
        }
        rootView.findViewById(R.id.tv_product_opencamera).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_productTime).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_askgirl_open_camera).setVisibility(View.GONE);
        rootView.findViewById(R.id.rel_newAnchor_prodect_newcall).setVisibility(View.GONE);
    }

    public void cancelTimers(){
        // A null token removes every pending callback on this handler, including the five-second
        // popup dismissal.
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
    }
    public void show() {

        rootView = activity.findViewById(R.id.rel_newAnchor_prodect_newcall);
        timeText = rootView.findViewById(R.id.tv_productTime);
        CamdyImageView view = rootView.findViewById(R.id.iv_product_camdyImage);
        ImageUtils.onBlurCover(PelvobexUserModel.getUserHeadImg(), view,3,10);
        ImageUtils.loadImg((ImageView) rootView.findViewById(R.id.iv_product_user), PelvobexUserModel.getUserHeadImg());
        showPopup(rootView);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The popup may not exist if showPopup never assigned it.
                if (popupWindow!=null)
                popupWindow.dismiss();
            }
        },5000);
        // 20 * 3 * 1000 gives 60,000 ms ticking every 1,000 ms; integer division drops the
        // fraction, so 59,400 ms left shows "59s".
        countDownTimer = new CountDownTimer(20 * 3 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeText.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                timeUp = true;
                if (productHidden){
                    return;
                }
                hideProductViews();
            }
        }.start();
    }

    public void showPopup(View view) {
        // Inflated with no parent, since the PopupWindow supplies its own container.
        View popView = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.layout_pop_askgirl_open, null);
        popView.measure(0, 0);
        // The popup is 156 by 44 dp and focusable.
        popupWindow = new PopupWindow(popView,
                ScreenUtil.dp2px(AppContextHolder.getContext(),156),  ScreenUtil.dp2px(AppContextHolder.getContext(),44), true);

        popupWindow.setBackgroundDrawable(new ColorDrawable());
        try {
            // The x offset centres the popup within the left half: on a 1080 px screen at density
            // 3, (540 - 468) / 2 = 36 px; the y offset is 5 dp below the anchor.
            popupWindow.showAsDropDown(view, (ScreenUtil.getScreenWidth(AppContextHolder.getContext())/2 - ScreenUtil.dp2px(AppContextHolder.getContext(),156))/2, ScreenUtil.dp2px(AppContextHolder.getContext(),5));
        } catch (Exception e) {

        }
    }
    public void playVoiceSvga(){
        // Before show() there is no layout to find the animation view in, so nothing is played.
        if (rootView == null){
            return;
        }
        // Runs on the UI thread and plays the speak_voice_new.svga asset in iv_svga_voice when
        // that view exists.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SVGAImageView syv_voice = AskGirlCameraPopup.this.rootView.findViewById(R.id.iv_svga_voice); //将SVGA动画视图对象赋值给变量
                if (syv_voice != null){
                    SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "speak_voice_new.svga", syv_voice);
                }
            }
        });
    }
}
