/*
 * Implements IPayService mostly by delegating to PayManager, PayDialog, PayUtils and PayApi. The
 * three product-list methods share one filter: a pack whose desc JSON has purchaseLimitTimes of 1
 * is dropped once its KeyValueStore flag, keyed by hasBuyThisRechargePackage plus the configId, is
 * true. Server reports take the user id from PelvobexUserModel. The Object callback parameters are
 * cast to RetrofitCallback before they are passed on.
 */
package com.pelvobex.pay.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.service.ServiceLocator;
import app.context.AppContextHolder;
import app.pay.remote.PayApi;
import app.pay.remote.PurchaseCallback;
import app.fileutil.KeyValueStore;

import com.google.gson.Gson;
import com.pelvobex.pay.PayDialog;
import com.pelvobex.pay.PayManager;
import com.pelvobex.pay.PayUtils;
import com.pelvobex.pay.requestAo.ConfigAo;
import com.pelvobex.pay.requestAo.OrderStatusAo;
import com.pelvobex.pay.requestAo.UpiCallbackAo;
import com.pelvobex.pay.response.PayTMBean;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.service.db.DBService;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.pay.LiveProductItem;
import com.obnotro.service.pay.VipBonusItem;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayServiceImp implements IPayService, Serializable {
    @Override
    public void checkThirdOrderStatus(String data) {
        // If parsing throws, payTMBean stays null and the status check below is skipped without
        // any report.
        PayTMBean payTMBean = null;
        try {
            payTMBean = JsonUtil.parseDataC(data, PayTMBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a payload that carries a bank transaction id is forwarded, with the order id, the
        // gateway transaction id and the checksum under channel "paytm". The server's reply is
        // ignored.
        if (payTMBean != null && payTMBean.getBANKTXNID() != null) {
            OrderStatusAo business = new OrderStatusAo();
            business.userId = (PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId);
            business.channel = ("paytm");
            business.bizOrderId = (payTMBean.getORDERID());
            business.thirdOrderId = (payTMBean.getTXNID());
            business.checkSum = (payTMBean.getCHECKSUMHASH());
            PayApi.checkOrderStatus(business, new RetrofitCallback<Object>() {
                @Override
                public void onSuccess(Object obj) {
                }
            });
        }
    }

    @Override
    public String getPriceById(LiveProductItem productItem) {
        if (productItem != null) {
            try {
                // The price that PayManager has for this configId is used first. If it is empty,
                // the fallback takes the first character of the title as the currency symbol and
                // appends the numeric price.
                String price = PayManager.getInstance().getPrice(productItem.getConfigId());
                if (!TextUtils.isEmpty(price)) {
                    return price;
                } else {
                    return productItem.getTitle().substring(0, 1) + String.valueOf(productItem.getPrice());
                }
            } catch (Exception e) {
                // Any exception goes to this branch, for example when an empty title makes
                // substring(0, 1) throw. The price is then shown with a rupee sign.
                return "₹" + String.valueOf(productItem.getPrice());
            }
        }
        // A null product yields an empty string, never null.
        return "";
    }

    @Override
    public List<LiveProductItem> getProductItems() {
        return PayManager.getInstance().getLiveInAppItems();
    }

    @Override
    public List<LiveProductItem> getProductItemsWithOnlyCheck() {
        List<LiveProductItem> mBeanList = new ArrayList<>();
        List<LiveProductItem> liveProductItemList = PayManager.getInstance().getLiveInAppItems();
        // A null or empty source list returns a new empty list.
        if (liveProductItemList != null && liveProductItemList.size() > 0) {
            for (int i = 0; i < liveProductItemList.size(); i++) {
                // An item with an empty desc has no purchase limit to check and is always kept.
                if (!TextUtils.isEmpty(liveProductItemList.get(i).desc)) {
                    Gson gson = new Gson();
                    try {
                        VipBonusItem vipBonusItem = gson.fromJson(liveProductItemList.get(i).desc, VipBonusItem.class);
                        // Only one-time packs are filtered. For any other limit value, or when
                        // desc parses without the field, the item falls through to the add below.
                        if (vipBonusItem.purchaseLimitTimes == 1) {
                            // continue skips the add at the end of the loop, so a one-time pack
                            // disappears once its flag is true.
                            if (KeyValueStore.getBoolean(AppContextHolder.getContext(), MMKVConfigKey.hasBuyThisRechargePackage + liveProductItemList.get(i).getConfigId(), false)) {
                                continue;
                            }
                            // The flag is seeded with false only when the key is missing, so a
                            // true value stored elsewhere is never overwritten.
                            if (!KeyValueStore.contains(AppContextHolder.getContext(), MMKVConfigKey.hasBuyThisRechargePackage + liveProductItemList.get(i).getConfigId())) {
                                KeyValueStore.putBoolean(AppContextHolder.getContext(), MMKVConfigKey.hasBuyThisRechargePackage + liveProductItemList.get(i).getConfigId(), false);
                            }
                        }
                    } catch (Exception e) {
                        // An unparseable desc is logged and the item is still added.
                        e.printStackTrace();
                    }
                }
                mBeanList.add(liveProductItemList.get(i));

            }
        }
        return mBeanList;
    }

    @Override
    public List<LiveProductItem> getProductItemsWithOnlyCheckAndShowType0() {
        List<LiveProductItem> mBeanList = new ArrayList<>();
        List<LiveProductItem> liveProductItemList = PayManager.getInstance().getLiveInAppItems();
        if (liveProductItemList != null && liveProductItemList.size() > 0) {
            for (int i = 0; i < liveProductItemList.size(); i++) {
                if (liveProductItemList.get(i).showType == 0) {
                    if (!TextUtils.isEmpty(liveProductItemList.get(i).desc)) {
                        Gson gson = new Gson();
                        try {
                            VipBonusItem vipBonusItem = gson.fromJson(liveProductItemList.get(i).desc, VipBonusItem.class);
                            if (vipBonusItem.purchaseLimitTimes == 1) {
                                if (KeyValueStore.getBoolean(AppContextHolder.getContext(), MMKVConfigKey.hasBuyThisRechargePackage + liveProductItemList.get(i).getConfigId(), false)) {
                                    continue;
                                }
                                if (!KeyValueStore.contains(AppContextHolder.getContext(), MMKVConfigKey.hasBuyThisRechargePackage + liveProductItemList.get(i).getConfigId())) {
                                    KeyValueStore.putBoolean(AppContextHolder.getContext(), MMKVConfigKey.hasBuyThisRechargePackage + liveProductItemList.get(i).getConfigId(), false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mBeanList.add(liveProductItemList.get(i));
                }

            }
        }
        return mBeanList;
    }

    @Override
    public List<LiveProductItem> productItemCheck(List<LiveProductItem> liveProductItemList) {
        List<LiveProductItem> mBeanList = new ArrayList<>();
        if (liveProductItemList != null && liveProductItemList.size() > 0) {
            for (int i = 0; i < liveProductItemList.size(); i++) {
                if (liveProductItemList.get(i).showType == 0) {
                    if (!TextUtils.isEmpty(liveProductItemList.get(i).desc)) {
                        Gson gson = new Gson();
                        try {
                            VipBonusItem vipBonusItem = gson.fromJson(liveProductItemList.get(i).desc, VipBonusItem.class);
                            if (vipBonusItem.purchaseLimitTimes == 1) {
                                if (KeyValueStore.getBoolean(AppContextHolder.getContext(), MMKVConfigKey.hasBuyThisRechargePackage + liveProductItemList.get(i).getConfigId(), false)) {
                                    continue;
                                }
                                if (!KeyValueStore.contains(AppContextHolder.getContext(), MMKVConfigKey.hasBuyThisRechargePackage + liveProductItemList.get(i).getConfigId())) {
                                    KeyValueStore.putBoolean(AppContextHolder.getContext(), MMKVConfigKey.hasBuyThisRechargePackage + liveProductItemList.get(i).getConfigId(), false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mBeanList.add(liveProductItemList.get(i));
                }

            }
        }
        return mBeanList;
    }

    @Override
    public List<LiveProductItem> getSubProductItems() {
        return PayManager.getInstance().getLiveSubItems();
    }

    @Override
    public void requestGetSkuItems(Context mContext) {
        PayManager.getInstance().loadProducts(mContext);
    }

    @Override
    public void requestGetSkuItems(Context mContext, Object callBack) {
        // callBack must be a RetrofitCallback, because any other type throws ClassCastException at
        // this cast.
        PayManager.getInstance().loadProductsWithCallback(mContext, (RetrofitCallback) callBack);
    }

    @Override
    public void requestGetSubItems(Context mContext, final Object callBack) {
        PayManager.getInstance().loadSubProductsWithCallback(mContext, (RetrofitCallback) callBack);
    }

    @Override
    public void addSignBuy() {
        // Both outcomes of the purchase query are ignored here.
        PayUtils.queryInAppPurchases(new PurchaseCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }


    @Override
    public void queryPayWay() {
        PayDialog.loadPayWays();
    }


    @Override
    public void queryConifig() {
        PayManager.getInstance().refreshPaySwitch();
    }

    @Override
    public boolean isPaySwitch() {
        return PayManager.getInstance().isPayEnabled();
    }

    @Override
    public void showPayDialog(Context context, LiveProductItem liveProductItem, int from, String anchor_id, String anchorname, String from2,
                              int buyType) {
        // A null context, a non-Activity context, or an Activity that is destroyed or finishing
        // all return without showing anything.
        if (context == null) {
            return;
        }
        try {
            // Only an alive Activity can host the dialog
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                // Only liveProductItem and buyType reach the dialog. Exceptions thrown while
                // building or showing it are swallowed.
                PayDialog payDialog = new PayDialog(context, liveProductItem, buyType);
                payDialog.show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean usePayOld() {
        // The old pay flow is used when the "android_payversion" config is missing, empty or "0";
        // any other value selects the new flow.
        String key = ServiceLocator.get(PelvobexService.class).getAppConfigByKey("android_payversion");
        return TextUtils.isEmpty(key) || TextUtils.equals(key, "0");

    }

    @Override
    public void versionAuditSwitch(Object callback) {
        BusinessAo businessAO = new BusinessAo();
        ConfigAo requestAo = new ConfigAo();
        requestAo.userId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId;
        businessAO.business = (requestAo);
        // The request carries only the user id, and callback must be a RetrofitCallback.
        PayApi.versionAuditSwitch2(requestAo, (RetrofitCallback) callback);
    }

    @Override
    public void payUpiCallbackTransaction(final String orderId, String response, String uipAppName, String uipAppPageName) {
        UpiCallbackAo upiCallbackAo = new UpiCallbackAo();
        upiCallbackAo.orderId = orderId;
        upiCallbackAo.response = response;
        upiCallbackAo.uipAppName = uipAppName;
        upiCallbackAo.uipAppPageName = uipAppPageName;
        // The device's SDK level is sent along with the UPI app's raw response and its names.
        upiCallbackAo.androidVersion = Build.VERSION.SDK_INT;

        PayApi.upiCallback(upiCallbackAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The stored UPI result for this order is deleted only after the server accepts
                // the report, so a failed call leaves it in DBService.
                ServiceLocator.get(DBService.class).deletePayUpiResultBean(orderId);
            }
        });
    }


}
