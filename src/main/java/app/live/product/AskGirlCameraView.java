/*
 * Shows the same camera prompt as the popup variant, but in place, with no popup. The constructor
 * inflates a ViewStub, binds rel_newAnchor_prodect, loads the user's head image blurred and plain,
 * hides the open-camera hint after five seconds and starts a sixty-second countdown printed in
 * seconds. When the countdown ends, hideProductViews hides the prompt unless already hidden;
 * cancelTimers stops both timers.
 */
package app.live.product;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import app.context.AppContextHolder;

import com.opensource.svgaplayer.SVGAImageView;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.common.widget.CamdyImageView;

import app.R;

import io.agora.openlive.activities.LiveActivity;

public class AskGirlCameraView {
    public TextView timeText;
    private View rootView;
    private boolean timeUp;
    /**
     * Set by hideProductViews so onFinish does not hide the views a second time.
     */
    public  boolean productHidden;
    public Handler handler = new Handler(Looper.getMainLooper());
    public CountDownTimer countDownTimer;
    private LiveActivity activity;

    public AskGirlCameraView(LiveActivity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        // A ViewStub can be inflated only once and is replaced in the layout, so a second instance
        // on the same activity finds no stub here and fails.
        ViewStub stub = activity.findViewById(R.id.view_stub_newanchor_product);
        stub.inflate();
        // Looked up on the activity only after the stub has inflated the layout that holds it.
        rootView = ( activity.findViewById(R.id.rel_newAnchor_prodect));
        timeText = rootView.findViewById(R.id.tv_productTime);
        CamdyImageView view = rootView.findViewById(R.id.iv_product_camdyImage);
        ImageUtils.onBlurCover(PelvobexUserModel.getUserHeadImg(), view,3,10);
        ImageUtils.loadImg((ImageView) rootView.findViewById(R.id.iv_product_user), PelvobexUserModel.getUserHeadImg());
        // Hides only the hint text; the rest of the prompt stays until the countdown ends or
        // hideProductViews runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rootView.findViewById(R.id.tv_askgirl_open_camera).setVisibility(View.GONE);
            }
        },5000);
        // 60,000 ms counted down in 1,000 ms steps; 59,400 ms left prints "59s" because integer
        // division drops the fraction.
        countDownTimer = new CountDownTimer(20*3*1000, 1000) {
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
    public void showCameraButton(){
        // rootView was found by this same id, and findViewById matches the view itself first, so
        // this normally returns rootView.
        if (rootView.findViewById(R.id.rel_newAnchor_prodect)!=null) {
            rootView.findViewById(R.id.rel_newAnchor_prodect).setVisibility(View.VISIBLE);
        }
    }
    public void hideProductViews(){
        // Set before the null check so onFinish later skips hiding even when the views are
        // missing.
        productHidden = true;
        if (rootView.findViewById(R.id.tv_product_opencamera) == null){
            return;
        }
        rootView.findViewById(R.id.tv_product_opencamera).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_productTime).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_askgirl_open_camera).setVisibility(View.GONE);
        rootView.findViewById(R.id.rel_newAnchor_prodect).setVisibility(View.GONE);
    }
    public void cancelTimers(){
        // Removes the pending hint-hiding callback along with anything else queued on this
        // handler.
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
    }
    /**
     * No null check is needed here because the constructor always binds rootView.
     */
    public void playVoiceSvga(){
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SVGAImageView syv_voice = rootView.findViewById(R.id.iv_svga_voice); //将SVGA动画视图对象赋值给变量
                if (syv_voice != null){
                    SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "speak_voice_new.svga", syv_voice);
                }
            }
        });
    }
}
