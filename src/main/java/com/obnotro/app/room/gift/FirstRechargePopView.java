/*
 * Bottom dialog that fetches first-recharge packages, lets the user pick one, and starts payment
 * for the picked package. onCreate inflates the layout, registers with EventBus, wires the views,
 * then queries the server; the reply fills beans, checks the first entry and shows its price. Taps
 * move the check and update the price text, tracked through lastClickPosition, and the pay button
 * builds a LiveProductItem from the checked package. On a PayFinishEvent the list shrinks to the
 * bought package, the pay button gives way to a claim button and both first-recharge flags are
 * stored as false.
 */
package com.obnotro.app.room.gift;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.elrerex.api.ElreRexRequests;
import app.context.AppContextHolder;
import app.fileutil.ScreenUtils;
import app.fileutil.NetworkUtils;
import app.fileutil.KeyValueStore;

import com.app.activitylib.recharge.MoneyConfigExtBOSBean;
import com.app.activitylib.recharge.RechargeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.BaseAo;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.pay.LiveProductItem;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import app.service.ServiceLocator;
import app.core.membership.PayFinishEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirstRechargePopView extends Dialog {
    private Context mContext;
    private FirstRechargeAdapter rechargeAdapter;
    private RecyclerView rv_first_recharge_content;
    private LinearLayout lin_recharge_pay;
    private ImageView iv_close_pop;
    private TextView tv_purchase_success;
    private TextView tv_your_get;
    private TextView tv_recharge_pay;
    private TextView tv_recharge_pay_finish_get;
    /**
     * Index into beans of the checked package; it starts at 0 to match the first entry that
     * initData checks, and is read by the pay button and by payFinish.
     */
    private int lastClickPosition = 0;
    /**
     * Price of the checked package; initData stores the trimmed form, while an item tap stores the
     * raw server string.
     */
    private String actualPrice;//实际价格

    /**
     * Starts as an empty list so the size checks see no packages until the query reply replaces
     * the whole list.
     */
    private List<MoneyConfigExtBOSBean> beans = new ArrayList<>();
    /**
     * One-entry list shown after payment; it holds the same package object as beans, so the
     * payFinish flag set on it is seen through both lists.
     */
    private List<MoneyConfigExtBOSBean> beans2 = new ArrayList<>();

    /**
     * Uses the bottom_dialog style; the context is kept for sizing, resources and the pay dialog.
     */
    public FirstRechargePopView(@NonNull Context context) {
        super(context, R.style.bottom_dialog);
        mContext = context;
    }

    @Override
    public void dismiss() {
        // The guard skips unregistering when the dialog never registered, for example when it is
        // dismissed before onCreate ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_first_recharge);
        // Registration here pairs with the unregister in dismiss; payFinish is delivered on the
        // main thread, so it cannot run before initView below completes in this same call.
        EventBus.getDefault().register(this);
        initView();
        // initData must follow initView because its reply writes to tv_recharge_pay and
        // rechargeAdapter.
        initData();
    }

    /**
     * Runs on the main thread for each PayFinishEvent while registered; beans must hold an entry
     * at lastClickPosition, the package the user paid for.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayFinishEvent eventPayFinish) {
        tv_purchase_success.setVisibility(View.VISIBLE);
        tv_your_get.setVisibility(View.VISIBLE);
        rv_first_recharge_content.removeAllViews();
        beans2.clear();
        MoneyConfigExtBOSBean moneyConfigExtBOSBean = beans.get(lastClickPosition);
        // payFinish = 1 makes the adapter hide the package's price row, switch to the paid
        // background and hide the boss overlays on its rewards.
        moneyConfigExtBOSBean.payFinish = 1;
        beans2.add(moneyConfigExtBOSBean);
        rv_first_recharge_content.removeAllViews();
        rechargeAdapter.setNewData(beans2);
        //隐藏充值按钮，显示领取奖励按钮
        lin_recharge_pay.setVisibility(View.GONE);
        tv_recharge_pay_finish_get.setVisibility(View.VISIBLE);
        // Both first-recharge keys are written as false through the key-value store using the
        // application context.
        KeyValueStore.put(AppContextHolder.getContext(), MMKVConfigKey.firstRechargeCombo, false);
        KeyValueStore.put(AppContextHolder.getContext(), MMKVConfigKey.firstRecharge, false);
        // Posts the plain string "payFinishFirstRecharge" on the default bus, reaching subscribers
        // that accept String events.
        EventBus.getDefault().post("payFinishFirstRecharge");
        // The claim button opens the invite-room dialog from PelvobexService and then closes this
        // dialog.
        tv_recharge_pay_finish_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.get(PelvobexService.class).showInviteRoomDialog();
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // Calling show while already visible does nothing.
        if (isShowing())
            return;
        // Any exception from super.show or the window setup is swallowed; if super.show throws,
        // initPhoneWindow is skipped.
        try {
            super.show();
            initPhoneWindow();
        } catch (Exception exception) {
        }
    }

    /**
     * Makes the dialog full width, 90% of the screen height and anchored to the bottom; on a 2000
     * px tall screen the height is (int) (2000 * 0.9) = 1800 px.
     */
    private void initPhoneWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.9);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private void initData() {

        // Queries the packages with an empty BaseAo; only the success path is handled, so without
        // a usable reply beans stays the initial empty list.
        ElreRexRequests.queryFirstCharge(new BaseAo(), new RetrofitCallback<RechargeBean>() {
            @Override
            public void onSuccess(RechargeBean rechargeBean) {
                // A null reply or an empty package list leaves the dialog with no rows and the pay
                // text unset.
                if (rechargeBean == null) {
                    return;
                }
                beans = rechargeBean.moneyConfigExtBOS;
                if (beans == null || beans.size() == 0) {
                    return;
                }
                // The first package starts checked, matching lastClickPosition's initial 0, and
                // its price fills the pay button.
                beans.get(0).setCheck(true);
                actualPrice = beans.get(0).getMoneyConfigBo().getPrice();
                // A trailing ".00" is dropped for display, so "9.00" shows as "9" while "9.50" is
                // left unchanged.
                if (!TextUtils.isEmpty(actualPrice) && actualPrice.endsWith(".00")) {
                    actualPrice = actualPrice.replace(".00", "");
                }
                tv_recharge_pay.setText(actualPrice);
                // The adapter receives the same list object, so later setCheck calls on beans
                // appear on the next redraw.
                rechargeAdapter.setNewData(beans);
            }
        });
    }


    private void initView() {
        rv_first_recharge_content = findViewById(R.id.rv_first_recharge_content);
        lin_recharge_pay = findViewById(R.id.lin_recharge_pay);
        iv_close_pop = findViewById(R.id.iv_close_pop);
        tv_recharge_pay = findViewById(R.id.tv_recharge_pay);
        tv_purchase_success = findViewById(R.id.tv_purchase_success);
        tv_your_get = findViewById(R.id.tv_your_get);
        tv_recharge_pay_finish_get = findViewById(R.id.tv_recharge_pay_finish_get);
        rv_first_recharge_content.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with no data until initData supplies it.
        rechargeAdapter = new FirstRechargeAdapter(R.layout.item_pop_first_charge, null);
        rv_first_recharge_content.setAdapter(rechargeAdapter);
        //兼容国外多币种
        TextView tv_recharge_inr = findViewById(R.id.tv_recharge_inr);
        // India builds use str_recharge_price as the currency label; every other build uses the
        // USD string.
        if (AppInfo.isIndiaAppId()) {
            tv_recharge_inr.setText(AppContextHolder.getContext().getString(R.string.str_recharge_price));
        } else {
            tv_recharge_inr.setText(AppContextHolder.getContext().getString(R.string.str_recharge_price_usd));
        }
        /**
         *  条目点击事件
         */
        rechargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unchecks the previous package and checks the tapped one; tapping the already
                // checked package keeps it checked rather than toggling it off, so a single
                // package stays checked.
                if (lastClickPosition != position) {
                    beans.get(lastClickPosition).setCheck(false);
                    beans.get(position).setCheck(true);
                } else {
                    beans.get(position).setCheck(true);
                }
                lastClickPosition = position;
                // Redraws every row so both the old and the new choice restyle.
                rechargeAdapter.notifyDataSetChanged();
                // 改变真实价格
                if (beans == null || beans.size() == 0) {
                    return;
                }
                // The field takes the raw price, while the button shows the trimmed form, so
                // "4.00" is stored as "4.00" but shown as "4".
                String actualPrice = beans.get(position).getMoneyConfigBo().getPrice();
                FirstRechargePopView.this.actualPrice = actualPrice;
                if (!TextUtils.isEmpty(actualPrice) && actualPrice.endsWith(".00")) {
                    actualPrice = actualPrice.replace(".00", "");
                }
                tv_recharge_pay.setText(actualPrice);
            }
        });
        /**
         *  关闭首冲弹窗
         */
        iv_close_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        /**
         *  充值
         */
        lin_recharge_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection a toast is shown and no payment starts.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.show(mContext, mContext.getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                    return;
                }
                if (beans == null || beans.size() == 0) {
                    return;
                }
                // Builds the product from the checked package's config; Double.parseDouble turns
                // "4.99" into 4.99 and throws NumberFormatException for text that is not a number.
                MoneyConfigExtBOSBean.MoneyConfigBoBean moneyConfigBoBean = beans.get(lastClickPosition).getMoneyConfigBo();
                LiveProductItem liveProductItem =
                        new LiveProductItem();
                liveProductItem.setConfigId(moneyConfigBoBean.getConfigId());
                liveProductItem.setItemCount(moneyConfigBoBean.getItemCount());
                liveProductItem.setPrice(Double.parseDouble(moneyConfigBoBean.getPrice()));
                liveProductItem.setItemType(moneyConfigBoBean.getItemType());
                // Payment runs in the pay service's dialog; a PayFinishEvent, when posted, is
                // handled by payFinish above.
                ServiceLocator.get(IPayService.class).showPayDialog(mContext,liveProductItem, 0, "", "", null, 0);
            }
        });
    }

    /**
     * Binds one package per row: currency units, a picture picked by row position, name, current
     * price and struck-out old price, item count and a strip of reward views, then styles the row
     * by its checked and paid state.
     */
    public static class FirstRechargeAdapter extends BaseQuickAdapter<MoneyConfigExtBOSBean, BaseViewHolder> {

        public FirstRechargeAdapter(int layoutResId, List<MoneyConfigExtBOSBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder helper, MoneyConfigExtBOSBean item) {
            ConstraintLayout consRechargeInfo = (ConstraintLayout) helper.getView(R.id.cons_recharge_info);
            LinearLayout linFirstRechargePrice = (LinearLayout) helper.getView(R.id.lin_first_recharge_price);
            TextView tvItemTitle = (TextView) helper.getView(R.id.tv_item_title);
            TextView tvNewPrice = (TextView) helper.getView(R.id.tv_new_price);
            TextView tvOldPrice = (TextView) helper.getView(R.id.tv_old_price);
            TextView tvRechargeDiamondNum = (TextView) helper.getView(R.id.tv_recharge_diamond_num);
            TextView tvGetRewards = (TextView) helper.getView(R.id.tv_get_rewards);
            ImageView ivShowRecharge = (ImageView) helper.getView(R.id.iv_show_recharge);
            LinearLayout linGetRewards = (LinearLayout) helper.getView(R.id.lin_get_rewards);
            ImageView lineLeft = (ImageView) helper.getView(R.id.line_left);
            ImageView lineRight = (ImageView) helper.getView(R.id.line_right);
            TextView tv_money = (TextView) helper.getView(R.id.tv_money);
            TextView tvOldPriceUnit = (TextView) helper.getView(R.id.tv_old_price_unit);
            // India builds show str_price_unit before both prices; other builds show "$".
            if (AppInfo.isIndiaAppId()) {
                tvOldPriceUnit.setText(AppContextHolder.getContext().getString(R.string.str_price_unit));
                tv_money.setText(AppContextHolder.getContext().getString(R.string.str_price_unit));
            } else {
                tv_money.setText("$");
                tvOldPriceUnit.setText("$");
            }

            //设置条目图片
            int position = helper.getLayoutPosition();
            // Rows 0 and 1 get their own pictures, and every later row shares the third.
            if (position == 0) {
                ivShowRecharge.setImageResource(R.drawable.ic_recharge_1);
            } else if (position == 1) {
                ivShowRecharge.setImageResource(R.drawable.ic_recharge_2);
            } else {
                ivShowRecharge.setImageResource(R.drawable.ic_recharge_3);
            }
            //recharge_icon  未选中时的大小
            ViewGroup.LayoutParams layoutParams = ivShowRecharge.getLayoutParams();
            layoutParams.width = ScreenUtil.dp2px(mContext, 20);
            layoutParams.height = ScreenUtil.dp2px(mContext, 20);
            //recharge_icon  选中时的大小
            ViewGroup.LayoutParams layoutParams1 = ivShowRecharge.getLayoutParams();
            layoutParams1.width = ScreenUtil.dp2px(mContext, 40);
            layoutParams1.height = ScreenUtil.dp2px(mContext, 40);
            //赋值
            MoneyConfigExtBOSBean.MoneyConfigBoBean moneyConfigBoBean = item.getMoneyConfigBo();
            tvItemTitle.setText(moneyConfigBoBean.getName());
            //赋值现价
            String price = moneyConfigBoBean.getPrice();
            String origPrice = moneyConfigBoBean.getOrigPrice();
            // Both prices drop a trailing ".00" the same way the pay button does, so "20.00" shows
            // as "20".
            if (!TextUtils.isEmpty(price) && price.endsWith(".00")) {
                price = price.replace(".00", "");
            }
            if (!TextUtils.isEmpty(origPrice) && origPrice.endsWith(".00")) {
                origPrice = origPrice.replace(".00", "");
            }
            tvNewPrice.setText(price);
            tvOldPrice.setText(origPrice);
            //设置原价中间为横线
            tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            //可以获得的钻石数量
            tvRechargeDiamondNum.setText("x" + moneyConfigBoBean.getItemCount());
            //可以获得道具
            List<MoneyConfigExtBOSBean.GiftListBean> giftList = item.getGiftList();
            // With no gifts the method returns here, so the checked, unchecked and paid styling
            // further down is skipped for this row.
            if (giftList == null || giftList.size() == 0) {
                return;
            }
            LinearLayout rvRewardList = (LinearLayout) helper.getView(R.id.rv_rewords);
            rvRewardList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Clears reward views left from an earlier bind of this row before the current rewards
            // are added.
            rvRewardList.removeAllViews();
            for (int i = 0; i < giftList.size(); i++) {
                MoneyConfigExtBOSBean.GiftListBean giftListBean = giftList.get(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_item_pop_first_charge_rewards, null);
                // Width 0 with weight 1 gives each reward an equal share of the strip.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                view.setLayoutParams(params);
                params.gravity = Gravity.CENTER;
                ImageView boss = view.findViewById(R.id.iv_boss_view);
                ImageView iv_rewards_info = view.findViewById(R.id.iv_rewards_info);
                TextView tv_reward_num = view.findViewById(R.id.tv_reward_num);

                //按照网络图片的大小设置添加的图片大小
                ViewGroup.LayoutParams l_item_img = iv_rewards_info.getLayoutParams();
                l_item_img.height = ScreenUtil.dpToPx(20);
                l_item_img.width = ScreenUtil.dpToPx(20);
                //按照网络图片的大小设置添加的图片大小
                ViewGroup.LayoutParams l_item_img2 = iv_rewards_info.getLayoutParams();
                l_item_img2.height = ScreenUtil.dpToPx(44);
                l_item_img2.width = ScreenUtil.dpToPx(44);
                tv_reward_num.setText("x" + giftListBean.getGiftNum());
                // A non-null expire turns the label into a day count, so a giftNum of 7 shows as
                // "x7 Days".
                if (giftListBean.getExpire() != null) {
                    tv_reward_num.setText("x" + giftListBean.getGiftNum() + " Days");
                }
                // Extend type 20 shows the boss overlay and any other value hides it; a paid
                // package hides it in either case.
                if (giftListBean.getExtendType() != null && giftListBean.getExtendType() == 20) {
                    boss.setVisibility(View.VISIBLE);
                    iv_rewards_info.setLayoutParams(l_item_img);
                } else {
                    boss.setVisibility(View.GONE);
                    iv_rewards_info.setLayoutParams(l_item_img2);
                }
                if (item.payFinish == 1) {
                    boss.setVisibility(View.GONE);
                }
                ImageUtils.loadImg(iv_rewards_info, giftListBean.getGiftUrl());
                // Reward counts are white on the checked row and muted on the others.
                if (item.isCheck()) {
                    tv_reward_num.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF));
                } else {
                    tv_reward_num.setTextColor(mContext.getResources().getColor(R.color.color_ba6f8e));
                }
                rvRewardList.addView(view);
            }
            //选中与未选中的样式
            if (item.isCheck()) {
                consRechargeInfo.setBackgroundResource(R.drawable.recharge_item_choose);
                linGetRewards.setBackgroundResource(R.drawable.shape_r16_ff4189);
                tvItemTitle.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF));
                tvRechargeDiamondNum.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF));
                tvGetRewards.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF));
                lineLeft.setImageResource(R.drawable.line_dotted_left_1);
                lineRight.setImageResource(R.drawable.line_dotted_right_1);
                ivShowRecharge.setLayoutParams(layoutParams1);
            } else {
                consRechargeInfo.setBackgroundResource(R.drawable.recharge_item_un_choose);
                linGetRewards.setBackgroundResource(R.drawable.shape_r16_ffd2e3);
                tvItemTitle.setTextColor(mContext.getResources().getColor(R.color.color_ba6f8e));
                tvRechargeDiamondNum.setTextColor(mContext.getResources().getColor(R.color.color_ba6f8e));
                tvGetRewards.setTextColor(mContext.getResources().getColor(R.color.color_ba6f8e));
                lineLeft.setImageResource(R.drawable.line_dotted_left_2);
                lineRight.setImageResource(R.drawable.line_dotted_right_2);
                ivShowRecharge.setLayoutParams(layoutParams);
            }
            // Paid state is applied last, so its background replaces the checked one and the price
            // row is hidden.
            if (item.payFinish == 1) {
                consRechargeInfo.setBackgroundResource(R.drawable.recharge_item_choose_pay_finish);
                linFirstRechargePrice.setVisibility(View.GONE);
            }
        }
    }
}
