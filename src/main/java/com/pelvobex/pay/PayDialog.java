/*
 * Shows a bottom-sheet purchase dialog for one LiveProductItem, either a membership (when
 * PayHelper.isVipBuyType is true) or a gem pack, lets the user pick a pay way, then creates an
 * order and starts a Google Play purchase or a third-party payment. The constructor binds the
 * views and, when paying is enabled, asks the server for channelType before rendering through
 * refreshPayView, updateProductInfo and initPayList. A confirm tap runs choosePayChannel, startPay
 * and createOrderAndPay, which ends in subscribeVip, purchaseProduct or PayHelper.launchPayment.
 * The pay-way lists are static, shared by every dialog and filled by loadPayWays, which must have
 * succeeded before a dialog can show a list. show registers the dialog on EventBus and dismiss
 * unregisters it.
 */
package com.pelvobex.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.ClickGuard;
import app.fileutil.KeyValueStore;
import app.pay.picker.PayChannelDialog;
import app.service.ServiceLocator;
import app.common.anchor.AnchorInfo;
import app.context.AppContextHolder;
import app.pay.remote.PayApi;
import app.R;
import app.pay.remote.PurchaseCallback;
import app.pay.dispatch.PayResultCallback;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.android.billingclient.api.SkuDetails;
import com.pelvobex.pay.adapter.PayAdapter;
import com.pelvobex.pay.requestAo.CreateOrderNewAo;
import com.pelvobex.pay.response.GPTokenAndOrderId;
import com.pelvobex.pay.response.Order;
import com.pelvobex.pay.response.OrderResponseExtra;
import com.pelvobex.pay.response.PayConfigBean;
import com.pelvobex.pay.response.PayWayResponse;
import com.pelvobex.pay.response.QueryPayConfigExtBean;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.widget.PelvobexLoadingView;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.pay.LiveProductItem;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Per-dialog state (payChannel, payMode, channelType, skuDetails) lives in fields, while the lists
 * of pay ways and their isSelect flags are static, so a selection made in one dialog is still set
 * when the next dialog opens.
 */
public class PayDialog extends Dialog {
    /**
     * Product being bought; its configId is used to look up the SKU and to build the order, and
     * its item count drives the gem and bonus texts.
     */
    private LiveProductItem productItem;
    /**
     * Cached SKU, filled by updateProductInfo; when it is still null in Google mode,
     * choosePayChannel reloads the products and looks it up again before paying.
     */
    private SkuDetails skuDetails;
    private TextView productNameText;
    private TextView confirmButton;
    private TextView priceText;
    /**
     * Starts as "googleplay" and is replaced by the selected pay way in choosePayChannel; startPay
     * compares it with "upi", and the click events report it.
     */
    private String payChannel = "googleplay";
    private RecyclerView payRecyclerView;
    private TextView productNameTipText;
    private LinearLayout examineLayout;
    private Context payContext;
    /**
     * Chooses between membership and gem handling for texts, SKU lookup, order type and event
     * names; the list choice uses it only while channelType is -1.
     */
    public int buyType;

    public TextView buyBeanText;
    public TextView offBeanText;
    /**
     * Set in choosePayChannel and read later in the order callback, so it must be set before
     * createOrderAndPay runs.
     */
    public int payMode;
    /**
     * -1 means no server value arrived; any other value replaces buyType when picking which
     * pay-way list to show and read the selection from.
     */
    public int channelType =-1;
    public View buyBeanParent;
    /**
     * Null until loadPayWays gets a non-empty response; holds every pay way whose payType is not
     * 0.
     */
    public static List<PayWayResponse> membersPayWays;
    /**
     * Null until loadPayWays gets a non-empty response; holds the pay ways whose payType is 0.
     */
    public static List<PayWayResponse> diamondsPayWays;
    /**
     * payContext, productItem and buyType are assigned before bindViews because bindViews reads
     * all three to set texts and visibility.
     */
    public PayDialog(Context context, LiveProductItem liveProductItem, int buyTypes) {
        super(context, R.style.ActionSheetDialogStyle);
        View view = View.inflate(getContext(), R.layout.dateu_vip_pay_view, null);
        setContentView(view);

        Window window = getWindow();
        // set dialog at the bottom of screen
        window.setGravity(Gravity.BOTTOM);
        // set dialog view without padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        // set dialog width as matching screen
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog spans the full screen width and is only as tall as its content, so together
        // with the bottom gravity it acts as a bottom sheet.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        payContext = context;
        productItem = liveProductItem;
        buyType = buyTypes;
        bindViews(view);
        // The request body is used only on the branch that queries the server.
        UserBaseAo userBaseAo = new UserBaseAo();
        userBaseAo.userId = PelvobexUserModel.getUserId();
        // With paying disabled no config is needed, so the view is filled at once and channelType
        // stays -1.
        if (!PayManager.getInstance().isPayEnabled()){
            refreshPayView();
        }else {
            // Every outcome, whether error, exception or success, ends in refreshPayView, so the
            // dialog is filled even when the config request fails.
            PayApi.queryPayConfigExt(userBaseAo, new RetrofitCallback<QueryPayConfigExtBean>() {
                @Override
                public void onError(int retCode, String retMessage) {
                    super.onError(retCode, retMessage);
                    refreshPayView();
                }

                @Override
                public void onException(Throwable throwable) {
                    super.onException(throwable);
                    refreshPayView();
                }

                @Override
                public void onSuccess(QueryPayConfigExtBean queryPayConfigExtBean) {
                    // A null body leaves channelType at -1, which makes the later list choice fall
                    // back to buyType.
                    if (queryPayConfigExtBean != null) {
                        channelType = queryPayConfigExtBean.channelType;
                        refreshPayView();
                    }else {
                        refreshPayView();
                    }

                }
            });
        }
    }

    /**
     * Decides whether the pay-way list or examineLayout is visible, then attaches an adapter for
     * the list that channelType (or buyType) selects; updateProductInfo calls it only when paying
     * is enabled and the list for buyType is non-empty.
     */
    private void initPayList() {
        if (PayManager.getInstance().isPayEnabled()){
            payRecyclerView.setVisibility(View.VISIBLE);
            examineLayout.setVisibility(View.GONE);
            // When the app config "showFromAdvertising" is "1" and no advertising partner name is
            // stored, the list is replaced by examineLayout; a hidden list makes choosePayChannel
            // fall back to Google mode.
            if (TextUtils.equals(
                    ServiceLocator.get(PelvobexService.class).getAppConfigByKey("showFromAdvertising"), "1")
                    && TextUtils.isEmpty(KeyValueStore.getString(MMKVConfigKey.advertising_partner_name,""))) {
                // 0 不是 1 是
                payRecyclerView.setVisibility(View.GONE);
                examineLayout.setVisibility(View.VISIBLE);
            }
        }else {
            payRecyclerView.setVisibility(View.GONE);
            examineLayout.setVisibility(View.VISIBLE);
        }
        // The layout manager and adapter are set even when the list is hidden, so the list is
        // ready if it is made visible later.
        payRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (channelType != -1) { // payMode 为0就是googlePlay，payMode为4 就是第三方支付
            if (PayHelper.isVipBuyType(channelType)){
                // The membership adapter gets no select listener, so offBeanText is not touched
                // for memberships.
                PayAdapter payAdapter = new PayAdapter(membersPayWays);
                payRecyclerView.setAdapter(payAdapter);
            }else {
                PayAdapter payAdapter = new PayAdapter(diamondsPayWays);
                // For gems the bonus text is presentRate times the item count, cut down to an int;
                // for example a rate of 0.1 with 500 items shows "+50", and a rate of 0 hides the
                // text but still sets "+0".
                payAdapter.setPaySelectListener(new PayAdapter.PaySelectListener() {
                    @Override
                    public void onPaySelected(PayWayResponse payWayResponse) {
                        if (payWayResponse.presentRate==0){
                            offBeanText.setVisibility(View.GONE);
                        }else {
                            offBeanText.setVisibility(View.VISIBLE);
                        }
                        offBeanText.setText("+" + (int)(payWayResponse.presentRate * productItem.getItemCount()));
                    }
                });
                payRecyclerView.setAdapter(payAdapter);
            }
        }else {
            // Same list choice as above, keyed by buyType because the server sent no channelType.
            if (PayHelper.isVipBuyType(buyType)){
                PayAdapter payAdapter = new PayAdapter(membersPayWays);
                payRecyclerView.setAdapter(payAdapter);
            }else {
                PayAdapter payAdapter = new PayAdapter(diamondsPayWays);
                payAdapter.setPaySelectListener(new PayAdapter.PaySelectListener() {
                    @Override
                    public void onPaySelected(PayWayResponse payWayResponse) {
                        if (payWayResponse.presentRate==0){
                            offBeanText.setVisibility(View.GONE);
                        }else {
                            offBeanText.setVisibility(View.VISIBLE);
                        }
                        offBeanText.setText("+" + (int)(payWayResponse.presentRate * productItem.getItemCount()));
                    }
                });
                payRecyclerView.setAdapter(payAdapter);
            }
        }

    }


    /**
     * Derives payMode and payChannel before paying: a visible list starts as third-party and a
     * hidden list as Google, then the first selected entry of the matching list sets payChannel
     * and switches to Google if its channel is "googleplay". For example, a visible list with
     * "upi" selected gives third-party mode and payChannel "upi", so startPay may open the channel
     * picker.
     */
    private void choosePayChannel() {

        if (payRecyclerView.getVisibility() == View.VISIBLE) {
            payMode = PayHelper.PAY_TYPE_THIRD_PARTY;
        } else {
            payMode = PayHelper.PAY_TYPE_GOOGLE;
        }
        // The four branches below differ only in which list they read and in whether channelType
        // or buyType chose it; when paying is disabled or no entry is selected, payChannel keeps
        // its earlier value.
        if (channelType!=-1){
            if (PayHelper.isVipBuyType(channelType)){
                if (PayManager.getInstance().isPayEnabled()) {
                    if (membersPayWays!=null&&membersPayWays.size()>0){
                        for (int i = 0; i < membersPayWays.size(); i++) {
                            if (membersPayWays.get(i).isSelect){
                                if ("googleplay".equals(membersPayWays.get(i).payChannel)){
                                    payMode=PayHelper.PAY_TYPE_GOOGLE;
                                }
                                this.payChannel = membersPayWays.get(i).payChannel;
                                break;
                            }
                        }
                    }

                }
            }else {
                if (PayManager.getInstance().isPayEnabled()) {
                    if (diamondsPayWays!=null&&diamondsPayWays.size()>0){
                        for (int i = 0; i < diamondsPayWays.size(); i++) {
                            if (diamondsPayWays.get(i).isSelect){
                                if ("googleplay".equals(diamondsPayWays.get(i).payChannel)){
                                    payMode=PayHelper.PAY_TYPE_GOOGLE;
                                }
                                this.payChannel = diamondsPayWays.get(i).payChannel;
                                break;
                            }
                        }
                    }

                }
            }
        }else {
            if (PayHelper.isVipBuyType(buyType)){
                if (PayManager.getInstance().isPayEnabled()) {
                    if (membersPayWays!=null&&membersPayWays.size()>0){
                        for (int i = 0; i < membersPayWays.size(); i++) {
                            if (membersPayWays.get(i).isSelect){
                                if ("googleplay".equals(membersPayWays.get(i).payChannel)){
                                    payMode=PayHelper.PAY_TYPE_GOOGLE;
                                }
                                this.payChannel = membersPayWays.get(i).payChannel;
                                break;
                            }
                        }
                    }

                }
            }else {
                if (PayManager.getInstance().isPayEnabled()) {
                    if (diamondsPayWays!=null&&diamondsPayWays.size()>0){
                        for (int i = 0; i < diamondsPayWays.size(); i++) {
                            if (diamondsPayWays.get(i).isSelect){
                                if ("googleplay".equals(diamondsPayWays.get(i).payChannel)){
                                    payMode=PayHelper.PAY_TYPE_GOOGLE;
                                }
                                this.payChannel = diamondsPayWays.get(i).payChannel;
                                break;
                            }
                        }
                    }

                }
            }
        }

        //  payMode 为0 就是选择的是google play支付的
        if (payMode == PayHelper.PAY_TYPE_GOOGLE) {
            // A Google purchase needs SkuDetails, so a missing one triggers a reload of
            // subscription or in-app products, chosen by buyType; only the success callback goes
            // on to startPay.
            if (skuDetails == null) {
                if (PayHelper.isVipBuyType(buyType)) {
                    PayManager.getInstance().loadSubProductsWithCallback(payContext, new RetrofitCallback<List<LiveProductItem>>() {
                        @Override
                        public void onSuccess(List<LiveProductItem> liveProductItems) {
                            // The product list passed to this callback is not used; the SKU is
                            // looked up again by configId after the reload.
                            skuDetails = PayHelper.findSkuDetails(PayHelper.isVipBuyType(buyType), productItem.getConfigId());
                            startPay(productItem);
                        }
                    });
                } else {
                    PayManager.getInstance().loadProductsWithCallback(payContext, new RetrofitCallback<List<LiveProductItem>>() {
                        @Override
                        public void onSuccess(List<LiveProductItem> liveProductItems) {
                            skuDetails = PayHelper.findSkuDetails(PayHelper.isVipBuyType(buyType), productItem.getConfigId());
                            startPay(productItem);
                        }
                    });
                }

            } else {
                // createOrderAndPay looks up its own SkuDetails, so this cached value only decides
                // whether a reload is needed first.
                startPay(productItem);
            }
        } else {
            startPay(productItem);
        }
    }

    /**
     * Looks up the views and sets up the tip text, the name or gem-count row, the confirm and
     * background clicks, and the dismiss event.
     */
    private void bindViews(View view) {
        // Tapping the background logs a cancel event for the current product type and then
        // dismisses the dialog.
        view.findViewById(R.id.img_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PayHelper.isVipBuyType(buyType)){
                    cancelMembersPayment();
                }else {
                    cancelDiamondsPayment();
                }
            }
        });
        productNameText = view.findViewById(R.id.tv_confirm_product_name);
        confirmButton = view.findViewById(R.id.tv_confirm);
        priceText = view.findViewById(R.id.tv_confirm_price);
        payRecyclerView = view.findViewById(R.id.recyclerView);
        productNameTipText = view.findViewById(R.id.tv_confirm_product_name_tip);
        examineLayout = view.findViewById(R.id.ll_examine);
        buyBeanParent = view.findViewById(R.id.ll_buy_bean_parent);
        buyBeanText = view.findViewById(R.id.tv_buy_bean);
        offBeanText = view.findViewById(R.id.tv_off_bean);
        if (PayHelper.isVipBuyType(buyType)){
            productNameTipText.setText(payContext.getResources().getString(R.string.str_membership_type));
        }else {
            productNameTipText.setText(payContext.getResources().getString(R.string.str_gem_type));
        }
        if(PayHelper.isVipBuyType(buyType)){
            productNameText.setVisibility(View.VISIBLE);
            buyBeanParent.setVisibility(View.GONE);
        }else {
            // Gem packs show the item count in the gem row instead of the product name.
            buyBeanText.setText(String.valueOf(productItem.getItemCount()));
            productNameText.setVisibility(View.GONE);
            buyBeanParent.setVisibility(View.VISIBLE);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click events run after choosePayChannel so that the payChannel they report
                // is the selection just applied.
                if (ClickGuard.isBlocked())
                    return;
                choosePayChannel();
                if (PayHelper.isVipBuyType(buyType)){
                    trackMembersPayClick();
                }else {
                    trackDiamondsPayClick();
                }

            }
        });
        // Each dismissal posts LuckBuyVipDialog2Dismiss so that EventBus subscribers can react to
        // the dialog closing.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.LuckBuyVipDialog2Dismiss;
                EventBus.getDefault().post(eventBusBaseData);
            }
        });
    }

    /**
     * Hides the loading view and logs a failure event named for buyType; payment_method is always
     * "gpay", and it is called only from the Google Play paths.
     */
    private void reportPayFailed(String reason, String configId) {
        PelvobexLoadingView.getInstance(payContext).hide();
        HashMap<String, String> kv = new HashMap<>();
        // Receives whatever second argument the caller passes: purchaseProduct passes the configId
        // and subscribeVip passes the order id.
        kv.put("product_id", configId);
        kv.put("payment_method", "gpay");
        kv.put("anchor_id", AnchorInfo.anchorId);
        kv.put("from", AnchorInfo.from);
        kv.put("reason", reason);
        //支付失败
        if (PayHelper.isVipBuyType(buyType)){
            PelvobexUserBehaviorManager.getInstance().onKVEvent(payContext, "Pelvobex_members_pay_failed", kv);
        }else {
            PelvobexUserBehaviorManager.getInstance().onKVEvent(payContext, "Pelvobex_Diamonds_pay_failed", kv);
        }

    }

    //购买普通商品
    private void purchaseProduct(SkuDetails skuDetails, String orderId, String userId, String configId) {
        // Every result, success or failure, triggers a query of in-app purchases; a successful
        // query shows the success toast only for a successful payment and then closes the dialog.
        PayResultCallback payCallback = new PayResultCallback() {
            @Override
            public void onPayResult(PayResult payResult) {
                try {
                    PayUtils.queryInAppPurchases(new PurchaseCallback() {
                        @Override
                        public void onError(Throwable error) {
                            if (payResult.isSuccess()){
                                ToastUtils.show(R.string.str_purchase_fail);
                            }
                            // For a failed payment this can run in addition to the report below,
                            // so one failed attempt may log two failure events.
                            reportPayFailed(error.getMessage(), configId);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            if (payResult.isSuccess()) {
                                HashMap<String, String> parms = new HashMap<>();
                                PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getAppContext(), "Pelvobex_GP_PaySuccess_bean0", parms);
                                ToastUtils.show(R.string.str_purchase_success);
                            }
                            try {
                                // Dismissal is guarded by isShowing, and any exception from it is
                                // ignored so the callback does not throw.
                                if (isShowing()){
                                    dismiss();
                                }
                            }catch (Exception e){

                            }
                        }
                    });
                    // The failure report here runs right after the query has been started, without
                    // waiting for the query to finish.
                    if (!payResult.isSuccess()) {
                        if (payResult.getCode() == 6) {
                            ToastUtils.show(R.string.str_please_check_google_play_permission);
                        }
                        reportPayFailed(payResult.getMessage(), configId);
                    }
                }catch (StackOverflowError e){

                }

            }
        };
        // In-app purchases pass false and empty old-order fields, unlike subscribeVip, which
        // passes true and the upgrade data.
        PayManager.getInstance().startPurchase(false, skuDetails, orderId, userId, payCallback, "", null, null);
    }

    /**
     * Starts a subscription purchase; a successful result logs and toasts at once, then queries
     * subscriptions, and only after a successful query is the local user marked with vipStatus 1,
     * stored again and the dialog closed.
     */
    private void subscribeVip(SkuDetails skuDetails, String orderId, String userId, String oldOrderId, Integer oldSku, String oldTokenId) {
        PayResultCallback payCallback = new PayResultCallback() {
            @Override
            public void onPayResult(PayResult payResult) {
                if (payResult.isSuccess()) {
                    HashMap<String, String> parms = new HashMap<>();
                    PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getAppContext(), "Pelvobex_GP_PaySuccess_vip0", parms);
                    ToastUtils.show(R.string.str_subscribe_success);
                    PayUtils.querySubscriptionPurchases(new PurchaseCallback() {
                        @Override
                        public void onError(Throwable error) {
                            if (payResult.isSuccess()){
                                ToastUtils.show(R.string.str_purchase_fail);
                            }
                            reportPayFailed(error.getMessage(), orderId);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            try {
                                RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.getAppContext());
                                registerBean.userInfo.vipStatus = 1;
                                PelvobexUserModel.insertUser(AppContextHolder.getAppContext(), registerBean);
                                // Common tracking parameters are refreshed after the user record
                                // is saved, so later events carry the new VIP status.
                                PelvobexUserBehaviorManager.getInstance().updateCommonParams(AppContextHolder.getAppContext());
                                PelvobexLoadingView.getInstance(payContext).hide();
                                if (isShowing()){
                                    dismiss();
                                }
                            }catch (Exception e){

                            }
                        }
                    });
                } else {
                    // Failures are logged here and then reported in the check below.
                    LogUtil.loge("PayManager", "payFail  " + payResult.getMessage() + "  payCode " + payResult.getCode() + "  payMessage " + payResult.getMessage());
                }

                if (!payResult.isSuccess()) {
                    if (payResult.getCode() == 6) {
                        ToastUtils.show(R.string.str_please_check_google_play_permission);
                    }
                    reportPayFailed(payResult.getMessage(), orderId);
                }
            }
        };
        PayManager.getInstance().startPurchase(true, skuDetails, orderId, userId, payCallback, oldOrderId, oldSku, oldTokenId);
        // The loading view is hidden as soon as the purchase flow has been started, not when its
        // result arrives.
        PelvobexLoadingView.getInstance(payContext).hide();

    }

    /**
     * Fetches the pay ways only while either static list is null; a null or empty response leaves
     * both lists as they were, so a later call tries again.
     */
    public static void loadPayWays() {
        if (membersPayWays == null || diamondsPayWays == null) {
            UserBaseAo userBaseAo = new UserBaseAo();
            // Reads the stored user, so a user record must exist before this is called.
            userBaseAo.userId = PelvobexUserModel.getUser(AppContextHolder.getAppContext()).userInfo.userId;
            userBaseAo.flag = 0;
            PayApi.queryAppPayChannel2(userBaseAo, new RetrofitCallback<List<PayWayResponse>>() {
                @Override
                public void onSuccess(List<PayWayResponse> payWayResponses) {
                    if (payWayResponses != null && payWayResponses.size()>0) {
                        membersPayWays = new ArrayList<>();
                        diamondsPayWays = new ArrayList<>();
                        // Splits the response by payType: for example [A type 0, B type 1, C type
                        // 0] gives diamonds [A, C] and members [B].
                        for (int i = 0; i < payWayResponses.size(); i++) {
                            if (payWayResponses.get(i).payType==0){
                                diamondsPayWays.add(payWayResponses.get(i));
                            }else {
                                membersPayWays.add(payWayResponses.get(i));
                            }

                        }
                        // The first entry of each list is preselected, so choosePayChannel finds a
                        // selection even if the user never taps one.
                        if (diamondsPayWays.size()>0){
                            diamondsPayWays.get(0).isSelect = true;
                        }
                        if (membersPayWays.size()>0){
                            membersPayWays.get(0).isSelect = true;
                        }
                    }
                }
            });
        }
    }

    /**
     * Creates a server order and, once it exists, routes it: in Google mode to subscribeVip or
     * purchaseProduct according to buyType, and otherwise to PayHelper.launchPayment. pageName is
     * null unless the UPI picker returned a package.
     */
    private void createOrderAndPay(String pageName) {
        UserInfoBean userInfoBean = PelvobexUserModel.getUser(payContext).userInfo;
        String configId = productItem.getConfigId();

        SkuDetails skuDetails = PayHelper.findSkuDetails(PayHelper.isVipBuyType(buyType), productItem.getConfigId());
        // The order carries 1 for memberships and 0 for gems.
        int channelPay = 0 ;
        if (PayHelper.isVipBuyType(buyType)){
            channelPay = 1;
        }else {
            channelPay = 0;
        }
        PayHelper.createOrder(payContext,skuDetails, configId, payMode, productItem,channelPay,0,payChannel,channelType, pageName,new PayHelper.OrderCreateListener() {
            @Override
            public void onOrderCreated(CreateOrderNewAo createOrderAo, Order order) {
                if (payMode == PayHelper.PAY_TYPE_GOOGLE) {
                    // The order's extra JSON carries subUpGrade, which is read only for
                    // subscriptions.
                    OrderResponseExtra szOrderResponse = JsonUtil.parseDataC(order.getExtra(), OrderResponseExtra.class);
                    if (PayHelper.isVipBuyType(buyType)) {
                        Integer oldSku = szOrderResponse.subUpGrade;
                        String oldOrderId = "";
                        // Without stored old-order info these stay empty strings and are passed to
                        // the purchase as such.
                        String oldTokenId = "";

                        String activeSubscriptionSku = PayUtils.getActiveSubscriptionSku();
                        GPTokenAndOrderId gpTokenAndOrderId = PayUtils.getOldOrderInfo();
                        if (gpTokenAndOrderId != null) {
                             oldOrderId = gpTokenAndOrderId.oldOrdId;
                             oldTokenId = gpTokenAndOrderId.oldPurchaseToken;
                        }
                        // When the active subscription SKU equals this product's configId, oldSku
                        // is set to 2 and replaces the server's subUpGrade.
                        if (activeSubscriptionSku.equals(configId)){
                            oldSku = 2;
                        }
                        subscribeVip(skuDetails, order.orderId, userInfoBean.userId, oldOrderId,oldSku, oldTokenId);
                    } else {
                        purchaseProduct(skuDetails, order.orderId, userInfoBean.userId, configId);
                    }
                } else {
                    PayHelper.launchPayment(PayDialog.this, payContext, order);
                }
            }
        });
    }

    /**
     * Logs the gem pay click with the product, anchor fields and the current payChannel, which is
     * the default or an older value when this runs from show.
     */
    private void trackDiamondsPayClick() {
        HashMap<String, String> kv = new HashMap<>();
        kv.put("product_id", productItem.getConfigId());
        kv.put("anchor_id", AnchorInfo.anchorId);
        kv.put("from", AnchorInfo.from);
        kv.put("anchorname", String.valueOf(AnchorInfo.anchorName));
        kv.put("payChannel", payChannel);
        //点击在线支付
        PelvobexUserBehaviorManager.getInstance().onKVEvent(payContext, "Pelvobex_Diamonds_pay_click", kv);
    }

    /**
     * Membership counterpart of trackDiamondsPayClick with the same keys and a different event
     * name.
     */
    private void trackMembersPayClick() {
        HashMap<String, String> kv = new HashMap<>();
        kv.put("product_id", productItem.getConfigId());
        kv.put("anchor_id", AnchorInfo.anchorId);
        kv.put("from", AnchorInfo.from);
        kv.put("anchorname", String.valueOf(AnchorInfo.anchorName));
        kv.put("payChannel", payChannel);
        //点击在线支付
        PelvobexUserBehaviorManager.getInstance().onKVEvent(payContext, "Pelvobex_members_pay_click", kv);
    }

    /**
     * Logs the gem cancel event, then dismisses, which also triggers the dismiss event and the
     * EventBus unregistration.
     */
    private void cancelDiamondsPayment() {
        HashMap<String, String> kv = new HashMap<>();
        kv.put("anchor_id", AnchorInfo.anchorId);
        kv.put("from", AnchorInfo.from);
        kv.put("anchorname", String.valueOf(AnchorInfo.anchorName));
        //支付取消
        PelvobexUserBehaviorManager.getInstance().onKVEvent(payContext, "Pelvobex_Diamonds_payment_method_cancel", kv);
        dismiss();
    }

    private void cancelMembersPayment() {
        HashMap<String, String> kv = new HashMap<>();
        kv.put("anchor_id", AnchorInfo.anchorId);
        kv.put("from", AnchorInfo.from);
        kv.put("anchorname", String.valueOf(AnchorInfo.anchorName));
        //支付取消
        PelvobexUserBehaviorManager.getInstance().onKVEvent(payContext, "Pelvobex_members_payment_method_cancel", kv);
        dismiss();
    }

    public void logPurchase(String orderId, String currency, double price) {

    }

    /**
     * Refreshes the cached SKU, fills the name and price, then decides whether the pay-way list or
     * examineLayout is shown.
     */
    private void updateProductInfo() {
        skuDetails = PayHelper.findSkuDetails(PayHelper.isVipBuyType(buyType), productItem.getConfigId());
        // Guards calls made before bindViews has run; the SKU is refreshed even in that case.
        if (productNameText == null) {
            return;
        }
        productNameText.setText(productItem.getName());
        // With no title the currency sign comes from the app id; otherwise the first character of
        // the title is used, so a title "₹ Gems" with price 99 shows "₹99".
        if(TextUtils.isEmpty(productItem.getTitle())){
            if (AppInfo.isIndiaAppId()){
                priceText.setText("₹"+productItem.getPrice());
            }else {
                priceText.setText("$"+productItem.getPrice());
            }
        }else {
            priceText.setText(productItem.getTitle().substring(0, 1) + productItem.getPrice());

        }
        // The list is only set up when paying is enabled and the list for buyType has entries;
        // every other case shows examineLayout, which puts choosePayChannel in Google mode.
        if (PayManager.getInstance().isPayEnabled()) {
            if (PayHelper.isVipBuyType(buyType)){
                if (membersPayWays!=null&&membersPayWays.size()>0){
                    initPayList();
                }else {
                    payRecyclerView.setVisibility(View.GONE);
                    examineLayout.setVisibility(View.VISIBLE);
                }
            }else {
                if (diamondsPayWays!=null&&diamondsPayWays.size()>0){
                    initPayList();
                }else {
                    payRecyclerView.setVisibility(View.GONE);
                    examineLayout.setVisibility(View.VISIBLE);
                }

            }

        } else {
            payRecyclerView.setVisibility(View.GONE);
            examineLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public entry for rebuilding the product and pay-way views, used by the constructor once the
     * config is settled.
     */
    public void refreshPayView() {
        updateProductInfo();
    }

    /**
     * Unregistration pairs with the registration in show; PayHelper.isNewUpiMode is reset on every
     * dismissal.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
        PayHelper.isNewUpiMode = false;
    }

    /**
     * Received only while the dialog is registered, that is between show and dismiss; a
     * payMentActivityEvent restarts payment when usePayOld is true and shows a "cannot find UPI"
     * toast otherwise.
     */
    @Subscribe
    public void getEventBusData(EventBusBaseData eventBusBaseData) {
        if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.payMentActivityEvent)) {
            if (ServiceLocator.get(IPayService.class).usePayOld()) {
                startPay(productItem);
            } else {
                ToastUtils.show(R.string.str_cannot_find_upi);
            }
        }
    }

    /**
     * Registration happens on each show, and opening the dialog also logs a pay-click event with
     * the current payChannel.
     */
    @Override
    public void show() {
        super.show();
        EventBus.getDefault().register(this);
        if (PayHelper.isVipBuyType(buyType)){
            trackMembersPayClick();
        }else {
            trackDiamondsPayClick();
        }

    }

    /**
     * Opens the UPI channel picker only when the old pay path is off, the device runs API 30 or
     * newer and payChannel is "upi"; every other case goes straight to createOrderAndPay with no
     * page name.
     */
    public void startPay(LiveProductItem liveProductItem) {
        if (!ServiceLocator.get(IPayService.class).usePayOld() && Build.VERSION.SDK_INT >= 30 && TextUtils.equals(payChannel, "upi")) {
            PayChannelDialog payChannelDialog = new PayChannelDialog(AppManager.getAppManager().getTopActivity(), new PayChannelDialog.OnPayConfigSelectedListener() {
                @Override
                public void onPayConfigSelected(PayConfigBean payConfigBean) {
                    // The "com.selfother" choice is handled the same as having no specific page,
                    // so the order is created with a null pageName.
                    if (TextUtils.equals(payConfigBean.getPageName(), "com.selfother")) {
                        createOrderAndPay(null);
                    } else {
                        createOrderAndPay(payConfigBean.getPageName());
                    }
                }
            });
            payChannelDialog.show();
        } else {
            createOrderAndPay(null);
        }
    }

}
