/*
 * Builds a full-screen dialog that, as soon as it is constructed, enrolls the current user in two
 * activities (types "108" and "109") through HomeModel.joinActivity and fills award counts from
 * each reply. The two reply callbacks share the get108Success and get109Success flags, and a
 * callback that finds both set calls queryCardNum, which asks QueryMatchCardHelper for the card
 * count and then posts two EventBus events. Show and dismiss each run a 200 ms scale and fade. The
 * real window dismissal waits for the fade-out to end and is guarded by isDismissing.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import app.fileutil.ClickGuard;

import com.opensource.svgaplayer.SVGAImageView;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.helper.QueryMatchCardHelper;
import com.obnotro.freecall.home.home.HomeActivity;
import com.obnotro.freecall.home.home.data.JoinActivityCardBean;
import com.obnotro.freecall.home.home.data.JoinActivityCardBeanExtra;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.freecall.home.network.data.QueryDailySignInAo;
import com.obnotro.service.data.EventBusBaseData;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class BeVipAndGetFreeCardDialog extends Dialog implements View.OnClickListener {

    private View mContentView;
    private View mDialogView;
    public String url = "https://share.example/invite";
    /**
     * Each flag is set to true at the top of its request's onSuccess and is never reset. If one
     * request never succeeds, its flag stays false and queryCardNum is not reached from either
     * callback.
     */
    public boolean get108Success,get109Success;
    /**
     * Whether it is exiting
     * 是否正在退出
     */
    private boolean isDismissing;

    private OnPositiveClickListener mOnPositiveClickListener;
    private OnNegativeClickListener mOnNegativeClickListener;
    /**
     * Count passed in by the caller; zero versus non-zero only decides whether tv_beannum gets
     * text.
     */
    private int prsents;
    private Activity activity;

    public BeVipAndGetFreeCardDialog(@NonNull Activity context, int prsents) {
        super(context, R.style.MyDialogStyle);
        this.prsents = prsents;
        this.activity = context;
        // init runs inside try, so an exception while inflating or starting the requests is
        // printed and not thrown to the caller, leaving the dialog possibly without its views.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Makes the window MATCH_PARENT in both directions with zero decor padding so the layout
     * covers the screen; ll_dialog is the inner view that the show and dismiss scale animations
     * act on.
     */
    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bevipandgetfreecard, null, false);
        setContentView(mContentView);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Cancelable, so back press and outside taps cancel the dialog, which goes through the
        // overridden dismiss and its animation.
        setCancelable(true);//true：点击其他区域，弹指示框消失；false：点击其他区域，弹指示框不消失
        mDialogView = mContentView.findViewById(R.id.ll_dialog);

        SVGAImageView svga = mContentView.findViewById(R.id.svga) ;

        mContentView.findViewById(R.id.tv_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside HomeActivity it switches to item 1 and closes; anywhere else it finishes
                // the host activity and posts a goRecommend event for subscribers before closing.
                if (activity instanceof HomeActivity){
                    ((HomeActivity)activity).setChoiceItem(1);
                    dismiss();
                }else{
                    activity.finish();
                    EventBusBaseData eventBusBaseData = new EventBusBaseData();
                    eventBusBaseData.KEY = EventBusBaseData.goRecommend;
                    EventBus.getDefault().post(eventBusBaseData);
                    dismiss();
                }

            }
        });


        TextView beannum = findViewById(R.id.tv_beannum) ;
        // In both branches the bean icon and count stay GONE; a non-zero prsents only sets the
        // text, e.g. 5 becomes "+5".
        if (prsents == 0){
            findViewById(R.id.iv_bean).setVisibility(View.GONE);
            beannum.setVisibility(View.GONE);
        }else{
            findViewById(R.id.iv_bean).setVisibility(View.GONE);
            beannum.setVisibility(View.GONE);
            beannum.setText("+"+prsents);
        }

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The requests start during construction, before show, so replies can update views of a
        // dialog that is not yet visible.
        jionActivity();
    }

    /**
     * Sends two independent join requests; their callbacks may run in either order, and the shared
     * flags make the card query wait for both.
     */
    private void jionActivity() {
        QueryDailySignInAo queryDailySignInAo = new QueryDailySignInAo();
        queryDailySignInAo.userId = PelvobexUserModel.getUserId();
        queryDailySignInAo.activityType = "108";
        QueryDailySignInAo.ExtraBean extraBean = new QueryDailySignInAo.ExtraBean();
        // The extra bean (recType 1, downloadWafa 0) is serialized to a JSON string by JsonUtil;
        // the "109" request below sends no extra.
        extraBean.recType = 1;
        extraBean.downloadWafa = 0;
        queryDailySignInAo.extra =  JsonUtil.parseObj2Json(extraBean);
        HomeModel.joinActivity(queryDailySignInAo, new RetrofitCallback<JoinActivityCardBeanExtra>() {
            @Override
            public void onSuccess(JoinActivityCardBeanExtra joinActivityCardBeanExtra) {
                // The flag is set before the null check, so a null reply still counts as done: the
                // dialog is dismissed, and the joint check below can still fire.
                get108Success=true;
                if (joinActivityCardBeanExtra==null){
                    dismiss();
                }else{
                    // The reply's extra field is itself JSON and is parsed into
                    // JoinActivityCardBean. Only the first received award's goodsNum is written to
                    // tv_num; a missing or empty list leaves tv_num unchanged.
                    JoinActivityCardBean joinActivityCardBean =JsonUtil.parseDataC(joinActivityCardBeanExtra.getExtra(),JoinActivityCardBean.class);
                    if (joinActivityCardBean!=null){

                        List<JoinActivityCardBean.ReceivedAwardsBean> list =joinActivityCardBean.receivedAwards;
                        if (list !=null && list.size()>0){
                            ((TextView)findViewById(R.id.tv_num)).setText(String.valueOf(joinActivityCardBean.receivedAwards.get(0).goodsNum ));
                        }
                    }
                }

                if (get109Success && get108Success){
                    queryCardNum();
                }
            }
        });

        // Reuses the variable with a fresh request object so none of the "108" fields carry over.
        queryDailySignInAo = new QueryDailySignInAo();
        queryDailySignInAo.userId = PelvobexUserModel.getUserId();
        queryDailySignInAo.activityType = "109";
        HomeModel.joinActivity(queryDailySignInAo, new RetrofitCallback<JoinActivityCardBeanExtra>() {
            @Override
            public void onSuccess(JoinActivityCardBeanExtra joinActivityCardBeanExtra) {
                get109Success=true;
                if (joinActivityCardBeanExtra==null){
                    // A null reply dismisses and returns early, skipping the joint check, so
                    // queryCardNum then runs only if the "108" callback arrives afterwards.
                    dismiss();
                    return;
                }
                // The extra string is read as a raw JSONObject. A missing "count" hides grop_2; a
                // present one shows grop_2 and writes it into tv_num2. Malformed JSON is caught
                // and printed, and the flow still reaches the joint check.
                String joinActivityCardBean =joinActivityCardBeanExtra.getExtra();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(joinActivityCardBean);
                    String count = null;
                    if (jsonObject.has("count")) {
                        count = jsonObject.getString("count");
                    }
                    if (count==null){
                        findViewById(R.id.grop_2).setVisibility(View.GONE);
                    }else{
                        findViewById(R.id.grop_2).setVisibility(View.VISIBLE);
                    }
                    if (count != null) {
                        ((TextView)findViewById(R.id.tv_num2)).setText(count);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (get109Success && get108Success){
                    queryCardNum();
                }
            }
        });
    }

    /**
     * The returned cardNum is not read. The method posts getMatchCard with map {"from": "bevip"}
     * so subscribers can tell the source, then posts refreshFreeLinkState.
     */
    private void queryCardNum() {
        QueryMatchCardHelper.queryMatchCardNum(new QueryMatchCardHelper.MatchCradListener() {
            @Override
            public void queryMatchCardFinish(long cardNum) {
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.getMatchCard;
                eventBusBaseData.map = new HashMap<>();
                eventBusBaseData.map.put("from","bevip");
                EventBus.getDefault().post(eventBusBaseData);

                EventBusBaseData homeEvent = new EventBusBaseData();
                homeEvent.KEY = EventBusBaseData.refreshFreeLinkState;
                EventBus.getDefault().post(homeEvent);
            }
        });
    }

    /**
     * dismiss Dialog
     * 隐藏dialog对话框
     */
    @Override
    public void dismiss() {
        // Routes the plain dismiss, which cancel also reaches, into the animated version.
        dismiss(null);
    }

    @Override
    public void onClick(View v) {
        // Only applies the fast-click guard; the buttons are wired to their own anonymous
        // listeners in init.
        if (ClickGuard.isFastClick()) return;

    }


    public void setOnNegativeClickListener(OnNegativeClickListener l) {
        this.mOnNegativeClickListener = l;
    }

    public void setOnPositiveClickListener(OnPositiveClickListener l) {
        this.mOnPositiveClickListener = l;
    }
    @Override
    public void show() {
        try {
            // Returns silently if the dialog is already showing or the host activity is finishing;
            // the isDestroyed check is limited to API 17 and above, where that method exists.
            if (isShowing() || (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                    return;
                }
            }
            super.show();

            // Starts after super.show so the views are attached. The card scales from 80% to 100%
            // around its centre (pivots 0.5 relative to itself) while the whole content fades from
            // 0 to 1, both over 200 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            mDialogView.startAnimation(scaleAnimation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses the show animation. The Dialog's own dismiss runs only in onAnimationEnd, so the
     * window stays until the fade to 0 finishes.
     */
    public void dismiss(final Runnable runnable) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        mDialogView.startAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                BeVipAndGetFreeCardDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Returns this for chaining; the argument is not read.
     */
    public BeVipAndGetFreeCardDialog setDes(String des) {
        return this;
    }

    public BeVipAndGetFreeCardDialog setBtnStartText(String btnText) {
        return this;
    }


    public interface OnPositiveClickListener {
        void onClick();
    }


    public interface OnNegativeClickListener {
        void onClick();
    }
}
