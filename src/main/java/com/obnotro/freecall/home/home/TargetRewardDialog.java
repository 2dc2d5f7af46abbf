/*
 * Builds and runs a reward popup from a TargetRewardBean. The constructor stores the bean, and
 * init inflates the layout and fills it: one title view chosen by bean.type, up to six
 * letter-class labels picked by bean.indexList, gift progress, the reward amount and icon, and an
 * optional gift row. show and dismiss wrap the platform Dialog in 200 ms scale-and-fade
 * animations. The real Dialog dismiss runs only when the closing fade ends, and isDismissing
 * blocks repeat calls until then.
 */
package com.obnotro.freecall.home.home;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.context.AppContextHolder;
import app.fileutil.ClickGuard;

import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.TargetRewardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 目标任务奖励成功提示框
 */
public class TargetRewardDialog extends Dialog implements View.OnClickListener {
    /**
     * mContentView is the inflated root that fades, and mDialogView below is the inner ll_dialog
     * view that scales.
     */
    private View mContentView;
    private View mDialogView;
    private TextView mTvTitle, mTvTotalGift, mTvDiamonds;
    /**
     * True from the start of the closing animation until its fade ends; while it is set, further
     * dismiss calls do nothing.
     */
    private boolean isDismissing;
    private TextView btn_get;
    private TextView tv_class_1,tv_class_2,tv_class_3,tv_class_4,tv_class_5,tv_class_6;
    private ImageView iv_reward;
    private TargetRewardBean bean;
    /**
     * bean must be non-null, because init reads it straight away.
     */
    public TargetRewardDialog(@NonNull Context context, TargetRewardBean bean) {
        super(context);
        this.bean = bean;
        init();

    }

    private void init() {

        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_target_reward, null, false);
        setContentView(mContentView);
        // A fully transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(true);

        // Exactly one title view is made visible, picked by type: 0 gives tv_title_room, 1
        // tv_title_anchor, 2 tv_title_cproom and 3 tv_title_new_fans.
        if (bean.type == 0) {
            mTvTitle = findViewById(R.id.tv_title_room);
        } else if (bean.type == 1) {
            mTvTitle = findViewById(R.id.tv_title_anchor);
        }else if (bean.type == 2) {
            mTvTitle = findViewById(R.id.tv_title_cproom);
        }else if (bean.type == 3) {
            mTvTitle = findViewById(R.id.tv_title_new_fans);
        }
        mTvTitle.setVisibility(View.VISIBLE);

        mTvTotalGift = findViewById(R.id.tv_total_gift);
        mTvDiamonds = findViewById(R.id.tv_reward_gems);
        iv_reward = findViewById(R.id.iv_reward);
        tv_class_1 = findViewById(R.id.tv_class_1);
        tv_class_2 = findViewById(R.id.tv_class_2);
        tv_class_3 = findViewById(R.id.tv_class_3);
        tv_class_4 = findViewById(R.id.tv_class_4);
        tv_class_5 = findViewById(R.id.tv_class_5);
        tv_class_6 = findViewById(R.id.tv_class_6);

        // The order matters: entry i of indexList fills the i-th label here.
        List<TextView> textViews = new ArrayList<>();
        textViews.add(tv_class_1);textViews.add(tv_class_2);textViews.add(tv_class_3);
        textViews.add(tv_class_4);textViews.add(tv_class_5);textViews.add(tv_class_6);

        // Holds 26 strings, str_class_a through str_class_z, each with a trailing space, so every
        // value in indexList must lie from 0 to 25.
        List<String> list_words=new ArrayList<>();
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_a)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_b)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_c)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_d)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_e)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_f)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_g)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_h)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_i)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_j)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_k)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_l)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_m)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_n)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_o)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_p)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_q)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_r)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_s)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_t)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_u)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_v)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_w)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_x)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_y)+" ");
        list_words.add(AppContextHolder.getContext().getString(R.string.str_class_z)+" ");

        if (bean.indexList!=null){
            // At most six labels are filled. For example, indexList {2,0,4,1,3,5,7} has length 7,
            // so only the first six entries are used: label 1 gets str_class_c, label 2 gets
            // str_class_a, and so on, and 7 is ignored.
            int len=bean.indexList.length>6?6:bean.indexList.length;
            for (int i = 0; i < len; i++) {
                textViews.get(i).setVisibility(View.VISIBLE);
                textViews.get(i).setText(list_words.get(bean.indexList[i]));
            }
        }


        // Type 2 hides the total-gift row. Other types format the progress as "cur/limit", so
        // giftCurExp 30 and giftExpLimit 100 put "30/100" into str_total_room_gift.
        if (bean.type==2){
            findViewById(R.id.ll_tltal_gift).setVisibility(View.GONE);
        }else {
            mTvTotalGift.setText(getContext().getString(R.string.str_total_room_gift, bean.giftCurExp + "/" + bean.giftExpLimit));
        }
        // A reward of 50 displays as "+50 ".
        mTvDiamonds.setText("+"+String.valueOf(bean.reward) + " ");
        // A rewardType of 0 shows the gem icon, and any other value shows the diamond icon.
        if(bean.rewardType == 0){
            iv_reward.setBackgroundResource(R.drawable.icon_gem_80);
        }else{
            iv_reward.setBackgroundResource(R.drawable.icon_diamond_80);
        }
        mDialogView = mContentView.findViewById(R.id.ll_dialog);

        btn_get = mContentView.findViewById(R.id.btn_get);
        btn_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through the overridden dismiss, so the closing animation plays before
                // the window closes.
                dismiss();
            }
        });

        // Type 3 also hides the top section and the total-gift row, even though that row's text
        // was already set above.
        if (bean.type==3){//新粉丝
            findViewById(R.id.rel_top1).setVisibility(View.GONE);
            findViewById(R.id.ll_tltal_gift).setVisibility(View.GONE);
        }

        // The loop leaves the last key the map yields. For a one-entry map such as {url: 3}, the
        // row loads url as the image through ImageUtils and shows "x3 ".
        String firstReward=null;
        if (bean.giftReward!=null){
            for (String tg:bean.giftReward.keySet()){
                firstReward=tg;
            }
        }
        // The gift row appears only when the map is non-null and the chosen key is non-empty.
        if (!TextUtils.isEmpty(firstReward)){
            findViewById(R.id.parent_gift).setVisibility(View.VISIBLE);
            ImageView iv_gift = findViewById(R.id.iv_gift_pic);
            ImageUtils.loadImg(iv_gift, firstReward);
            ((TextView)findViewById(R.id.tv_gift_num)).setText("x"+bean.giftReward.get(firstReward)+" ");
        }


    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
    }

    @Override
    public void show() {
        // Returning here keeps an already visible dialog from replaying its opening animation.
        if (isShowing()) {
            return;
        }
        // 判断activity是否还存活
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        // Activity.isDestroyed exists only from API 17, hence the version check. Showing over a
        // finishing or destroyed Activity would attach a window to a dead host, so these checks
        // return silently instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
            return;
        }
        super.show();
        // The inner view scales from 80% to 100% around its centre (pivot 0.5 of its own size)
        // while the root fades from 0 to 1, both over 200 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        mDialogView.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

    }

    @Override
    public void dismiss() {
        // The no-argument dismiss routes through the animated version.
        dismiss(null);
    }

    public void dismiss(final Runnable completeRunnable) {
        // A call made while the closing animation is running is ignored.
        if (isDismissing)
            return;
        isDismissing = true;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        mDialogView.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        // The listener sits on the fade, whose end triggers the actual close. The scale has the
        // same 200 ms duration, so both end together.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared so that a later show and dismiss cycle can animate again.
                isDismissing = false;
                // The qualified super call reaches Dialog.dismiss directly. A plain dismiss() here
                // would resolve to the override and start another closing animation instead of
                // closing.
                TargetRewardDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
