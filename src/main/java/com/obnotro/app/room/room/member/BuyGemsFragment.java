/*
 * Lists purchasable products in a three-column grid, lets the user pick one and asks IPayService
 * to show a pay dialog for it. The list starts from IPayService's cached items; when that is
 * empty, a SKU request fills the adapter with the filtered result. selectPosition marks the picked
 * row and is read both by the click handler and by convert. After the pay dialog or the
 * first-recharge popup opens, an ExchangeDialogDismiss event is posted so the surrounding dialog
 * closes, and a String event on EventBus can hide the first-recharge icon.
 */
package com.obnotro.app.room.room.member;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.KeyValueStore;
import app.fileutil.NetworkUtils;
import app.service.ServiceLocator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.gift.FirstRechargePopView;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.pay.LiveProductItem;
import com.obnotro.service.pay.VipBonusItem;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyGemsFragment extends BaseFragment {


    private RecyclerView recyclerView;
    private PurchaseAdapter adapter;
    private ImageView iv_first_recharge;
    private int selectPosition = 0;//选中的item
    private LiveProductItem liveProductItem;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_buygems;
    }

    @Override
    public void afterInject(View view) {
        super.afterInject(view);
        // Registered here and unregistered in onDestroy, so getFirstRechargeShowEvent can reach
        // the fragment for its whole life.
        EventBus.getDefault().register(this);

        TextView tv_bean = (TextView) view.findViewById(R.id.tv_bean);
        TextView tv_dou = (TextView) view.findViewById(R.id.tv_dou);
        iv_first_recharge = (ImageView) view.findViewById(R.id.iv_first_recharge);

        // Both balances are shown once when the view is built; this class does not refresh them.
        UserInfoBean userInfo = PelvobexUserModel.getUserInfo();
        tv_bean.setText(String.valueOf(userInfo.gold));
        tv_dou.setText(String.valueOf(userInfo.walletInfobean));
        List<LiveProductItem> itemList = ServiceLocator.getService(IPayService.class).getProductItemsWithOnlyCheckAndShowType0();
        adapter = new PurchaseAdapter(itemList);
        // liveProductItem starts as the first product; the confirm button replaces it with the
        // item at selectPosition before paying.
        if (itemList.size() > 0)
            liveProductItem = itemList.get(0);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


                // Only rows that are laid out right now are switched here; rows scrolled off
                // screen get their state from selectPosition when convert binds them again.
                if (selectPosition >= 0) {
                    itemSwitch(selectPosition, false);
                }
                itemSwitch(position, true);
                selectPosition = position;
            }
        });
        // The grid stays empty until onSuccess passes the fetched items through productItemCheck
        // and replaces the adapter's data; selectPosition stays 0, so the first fetched item shows
        // as selected.
        if (itemList.isEmpty()) {
            ServiceLocator.getService(IPayService.class).requestGetSkuItems(mContext, new RetrofitCallback<List<LiveProductItem>>() {
                @Override
                public void onSuccess(List<LiveProductItem> liveProductItems) {
                    if (adapter != null) {
                        List<LiveProductItem> productItemsWithOnlyCheckAndShowType0 = ServiceLocator.getService(IPayService.class).productItemCheck(liveProductItems);
                        adapter.setNewData(productItemsWithOnlyCheckAndShowType0);
                    }
                }
            });
        }
        view.findViewById(R.id.cl_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection no pay dialog opens and the user gets a short toast
                // instead.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.show(mContext, getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                    return;
                }
                // Guards the index, e.g. an empty list with selectPosition 0 gives 0 <= 0 and the
                // click does nothing.
                if (adapter.getData().size() <= selectPosition)
                    return;
                liveProductItem = adapter.getItem(selectPosition);
                if (liveProductItem == null)
                    return;
                LogUtil.loge("tag", "liveProductItem=" + new Gson().toJson(liveProductItem));
                // After the pay dialog is requested, the posted ExchangeDialogDismiss event closes
                // BuyAndExchangePopView through its getEvent subscriber.
                ServiceLocator.getService(IPayService.class).showPayDialog(mContext, liveProductItem, 0, "", "", null, 0);
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.ExchangeDialogDismiss;
                EventBus.getDefault().post(eventBusBaseData);
            }
        });
        showFirstRecharge();
    }

    private void showFirstRecharge() {
        // The icon is visible only when both stored flags are true; a missing key reads as false
        // and hides it.
        if (KeyValueStore.getBoolean(mContext, MMKVConfigKey.firstOpenCheck, false)) {
            boolean isExchange = KeyValueStore.getBoolean(mContext, MMKVConfigKey.firstRechargeCombo, false);
            iv_first_recharge.setVisibility(isExchange ? View.VISIBLE : View.GONE);
        } else {
            iv_first_recharge.setVisibility(View.GONE);
        }
        iv_first_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the popup also posts ExchangeDialogDismiss, so the surrounding dialog
                // closes behind it.
                new FirstRechargePopView(mContext).show();
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.ExchangeDialogDismiss;
                EventBus.getDefault().post(eventBusBaseData);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFirstRechargeShowEvent(String s) {
        // Only this exact string hides the icon; any other String posted on the bus is ignored.
        if ("payFinishFirstRecharge".equals(s)) {
            iv_first_recharge.setVisibility(View.GONE);
        }
    }

    public class PurchaseAdapter extends BaseQuickAdapter<LiveProductItem, BaseViewHolder> {

        public PurchaseAdapter(List<LiveProductItem> data) {
            super(R.layout.room_dialog_purchase_item, data);
        }

        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated against the parent without being attached, so the item layout
            // keeps its own size parameters.
            return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.room_dialog_purchase_item, parent, false));
        }

        @Override
        public void convert(BaseViewHolder helper, LiveProductItem item) {
            TextView tv_old_count = helper.getView(R.id.tv_amount_fake);//删除线的金额
            tv_old_count.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            helper.setText(R.id.tv_amount, item.getItemCount() + "");
            helper.setText(R.id.tv_price, ServiceLocator.getService(IPayService.class).getPriceById(item));
            // The struck-through original count is shown only when it is non-zero.
            if (item.getItemOrigCount() != 0) {
                helper.setVisible(R.id.tv_amount_fake, true);
                helper.setText(R.id.tv_amount_fake, item.getItemOrigCount() + "");
            } else {
                helper.setVisible(R.id.tv_amount_fake, false);
            }
            if (!TextUtils.isEmpty(item.desc)) {
                Gson gson = new Gson();
                try {
                    // desc is parsed as JSON; a purchase limit of exactly 1 shows the one-time
                    // marker, and any other value makes it invisible while it still takes space.
                    VipBonusItem vipBonusItem = gson.fromJson(item.desc, VipBonusItem.class);
                    if (vipBonusItem.purchaseLimitTimes == 1) {//仅一次
                        helper.getView(R.id.iv_only_bg).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.iv_only_bg).setVisibility(View.INVISIBLE);
                    }
                    //角标
                    int cardNum = vipBonusItem.linkCardNum + vipBonusItem.mixCardNum;
                    // The badge adds both card counts, e.g. 2 + 1 shows +3; a sum of 0 or less
                    // hides it.
                    if (cardNum > 0) {
                        helper.getView(R.id.rl_card_num).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_card_num, "+" + cardNum);
                    } else {
                        helper.getView(R.id.rl_card_num).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Any exception while parsing desc or reading the parsed object lands here and
                    // hides the card badge.
                    e.printStackTrace();
                    helper.getView(R.id.rl_card_num).setVisibility(View.GONE);
                }
            } else {
                helper.getView(R.id.rl_card_num).setVisibility(View.GONE);
            }
            // The row's index comes from indexOf on the adapter data, so the item's own equality
            // decides which row counts as selected.
            helper.itemView.setSelected(selectPosition == mData.indexOf(item));
            helper.getView(R.id.tv_price).setSelected(selectPosition == mData.indexOf(item));
            helper.getView(R.id.tv_amount).setSelected(selectPosition == mData.indexOf(item));
        }
    }

    private void itemSwitch(int position, boolean isSelect) {
        if (null != recyclerView) {
            // findViewHolderForLayoutPosition returns null for rows that are not laid out, and
            // those are skipped.
            BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
            if (null != viewHolder) {
                viewHolder.itemView.setSelected(isSelect);
                TextView tv_price = viewHolder.getView(R.id.tv_price);
                tv_price.setSelected(isSelect);
                TextView tvAmount = viewHolder.getView(R.id.tv_amount);
                tvAmount.setSelected(isSelect);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps onDestroy from unregistering a fragment that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
