/*
 * Shows an eight-slot prize wheel in a full-width dialog that the back key and outside taps cannot
 * close, fills its slots from a lucky-wheel query, and spins to the prize the server picks.
 * Building it with an Activity inflates the layout, binds the eight slot views in wheel order and
 * starts the query. The spin button then joins the activity, and the returned prize's sort value
 * is matched to a slot to get the target angle. The wheel view is rotated by an object animator,
 * and one second after it stops the dialog closes and a result dialog for the prize opens. The
 * isRequest flag blocks a second spin until the current request fails or its result is shown.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import app.context.AppContextHolder;
import app.fileutil.ClickGuard;

import com.opensource.svgaplayer.SVGAImageView;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.EaseCubicInterpolator;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.helper.PelvobexAccountDetailHelper;
import com.obnotro.freecall.home.helper.QueryMatchCardHelper;
import com.obnotro.freecall.home.home.data.JionActivityBean;
import com.obnotro.freecall.home.home.data.LuckBean;
import com.obnotro.freecall.home.home.data.LuckWeelResult;
import com.obnotro.freecall.home.home.data.QueryLuckWheelBean;
import com.obnotro.freecall.home.network.NetworkProxy;
import com.obnotro.freecall.home.network.data.QueryDailySignInAo;
import com.obnotro.service.data.EventBusBaseData;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class LuckWeelDialog extends Dialog implements View.OnClickListener {
    private View mContentView;
    private View mDialogView;
    private OnPositiveClickListener mOnPositiveClickListener;
    private OnNegativeClickListener mOnNegativeClickListener;

    /**
     * Set while the closing animation runs, so repeated dismiss calls start only one animation and
     * one real dismiss.
     */
    private boolean isDismissing;

    public Activity activity;
    public View parent_gift;
    /**
     * Rotation the spin animator starts from, in degrees.
     */
    public float startAngle=0;
    /**
     * Slot index, 0 to 7, of the last matched prize; it keeps its old value when no slot's sort
     * matches the result.
     */
    public int luckPosition=0;
    /**
     * Final rotation in degrees, set in jionActivity just before the spin starts.
     */
    public float toAngle=0;
    /**
     * Main-looper handler used for the one-second pause between the wheel stopping and the result
     * dialog opening.
     */
    public Handler handler=new Handler(Looper.getMainLooper());
    /**
     * Eight slots in the order their views sit around the wheel; list index equals each bean's
     * position and also the index of the award that fills it.
     */
    public  List<LuckBean> luckBeans;
    public TextView tv_pan_num;
    public SVGAImageView svgaImageView;
    /**
     * Last successful wheel query; it stays null until getData succeeds, and the spin button
     * refuses to spin while it is null.
     */
    public QueryLuckWheelBean queryLuckWheelBean;
    /**
     * True from the moment a join request is sent until it fails or its result dialog is shown.
     */
    public boolean isRequest;

    /**
     * This constructor and the next one skip init, so no layout is inflated and the views the
     * other methods use stay null.
     */
    public LuckWeelDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public LuckWeelDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Only this constructor stores the activity and builds the wheel; any exception thrown in init
     * is printed and swallowed.
     */
    public LuckWeelDialog(@NonNull Activity context) {
        super(context, R.style.ActionSheetDialogStyle);
        activity =context;
        try {
            init();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void init() {
        // Inflated without a parent, so the dialog window's layout params set below decide its
        // size.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_luck_wheel, null, false);
        setContentView(mContentView);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // The close icon and the end of a spin are the only ways this dialog closes itself.
        setCancelable(false);

        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        parent_gift= findViewById(R.id.parent_gift);
        tv_pan_num=findViewById(R.id.tv_pan_num);
        luckBeans=new ArrayList<>();

        // The view ids are not in numeric order; position i must match the wheel slot whose angle
        // is i times 45 degrees, so changing this order moves where the spin stops.
        LuckBean luckBean=new LuckBean(findViewById(R.id.iv_2),findViewById(R.id.tv_2),0);
        luckBeans.add(luckBean);
        luckBean=new LuckBean(findViewById(R.id.iv_1),findViewById(R.id.tv_1),1);
        luckBeans.add(luckBean);
        luckBean=new LuckBean(findViewById(R.id.iv_8),findViewById(R.id.tv_8),2);
        luckBeans.add(luckBean);
        luckBean=new LuckBean(findViewById(R.id.iv_7),findViewById(R.id.tv_7),3);
        luckBeans.add(luckBean);
        luckBean=new LuckBean(findViewById(R.id.iv_6),findViewById(R.id.tv_6),4);
        luckBeans.add(luckBean);
        luckBean=new LuckBean(findViewById(R.id.iv_5),findViewById(R.id.tv_5),5);
        luckBeans.add(luckBean);
        luckBean=new LuckBean(findViewById(R.id.iv_4),findViewById(R.id.tv_4),6);
        luckBeans.add(luckBean);
        luckBean=new LuckBean(findViewById(R.id.iv_3),findViewById(R.id.tv_3),7);
        luckBeans.add(luckBean);

        svgaImageView=findViewById(R.id.svga);
        // Idle animation; startAnimation swaps it for the spinning one.
        SVGUtils.loadAssetsImage(AppContextHolder.getAppContext(), "shan_normal.svga", svgaImageView);

        findViewById(R.id.iv_spin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spinning needs loaded wheel data and a balance above zero; otherwise a toast is
                // shown and no request is sent.
                if(queryLuckWheelBean==null||queryLuckWheelBean.getLuckyWheelBalance()==0){
                    com.dordeno.vivashow.library.commonutils.ToastUtils.show(getContext().getString(R.string.str_no_turntable));
                    return;
                }
                jionActivity();
            }
        });

        mContentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs last so the slot beans exist before the query response fills them.
        getData();
    }
    private void jionActivity(){
        // Ignores taps while a join request or spin is in progress.
        if(isRequest){
            return;
        }
        isRequest=true;

        QueryDailySignInAo queryDailySignInAo = new QueryDailySignInAo();
        queryDailySignInAo.activityType = "44";
        queryDailySignInAo.userId = PelvobexUserModel.getUser(AppContextHolder.getAppContext()).userInfo.userId;
        NetworkProxy.joinActivity(queryDailySignInAo, new RetrofitCallback<JionActivityBean>() {
            @Override
            public void onSuccess(JionActivityBean jionActivityBean) {
                // The response can arrive after the host activity has closed; nothing is touched
                // then, and isRequest stays set.
                if(activity==null||activity.isDestroyed()||activity.isFinishing()){
                    return;
                }
                // Both refreshes start before the spin, since joining can change the match card
                // count and the gold balance.
                queryMachCardNum();
                getAccount();

                if(jionActivityBean!=null&&!TextUtils.isEmpty(jionActivityBean.extra)){
                    LuckWeelResult luckWeelResult= JsonUtil.parseDataC(jionActivityBean.extra,LuckWeelResult.class);
                    if(luckWeelResult!=null){
                        // Redraws until num is 4 to 9, so the wheel always makes four to nine full
                        // turns.
                        int num= new Random().nextInt(10);
                        while (num<4){
                            num= new Random().nextInt(10);
                        }
                        for (LuckBean bean:luckBeans){
                            if(bean.sort==luckWeelResult.sort){
                                luckPosition=bean.position;
                                break;
                            }
                        }
                        // Each slot spans 45 degrees and 22.5 lands on its centre; for position 3
                        // and num 5 this gives 135 + 22.5 + 1800 = 1957.5 degrees.
                        toAngle=luckPosition*45+22.5f+num*360;
                        startAnimation(luckWeelResult);
                    }
                }
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                isRequest=false;
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                isRequest=false;
            }
        });
    }
    /**
     * 查询匹配卡数量
     */
    private void queryMachCardNum() {
        QueryMatchCardHelper.queryMatchCardNum(new QueryMatchCardHelper.MatchCradListener() {
            @Override
            public void queryMatchCardFinish(long result) {
                //匹配卡数量
                EventBusBaseData busData = new EventBusBaseData();
                // When the count query finishes, posts a match card event tagged with a from
                // value, then a separate event to refresh the free link state.
                busData.KEY = EventBusBaseData.getMatchCard;
                busData.map = new HashMap<>();
                busData.map.put("from", "bevip");
                EventBus.getDefault().post(busData);

                busData = new EventBusBaseData();
                busData.KEY = EventBusBaseData.refreshFreeLinkState;
                EventBus.getDefault().post(busData);
            }
        });
    }
    private void getAccount() {
        // Asks the helper to refresh the gold balance; the success callback does nothing here.
        PelvobexAccountDetailHelper.getAccountGold(new PelvobexAccountDetailHelper.OnSuccessListener() {
            @Override
            public void onSuccess() {
            }
        });
    }

    private void getData() {
        QueryDailySignInAo queryDailySignInAo = new QueryDailySignInAo();
        queryDailySignInAo.userId = PelvobexUserModel.getUser(AppContextHolder.getAppContext()).userInfo.userId;
        NetworkProxy.queryLuckyWheel(queryDailySignInAo, new RetrofitCallback<QueryLuckWheelBean>() {
            @Override
            public void onSuccess(QueryLuckWheelBean queryDailySignInBean) {
                if(activity==null||activity.isFinishing()||activity.isDestroyed()){
                    return;
                }
               // The wheel has exactly eight slots, so a null response or any award count other
               // than eight closes the dialog instead of filling it.
               if(queryDailySignInBean==null||queryDailySignInBean.awards==null|| queryDailySignInBean.awards.size()!=8){
                   dismiss();
               }else{
                   queryLuckWheelBean=queryDailySignInBean;
                   // Award i fills slot bean i, copying the image, count, sort and type the spin
                   // result is matched against.
                   for (int i=0;i<queryDailySignInBean.awards.size();i++) {
                       LuckBean luckBean = luckBeans.get(i);
                       QueryLuckWheelBean.AwardsBean awardsBean=queryDailySignInBean.awards.get(i);
                       luckBean.imgUrl=awardsBean.getImgUrl();
                       luckBean.num=awardsBean.getCount();
                       luckBean.sort=awardsBean.sort;
                       luckBean.type=awardsBean.getType();

                       ImageUtils.loadImgWithDefaultImage(luckBean.iv,luckBean.imgUrl,R.drawable.icon_luckyweel_default);
                       luckBean.tv.setText("x"+luckBean.num);
                       // Type 0 marks an empty prize, whose label shows the thanks text in place
                       // of the count.
                       if(luckBean.type==0){
                           luckBean.tv.setText(getContext().getString(R.string.str_thanks));
                       }
                   }
                   tv_pan_num.setText("x"+queryDailySignInBean.getLuckyWheelBalance());
               }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(ClickGuard.check()){

        }
    }

    public LuckWeelDialog setBtnStartText(String value){
        return this;
    }

    public LuckWeelDialog setDes(String des){
        return this;
    }
    public interface OnPositiveClickListener {
        void onClick();
    }
    public interface OnNegativeClickListener {
        void onClick();
    }

    public void setOnNegativeClickListener(OnNegativeClickListener onNegativeClickListener) {
        this.mOnNegativeClickListener = onNegativeClickListener;
    }

    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        this.mOnPositiveClickListener = onPositiveClickListener;
    }


    @Override
    public void show() {
        try {
            if (isShowing()) {
                return;
            }
            // Showing a dialog for a finishing or destroyed activity can throw, so these checks
            // return first, and any other exception from showing is swallowed.
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 17 && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                return;
            }
            super.show();

            // Grows the panel from 80 to 100 percent around its centre while the content fades in,
            // both over 200 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                    Animation.RELATIVE_TO_SELF , 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            mDialogView.startAnimation(scaleAnimation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);
        }catch (Exception e){

        }
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }
    /**
     * The window is only removed when the 200 ms fade-out ends; the runnable argument is not used.
     */
    public void dismiss(final Runnable runnable) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;


        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        mDialogView.startAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1,0);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Calls Dialog's own dismiss, because this class's dismiss would only start the
                // animation again.
                LuckWeelDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    private void startAnimation(LuckWeelResult luckWeelResult) {
        // Rotates the wheel container from startAngle to toAngle over four seconds, with a cubic
        // ease so the spin slows as it nears the prize.
        ObjectAnimator animator= ObjectAnimator.ofFloat(parent_gift,"rotation",startAngle,toAngle);
        animator.setDuration(4000);
        animator.setRepeatCount(0);
        animator.setInterpolator(new EaseCubicInterpolator(0.36f, 0.18f, 0.0f, 0.88f));
        animator.start();

        SVGUtils.loadAssetsImage(AppContextHolder.getAppContext(), "shan_start.svga", svgaImageView);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Waits one second after the wheel stops, closes this dialog, clears isRequest and
                // opens the result dialog chosen by the prize type, type 0 taking the empty-prize
                // dialog.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        isRequest=false;
                        if(luckWeelResult.type==0){
                            new LuckPanResultGetNullDialog(activity,luckWeelResult).show();
                        }else{
                            new LuckPanResultDialog(activity,luckWeelResult).show();
                        }
                    }
                },1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
