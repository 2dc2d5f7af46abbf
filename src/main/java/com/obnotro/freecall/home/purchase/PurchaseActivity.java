/*
 * Shows a two-column grid of coin products from IPayService, tracks one selected index, and on
 * confirm opens the pay dialog for that product. afterInject wires the views, loads the product
 * list (requesting SKUs from the network when it comes back empty), logs the open event and shows
 * the balance, while onResume reloads the list and the first-recharge badge whenever the screen
 * returns. The balance label is refreshed from the shared user model after getAccountGold succeeds
 * and on each PayFinishEvent. The activity stays registered with the default EventBus from
 * afterInject until onDestroy, which also posts a showLuckDialog event.
 */
package com.obnotro.freecall.home.purchase;

import androidx.annotation.NonNull;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.DensityUtils;
import app.fileutil.KeyValueStore;
import app.fileutil.NetworkUtils;
import app.fileutil.ScreenUtils;

import app.service.ServiceLocator;
import core.module.base.report.SourceNameUtils;
import app.core.membership.PayFinishEvent;
import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.gift.FirstRechargePopView;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.widget.PelvobexLoadingView;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.helper.PelvobexAccountDetailHelper;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.pay.LiveProductItem;
import com.obnotro.service.pay.VipBonusItem;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PurchaseActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBtnBack;
    private ConstraintLayout cl_confirm;
    private RecyclerView recyclerView;
    private PurchaseAdapter adapter;
    private LiveProductItem liveProductItem;
    /**
     * Index into the adapter's data of the chosen product; it starts at 0, so the first product
     * counts as selected before any tap.
     */
    private int selectPosition = 0;
    private TextView tvRemain;
    private String anchorUserId;
    private int from;
    private String anchorname;
    private TextView tv_confirm_price;
    private ImageView iv_first_recharge;

    @Override
    public int getLayoutId() {
        return R.layout.activity_purchase;
    }

    /**
     * Sets the selected state on the item and its price and amount views when the row is on
     * screen; an off-screen row has no holder, and convert applies the state when it is bound. The
     * confirm price is updated only when position lies inside the current data.
     */
    private void itemSwitch(int position, boolean enable) {
        if (recyclerView != null) {
            BaseViewHolder viewHolder =
                (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
            if (viewHolder != null) {
                viewHolder.itemView.setSelected(enable);
                viewHolder.getView(R.id.tv_price).setSelected(enable);
                viewHolder.getView(R.id.tv_amount).setSelected(enable);
            }
        }
        //修改当前选中金额
        if(adapter!=null&&adapter.getData()!=null){
            if(position >=0&&position<adapter.getData().size()){
                LiveProductItem item = adapter.getItem(position);
                String priceById = ServiceLocator.get(IPayService.class).getPriceById(item);
                tv_confirm_price.setText(priceById);
            }
        }
    }

    /**
     * Logs the open event; String.valueOf turns a missing anchor extra into the text "null" rather
     * than dropping the key.
     */
    private void reportEvent(){
        HashMap<String, String> params = new HashMap<>();
        params.put("from", SourceNameUtils.getSourceName(from));
        params.put("anchor_id", String.valueOf(anchorUserId));
        params.put("anchorname", String.valueOf(anchorname));
        PelvobexUserBehaviorManager.getInstance()
            .onKVEvent(mContext, "Pelvobex_Diamonds_open_success", params);
    }

    private void reportExit(){
        HashMap<String, String> params = new HashMap<>();
        params.put("from", SourceNameUtils.getSourceName(from));
        PelvobexUserBehaviorManager.getInstance()
            .onKVEvent(mContext, "Pelvobex_Diamonds_out_success", params);
    }

    /**
     * Refreshes the balance from the account service; only success is handled, and the callback
     * returns early if the activity is finishing or destroyed so it never touches released views.
     */
    private void requestRemain() {
        PelvobexAccountDetailHelper.getAccountGold(new PelvobexAccountDetailHelper.OnSuccessListener() {
            @Override
            public void onSuccess() {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                PelvobexLoadingView.getInstance(mContext).hide();

                UserInfoBean userInfo =
                    PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
                if (tvRemain != null && userInfo != null) {
                    // Shows the gold value followed by the coins label, e.g. 120 gold gives "120 "
                    // plus that string.
                    tvRemain.setText(userInfo.gold + " "+ getString(R.string.str_coins));
                }
            }
        });
    }

    /**
     * The badge shows only when both stored flags are true: firstOpenCheck true and
     * firstRechargeCombo false gives GONE, and firstOpenCheck false gives GONE whatever the second
     * flag is. The click listener is set again on each call.
     */
    private void showFirstRecharge(){
        boolean firstOpen =
            KeyValueStore.getBoolean(mContext, MMKVConfigKey.firstOpenCheck, false);
         if(firstOpen){
             boolean firstRechargeCombo =
                 KeyValueStore.getBoolean(mContext, MMKVConfigKey.firstRechargeCombo, false);
             iv_first_recharge.setVisibility(firstRechargeCombo?View.VISIBLE:View.GONE);
         }else{
             iv_first_recharge.setVisibility(View.GONE);
         }
         iv_first_recharge.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 FirstRechargePopView firstRechargePopView = new FirstRechargePopView(mContext);
                 firstRechargePopView.show();

             }
         });
    }

    /**
     * The intent extras must be read before reportEvent, which sends them; from defaults to 0 when
     * absent.
     */
    @Override
    public void afterInject() {
        anchorUserId = getIntent().getStringExtra("anchorUserId");
        anchorname = getIntent().getStringExtra("anchorname");
        from = getIntent().getIntExtra("from", 0);
        EventBus.getDefault().register(this);
        iv_first_recharge = findViewById(R.id.iv_first_recharge);
        tvRemain = findViewById(R.id.tv_balance);
        mBtnBack = findViewById(R.id.iv_back);
        tv_confirm_price = findViewById(R.id.tv_confirm_price);
        cl_confirm = findViewById(R.id.cl_confirm);
        mBtnBack.setOnClickListener(this);
        cl_confirm.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);

        List<LiveProductItem> filterItems = ServiceLocator.get(IPayService.class).getProductItemsWithOnlyCheckAndShowType0();
        adapter = new PurchaseAdapter(filterItems);
        // Guards get(0) on an empty list; the confirm price starts on the first product because
        // selectPosition starts at 0.
        if (filterItems.size() >0){
            LiveProductItem item = filterItems.get(0);
            String priceById = ServiceLocator.get(IPayService.class).getPriceById(item);
            tv_confirm_price.setText(priceById);
        }
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears the previous row before marking the tapped one, so only one row shows as
                // selected.
                if (selectPosition >= 0) {
                    itemSwitch(selectPosition, false);
                }
                itemSwitch(position, true);
                selectPosition = position;
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets 5dp on the right, 6dp on top and nothing on the left.
                int right = DensityUtils.dpToPx(mContext, 5);
                outRect.left = DensityUtils.dpToPx(mContext, 0);
                outRect.right = right;
                outRect.top = DensityUtils.dpToPx(mContext, 6);
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent,
                @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });
        // Fallback when the service has no products yet: the fetched SKUs are filtered through
        // productItemCheck before replacing the adapter data.
        if (filterItems.isEmpty()) {
            ServiceLocator.get(IPayService.class)
                .requestGetSkuItems(mContext, new RetrofitCallback<List<LiveProductItem>>() {
                    @Override
                    public void onSuccess(List<LiveProductItem> liveProductItems) {
                        if (adapter != null) {
                            List<LiveProductItem> productItemCheck = ServiceLocator.get(IPayService.class).productItemCheck(liveProductItems);
                            adapter.setNewData(productItemCheck);

                        }
                    }
                });
        }

        reportEvent();

        // Shows the balance already held in the user model at once; requestRemain below replaces
        // it when the account request succeeds.
        UserInfoBean userInfo = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
        if (tvRemain != null && userInfo != null) {
            tvRemain.setText(userInfo.gold + " "+ getString(R.string.str_coins));
        }
        ServiceLocator.get(IPayService.class).queryConifig();
        ServiceLocator.get(IPayService.class).queryPayWay();
        requestRemain();
        // Any exception from addSignBuy is caught and ignored, so it cannot stop the rest of
        // setup.
        try {
            ServiceLocator.get(IPayService.class).addSignBuy();
        }catch (Exception e){
        }
    }

    /**
     * Receives plain String events on the main thread and hides the first-recharge badge only for
     * the "payFinishFirstRecharge" text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFirstRechargeShowEvent(String text) {
        if ("payFinishFirstRecharge".equals(text)) {
          iv_first_recharge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request code 999 that carry data are handled; the "response" extra is
        // passed on as JSON to checkThirdOrderStatus.
        if (requestCode == 999 && data!=null) {
            String json = data.getStringExtra("response");
            ServiceLocator.get(IPayService.class).checkThirdOrderStatus(json);
        }
    }

    @Override
    public void onClick(View v) {
        // Back logs the exit and closes. Confirm requires a network connection, a selectPosition
        // within the current data and a non-null item, then logs the continue click with the
        // product id and opens the pay dialog for that item.
        if (v.equals(mBtnBack)) {
            reportExit();
            finish();
        } else if (v.equals(cl_confirm)) {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                ToastUtils.show(mContext, getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                return;
            }
            // Guards against a list that shrank after a reload in onResume, which keeps
            // selectPosition unchanged.
            if (adapter.getData().size() <= selectPosition){
                return;
            }
             liveProductItem=adapter.getItem(selectPosition);
            if(liveProductItem==null){
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("product_id", liveProductItem.getConfigId());
            params.put("from", SourceNameUtils.getSourceName(from));
            params.put("anchor_id", String.valueOf(anchorUserId));
            params.put("anchorname",String.valueOf(anchorname));
            PelvobexUserBehaviorManager.getInstance()
                .onKVEvent(mContext, "Pelvobex_Diamonds_continue_click", params);
            ServiceLocator.get(IPayService.class).showPayDialog(mContext,liveProductItem,from,anchorUserId,anchorname,null,0);
        }
    }


    @Override
    public void onDestroy() {
        // Posts the showLuckDialog event while still registered, and unregisters only after
        // super.onDestroy.
        PelvobexLoadingView.getInstance(mContext).hide();
        EventBusBaseData eventBusBaseData = new EventBusBaseData();
        eventBusBaseData.KEY = "showLuckDialog";
        EventBus.getDefault().post(eventBusBaseData);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds each product cell; inner so convert can read the activity's selectPosition.
     */
    public class PurchaseAdapter extends BaseQuickAdapter<LiveProductItem, BaseViewHolder> {
        public PurchaseAdapter(List<LiveProductItem> data) {
            super(R.layout.home_purchase_item, data);
        }

        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_purchase_item, parent, false);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            int screenWidth =
                ScreenUtils.getScreenWidth(AppContextHolder.getContext()) - DensityUtils.dpToPx(
                    AppContextHolder.getContext(), 48);
            layoutParams.width = screenWidth / 2;
            layoutParams.height = screenWidth / 4;
            itemView.setLayoutParams(layoutParams);
            return new BaseViewHolder(itemView);
        }

        @Override
        public void convert(BaseViewHolder helper, LiveProductItem item) {
            TextView tvOldPrice = helper.getView(R.id.tv_amount_fake);
            // Strikes through the original amount shown beside the current one.
            tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            helper.setText(R.id.tv_amount, item.getItemCount() + "");

            helper.setText(R.id.tv_price, ServiceLocator.get(IPayService.class).getPriceById(item));

            // An original count of 0 means no previous amount, so the struck-through view is
            // hidden.
            if (item.getItemOrigCount() != 0) {
                helper.setVisible(R.id.tv_amount_fake, true);
                helper.setText(R.id.tv_amount_fake, item.getItemOrigCount() + "");
            }else{
                helper.setVisible(R.id.tv_amount_fake, false);
            }

            // A non-empty desc is parsed as a VipBonusItem: purchaseLimitTimes equal to 1 shows
            // the only-once background, and the link and mix card counts are summed into a badge,
            // e.g. 2 + 1 shows "+3". A parse error hides the card badge.
            if(!TextUtils.isEmpty(item.desc)){
                Gson gson = new Gson();
                try {
                    VipBonusItem vipBonusItem = gson.fromJson(item.desc, VipBonusItem.class);
                    //促销卡片显示
                    if(vipBonusItem.purchaseLimitTimes==1){
                        helper.getView(R.id.iv_only_bg).setVisibility(View.VISIBLE);
                    }else{
                        helper.getView(R.id.iv_only_bg).setVisibility(View.GONE);
                    }
                    int TotalCardCount = vipBonusItem.linkCardNum + vipBonusItem.mixCardNum;
                    if(TotalCardCount>0){
                        helper.getView(R.id.rl_card_num).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_card_num, "+" + TotalCardCount);
                    }else{
                        helper.getView(R.id.rl_card_num).setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    helper.getView(R.id.rl_card_num).setVisibility(View.GONE);
                }
            }else{
                helper.getView(R.id.rl_card_num).setVisibility(View.GONE);
            }



            // The selected state comes from the item's position in mData via indexOf, so it
            // follows the index and not a particular product.
            helper.itemView.setSelected(selectPosition == mData.indexOf(item));
            helper.getView(R.id.tv_price).setSelected(selectPosition == mData.indexOf(item));
            helper.getView(R.id.tv_amount).setSelected(selectPosition == mData.indexOf(item));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the product list on every resume; selectPosition is kept, so the same index
        // stays selected in the new list.
        List<LiveProductItem> productItemsWithOnlyCheckAndShowType0 = ServiceLocator.get(IPayService.class).getProductItemsWithOnlyCheckAndShowType0();
        adapter.setNewData(productItemsWithOnlyCheckAndShowType0);
        showFirstRecharge();
    }

    /**
     * After a payment, opens the invite-room dialog and shows the balance currently held in the
     * user model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayFinishEvent eventPayFinish) {
        LogUtil.loge("OkHttpResult", "OkHttpResult");
        UserInfoBean userInfo = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
        ServiceLocator.get(PelvobexService.class).showInviteRoomDialog();
        if (tvRemain != null && userInfo != null) {
            tvRemain.setText(userInfo.gold + " "+ getString(R.string.str_coins));
        }
    }

    @Override
    public void onBackPressed() {
        // The exit event is sent after super, which has already started finishing the activity.
        super.onBackPressed();
        reportExit();
    }

    public void logSubscribeEvent(String orderId, String currency, double revenueInUsd) {
}
}
