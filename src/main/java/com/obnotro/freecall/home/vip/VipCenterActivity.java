/*
 * Shows the signed-in user's VIP page: name, avatar, VIP expiry date, level badges and a progress
 * bar toward the next level. afterInject binds the views, flips the back arrow for right-to-left
 * layouts, sets click listeners and calls refreshUserInfo. refreshUserInfo reads the locally
 * stored user and sends two network requests; their callbacks fill in the due date and the level
 * widgets. The level callback also writes the returned grade back into the stored user and
 * re-themes the page by grade band. The renew button opens the VIP purchase screen and sets static
 * tracking fields.
 */
package com.obnotro.freecall.home.vip;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.service.ServiceLocator;
import core.platform.module.tracking.TrackParams;
import app.context.AppContextHolder;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.user.AccountAo;
import com.obnotro.freecall.common.user.AccountDetail;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.user.UserLevelBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.RTLUtil;
import com.obnotro.freecall.common.widget.RadiusImageView;
import com.obnotro.freecall.common.widget.UserLevelView;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.network.NetworkProxy;
import io.agora.openlive.data.QueryLevelAo;
import com.obnotro.freecall.home.purchase.data.PurchaseProxy;
import com.obnotro.service.pelvobex.PelvobexService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

public class VipCenterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tvName;
    private String nickname;
    private String avatarUrl;
    private TextView tvDueDate;
    private String vipExpire;
    private UserInfoBean userInfo;
    private RegisterBean registerBean;
    private RadiusImageView iv_avatar;
    private UserLevelView mIvLevel, mIvLevelCur, mIvLevelNext;
    private View view_line_left, view_line, view_dot;
    private ImageView mIvBgTop;
    private TextView tv_exp;
    private TextView tv_renew;
    private TextView tv_reach_lv;
    /**
     * Top grade: at this grade the next-level badge is hidden, the progress fill is drawn at full
     * width and the experience text is hidden.
     */
    private static final int MaxGrade = 10;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vipcenter;
    }

    @Override
    public void afterInject() {
        super.afterInject();
        tvName = findViewById(R.id.tv_name_vipcenter);
        tvDueDate = findViewById(R.id.tv_due_date_vipcenter);
        iv_back = findViewById(R.id.iv_back_vipcenter);
        tv_renew = findViewById(R.id.tv_renew_vipcenter);
        iv_avatar = findViewById(R.id.iv_avatar_vipcenter);

        mIvLevel = findViewById(R.id.iv_level);
        mIvLevelCur = findViewById(R.id.iv_level_1);
        mIvLevelNext = findViewById(R.id.iv_level_2);
        tv_exp = findViewById(R.id.tv_exp);
        view_line_left = findViewById(R.id.view_line_left);
        view_line = findViewById(R.id.view_line);
        view_dot = findViewById(R.id.view_dot);
        mIvBgTop = findViewById(R.id.iv_bg_top);
        tv_reach_lv = findViewById(R.id.tv_reach_lv);
        // In right-to-left layouts the back arrow is rotated half a turn so it points toward the
        // start edge.
        if (RTLUtil.isRTL(mContext)) {
            iv_back.setRotation(180f);
        }
        iv_back.setOnClickListener(this);
        tv_renew.setOnClickListener(this);
        // Runs only after every view above is bound, because both this method and its network
        // callbacks write into those fields.
        refreshUserInfo();

        // Config value for the "Reach Lv." label; a null or empty value leaves the layout's text.
        // Non-numeric input such as "abc" or " 5" makes parseInt throw, which is caught, so the
        // label is left unchanged. "5" becomes "Reach Lv.5".
        String reachLevelValue = ServiceLocator.getService(PelvobexService.class).getAppConfigByKey("vip_customer_level");
        if(!TextUtils.isEmpty(reachLevelValue)){
            try{
               int reachLevel =  Integer.parseInt(reachLevelValue);
               tv_reach_lv.setText("Reach Lv." + reachLevel);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void refreshUserInfo() {
        registerBean = PelvobexUserModel.getUser(VipCenterActivity.this);
        // With no stored user or no userInfo nothing is requested or filled in, and the views keep
        // their layout defaults.
        if (registerBean == null) return;
        userInfo = registerBean.userInfo;
        if (userInfo == null) return;

        //find account detail
        AccountAo accountAo = new AccountAo();
        accountAo.userId = userInfo.userId;
        // Asynchronous; only the success path is handled here, so on failure the due date keeps
        // its layout text.
        PurchaseProxy.getAccountDetail(accountAo, new RetrofitCallback<AccountDetail>() {
            @Override
            public void onSuccess(AccountDetail accountDetail) {
                if (accountDetail != null) {
                    vipExpire = accountDetail.vipExpire;
                    if (vipExpire == null) return;
                    // Keeps the first 11 characters of the expiry string after the localized
                    // label, so the value must be at least 11 characters long.
                    tvDueDate.setText(getText(R.string.str_due_date) + " " + vipExpire.substring(0, 11));
                }
            }
        });

        //query level
        QueryLevelAo queryLevelAo = new QueryLevelAo();
        queryLevelAo.userId = userInfo.userId;
        NetworkProxy.queryUserLevel(queryLevelAo, new RetrofitCallback<UserLevelBean>() {

            @Override
            public void onSuccess(UserLevelBean o) {
                try {
                    // Re-reads the stored user through the application context, sets its level to
                    // the returned grade and saves it back. If no user is stored, the null
                    // dereference is caught below and shown as a toast.
                    RegisterBean user = PelvobexUserModel.getUser(AppContextHolder.getContext());
                    user.userInfo.level = o.grade;
                    PelvobexUserModel.insertUser(AppContextHolder.getContext(), user);
                    setLevel(mIvLevel, o.grade);
                    setLevel(mIvLevelCur, o.grade);
                    // At max grade the next badge is made INVISIBLE, which keeps its space in the
                    // layout. An empty nextGrade uses GONE, which removes it. Otherwise nextGrade
                    // is parsed as an int.
                    if (o.grade == MaxGrade) {
                        mIvLevelNext.setVisibility(View.INVISIBLE);
                    } else if (TextUtils.isEmpty(o.nextGrade)) {
                        mIvLevelNext.setVisibility(View.GONE);
                    } else {
                        setLevel(mIvLevelNext, Integer.parseInt(o.nextGrade));
                    }

                    // Both numbers are shown doubled: curExp 30 and upgradeExp 20 display as
                    // "60/100".
                    tv_exp.setText(o.curExp * 2 + "/" + (o.curExp + o.upgradeExp) * 2);

                    // Fill width is the track width times the share of experience earned. For a
                    // 300px track with curExp 30 and upgradeExp 20: 300 × 30/50 = 180.
                    int total = findViewById(R.id.view_line).getWidth();
                    int lineWidth = (int) (total * (o.curExp * 1.0 / (o.curExp + o.upgradeExp)));
                    // A zero width is raised to 1 so the fill stays present. This also covers
                    // curExp + upgradeExp == 0, where the NaN ratio casts to 0.
                    if (lineWidth == 0) lineWidth = 1;
                    // If the track is not laid out yet, total is 0, so 0 becomes 1 and is then
                    // capped back to 0. At max grade the fill always equals the track width.
                    if (lineWidth > total || o.grade == MaxGrade) {
                        lineWidth = total;
                    }
                    // The cast requires view_line_left to sit directly inside a ConstraintLayout.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view_line_left.getLayoutParams();
                    layoutParams.width = lineWidth;
                    view_line_left.setLayoutParams(layoutParams);

                    if (o.grade == MaxGrade) tv_exp.setVisibility(View.GONE);
                    // Themes the page by grade band: 0, 1–2, 3–5, 6–8 and 9–10. Any other grade
                    // matches no case and keeps the current styling. Bands 9–10 reuse the same
                    // renew background as grade 0.
                    switch (o.grade) {
                        case 1:
                        case 2:
                            mIvBgTop.setImageResource(R.drawable.shape_vipcenter_bg_top_1);
                            view_line.setBackgroundResource(R.drawable.shape_vipcenter_bg_top_r3_1);
                            view_line_left.setBackgroundResource(R.drawable.shape_vipcenter_bg_top_r3_1);
                            view_dot.setBackgroundResource(R.drawable.iv_dot_2);
                            tv_renew.setBackgroundResource(R.drawable.shape_vipcenter_renew_bg_2);
                            tv_exp.setBackgroundResource(R.drawable.ic_vipcenter_exp_2);
                            tv_exp.setTextColor(getResources().getColor(R.color.color_3090ff));
                            break;
                        case 0:
                            mIvBgTop.setImageResource(R.drawable.shape_vipcenter_bg_top_0);
                            view_line.setBackgroundResource(R.drawable.shape_vipcenter_bg_top_r3_0);
                            view_line_left.setBackgroundResource(R.drawable.shape_vipcenter_bg_top_r3_0);
                            view_dot.setBackgroundResource(R.drawable.iv_dot_1);
                            tv_renew.setBackgroundResource(R.drawable.shape_vipcenter_renew_bg_1);
                            tv_exp.setBackgroundResource(R.drawable.ic_vipcenter_exp_1);
                            tv_exp.setTextColor(getResources().getColor(R.color.color_a09b8b));
                            break;
                        case 3:
                        case 4:
                        case 5:
                            mIvBgTop.setImageResource(R.drawable.shape_vipcenter_bg_top_2);
                            view_line.setBackgroundResource(R.drawable.shape_vipcenter_bg_top_r3_2);
                            view_line_left.setBackgroundResource(R.drawable.shape_vipcenter_bg_top_r3_2);
                            view_dot.setBackgroundResource(R.drawable.iv_dot_3);
                            tv_renew.setBackgroundResource(R.drawable.shape_vipcenter_renew_bg_3);
                            tv_exp.setBackgroundResource(R.drawable.ic_vipcenter_exp_3);
                            tv_exp.setTextColor(getResources().getColor(R.color.color_ffbf3a));
                            break;
                        case 6:
                        case 7:
                        case 8:
                            mIvBgTop.setImageResource(R.drawable.shape_vipcenter_bg_top_3);
                            view_line.setBackgroundResource(R.drawable.shape_vipcenter_bg_top_r3_3);
                            view_line_left.setBackgroundResource(R.drawable.shape_vipcenter_bg_top_r3_3);
                            view_dot.setBackgroundResource(R.drawable.iv_dot_4);
                            tv_renew.setBackgroundResource(R.drawable.shape_vipcenter_renew_bg_4);
                            tv_exp.setBackgroundResource(R.drawable.ic_vipcenter_exp_4);
                            tv_exp.setTextColor(getResources().getColor(R.color.color_91eaff));
                            break;
                        case 9:
                        case 10:
                            mIvBgTop.setImageResource(R.drawable.shape_vipcenter_bg_top_4);
                            view_line.setBackgroundResource(R.drawable.shape_vipcenter_bg_top_r3_4);
                            view_line_left.setBackgroundResource(R.drawable.shape_vipcenter_bg_top_r3_4);
                            view_dot.setBackgroundResource(R.drawable.iv_dot_5);
                            tv_renew.setBackgroundResource(R.drawable.shape_vipcenter_renew_bg_1);
                            tv_exp.setBackgroundResource(R.drawable.ic_vipcenter_exp_5);
                            tv_exp.setTextColor(getResources().getColor(R.color.color_c614c6));
                            break;
                    }
                } catch (Exception e) {
                    ToastUtils.show(e.getMessage());
                }
            }
        });

        // Runs right after both requests are sent, without waiting for them, so the avatar and
        // name come from the stored user and appear before either callback returns.
        avatarUrl = userInfo.headImg;
        nickname = userInfo.nickname;
        if (tvName == null) return;
        ImageUtils.loadImg(iv_avatar, avatarUrl);
        tvName.setText(userInfo.nickname);
    }

    @Override
    public void onClick(View v) {
        // The views are compared by reference; only the back arrow and renew button have this
        // listener.
        if (v.equals(iv_back)) {
            finish();
        } else if (v.equals(tv_renew)) {
            // The tracking fields are static and are assigned after the purchase screen launch is
            // requested.
            ActivityMgr.startVipActivity();
            TrackParams.fromPage = "FromVipClubActivity";
            TrackParams.channelId = "8888";
            TrackParams.referrer = "FromVipClubActivity";
        }
    }

    /**
     * Passes the grade straight to the badge view; both the header badge and the current-level
     * badge show the same grade.
     */
    public void setLevel(UserLevelView level, int userLevel) {
        level.setUserLevel(userLevel);
    }
}
