/*
 * Keeps one process-wide holder for the app's products, their Google Play details and the pay
 * switch, and hands purchases to a payment dispatcher. Loading starts with loadProducts,
 * loadProductsWithCallback or loadSubProductsWithCallback. These take product lists from JSON
 * strings cached on DataHandler, or fetch them with PayApi.queryPayItems2, and then pass both
 * lists to connect. connect stores the lists, opens the billing connection through BillingManager2
 * and builds the dispatcher; after a successful connection, queryGoodsDetails fills the SkuDetails
 * lists, falling back to copies saved in KeyValueStore. isPayEnabled and refreshPaySwitch share
 * the pay switch through the paySwitch field and a per-channel stored value.
 */
package com.pelvobex.pay;

import android.content.Context;
import android.text.TextUtils;

import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;
import app.toolkit.info.version.VersionUtils;
import app.pay.dispatch.PayHandler;
import app.pay.dispatch.PayHandlerRegistry;
import app.pay.dispatch.PaymentDispatcher;
import app.pay.dispatch.PayResultCallback;
import app.pay.dispatch.PayResultListener;
import app.pay.callback.StateCallback;
import app.pay.remote.PayApi;
import app.pay.billing.BillingManager2;
import app.pay.billing.GooglePayChannel;
import app.pay.billing.SkuListSource;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvobex.pay.requestAo.ConfigAo;
import com.pelvobex.pay.requestAo.PayProductAo;
import com.dordeno.xiaoying.vivaiap.payment.PayParam;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pay.LiveProductItem;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads in-app and subscription products, queries their Google Play details
 * and starts purchases.
 */
public class PayManager {

    /**
     * Tag passed to every LogUtil.loge call in this class.
     */
    public static String logTag = "PayManager";
    /**
     * volatile so the double-checked lazy creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile PayManager instance = null;
    /**
     * Built by initPayClient when connect opens a connection, and null until then; startPurchase
     * sends nothing while it is null.
     */
    private PaymentDispatcher payClient;
    /**
     * Application context taken in connect so no Activity is held; used for every pay call.
     */
    private Context appContext;
    /**
     * Set only by the connection listener: true on a successful onConnected, false on failure or
     * disconnect. It gates startPurchase and decides whether connect reconnects or only
     * re-queries.
     */
    private boolean connected = false;
    /**
     * Play details for one-time products. queryGoodsDetails replaces the whole list rather than
     * merging, using either a fresh non-empty result or the saved copy.
     */
    private List<SkuDetails> inAppSkuDetails = new ArrayList<>();
    /**
     * Play details for subscriptions, filled the same way as inAppSkuDetails but under a separate
     * storage key.
     */
    private List<SkuDetails> subSkuDetails = new ArrayList<>();
    /**
     * Server product list from the last connect call; connect assigns it even when it is null, and
     * getLiveInAppItems handles that case.
     */
    private List<LiveProductItem> liveInAppItems = new ArrayList<>();
    /**
     * Subscription product list from the server; connect keeps the previous list when it is passed
     * null.
     */
    private List<LiveProductItem> liveSubItems = new ArrayList<>();
    /**
     * 1 means payments are on; 0 or any other value makes isPayEnabled return false. It starts at
     * 0 in each process and is also the default when the stored value is read.
     */
    private Integer paySwitch = 0;

    /**
     * Stays null until the server switch call succeeds, then becomes the empty string.
     * refreshPaySwitch treats non-null as "server already asked in this process" and from then on
     * only reads storage.
     */
    public String switchToken = null;

    private PayManager() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from building two managers.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a dispatcher whose registry returns a new GooglePayChannel for any requested type.
     * The load and result callbacks are empty, so purchase outcomes reach only the listener passed
     * to each pay call.
     */
    private void initPayClient() {
        PayHandlerRegistry channelFactory = new PayHandlerRegistry() {
            @Override
            public PayHandler getHandler(String type) {
                return new GooglePayChannel(type);
            }
        };
        StateCallback payStateListener = new StateCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        };
        PayResultCallback payResultCallback = new PayResultCallback() {
            @Override
            public void onPayResult(PayResult payResult) {
            }
        };
        PaymentDispatcher.Builder builder = new PaymentDispatcher.Builder(channelFactory);
        builder.withLoadListener(payStateListener).withResultCallback(payResultCallback);
        payClient = builder.build();
    }

    /**
     * Skips the Play queries only when both detail lists are already non-empty; if either is
     * empty, both are queried again. The listeners write the fields whenever Play answers.
     */
    private void queryGoodsDetails() {
        if (inAppSkuDetails != null && inAppSkuDetails.size() > 0 && subSkuDetails != null && subSkuDetails.size() > 0) {
            return;
        }
        SkuDetailsResponseListener productListener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // A non-empty answer is saved as JSON so that a later empty or failed query can
                // still offer prices.
                if (list != null && list.size() > 0) {
                    KeyValueStore.put(AppContextHolder.getContext(), MMKVConfigKey.gpdataInApp, new Gson().toJson(list));
                    inAppSkuDetails = list;
                    LogUtil.loge(logTag,
                            "queryGoodsForInApp GoodsForInApp is not null");
                } else {

                    // Empty answer: the field is replaced by the saved list only if that parses to
                    // a non-empty list. When nothing was saved, the field keeps its current value.
                    String dataInApp = KeyValueStore.get(AppContextHolder.getContext(), MMKVConfigKey.gpdataInApp, "");
                    if (!TextUtils.isEmpty(dataInApp)) {
                        List<SkuDetails> skuList = new Gson().fromJson(dataInApp, new TypeToken<List<SkuDetails>>() {
                        }.getType());
                        if (skuList != null && skuList.size() > 0) {
                            inAppSkuDetails = skuList;
                        }
                        LogUtil.loge(logTag, "GoodsForInApp is null had data");
                    }
                }
            }
        };
        BillingManager2.getInstance().queryInAppDetails(productListener);

        // Same flow as the in-app listener, using the subscription storage key.
        SkuDetailsResponseListener subListener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (list != null && list.size() > 0) {
                    KeyValueStore.put(AppContextHolder.getContext(), MMKVConfigKey.gpdataSub, new Gson().toJson(list));
                    subSkuDetails = list;
                    LogUtil.loge(logTag,
                            "queryGoodsForInApp GoodsSub is not null");
                } else {
                    String dataSub = KeyValueStore.get(AppContextHolder.getContext(), MMKVConfigKey.gpdataSub, "");
                    if (!TextUtils.isEmpty(dataSub)) {
                        List<SkuDetails> skuSList = new Gson().fromJson(dataSub, new TypeToken<List<SkuDetails>>() {
                        }.getType());
                        if (skuSList != null && skuSList.size() > 0) {
                            subSkuDetails = skuSList;
                        }
                        LogUtil.loge(logTag,
                                "queryGoodsForInApp GoodsSub null had data");
                    }

                }
            }
        };
        BillingManager2.getInstance().querySubDetails(subListener);

    }

    /**
     * Searches one-time products first, then subscriptions, and returns the formatted price of the
     * first SKU whose id matches. Example: an id found only among subscriptions passes the first
     * loop and is returned by the second. Returns null before details load or when no SKU matches.
     */
    public String getPrice(String productId) {
        if (inAppSkuDetails != null && inAppSkuDetails.size() > 0) {
            for (SkuDetails details : inAppSkuDetails) {
                if (details != null && TextUtils.equals(details.getSku(), productId)) {
                    return details.getPrice();
                }
            }
        }
        if (subSkuDetails != null && subSkuDetails.size() > 0) {
            for (SkuDetails details : subSkuDetails) {
                if (details != null && TextUtils.equals(details.getSku(), productId)) {
                    return details.getPrice();
                }
            }
        }
        return null;
    }

    /**
     * Returns a copy so callers cannot change the stored list; a null list left by connect is
     * first replaced with an empty one.
     */
    public List<LiveProductItem> getLiveInAppItems() {
        if (liveInAppItems == null) {
            liveInAppItems = new ArrayList<>();
        }
        return new ArrayList<>(liveInAppItems);
    }

    /**
     * Returns a copy and never null, so callers can iterate without checks.
     */
    public List<SkuDetails> getInAppSkuDetails() {
        if (inAppSkuDetails == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(inAppSkuDetails);
    }

    public List<SkuDetails> getSubSkuDetails() {
        if (subSkuDetails == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(subSkuDetails);
    }

    /**
     * Also returns a copy; liveSubItems is never null because it starts empty and connect only
     * assigns non-null lists to it.
     */
    public List<LiveProductItem> getLiveSubItems() {
        return new ArrayList<>(liveSubItems);
    }

    /**
     * Can be called again on every product load. It always refreshes the stored product lists but
     * opens a billing connection only while connected is false.
     */
    public void connect(Context context, final List<LiveProductItem> liveInApps, final List<LiveProductItem> liveSubs) {
        appContext = context.getApplicationContext();
        this.liveInAppItems = liveInApps;
        if (liveSubs != null) {
            this.liveSubItems = liveSubs;
        }

        // Collects the config ids that BillingManager2 will request from Play; a null or empty
        // list gives no ids.
        final List<String> productIds = new ArrayList<>();
        if (liveInApps != null && liveInApps.size() > 0) {
            for (LiveProductItem item : liveInApps) {
                productIds.add(item.getConfigId());
            }
        }
        final List<String> subProductsIds = new ArrayList<>();
        if (liveSubs != null && liveSubs.size() > 0) {
            for (LiveProductItem item : liveSubs) {
                subProductsIds.add(item.getConfigId());
            }
        }
        // When already connected, no new connection or dispatcher is made, and the ids gathered in
        // this call go nowhere. Details are re-queried if the subscription details are null, this
        // call has no subscription ids, or the in-app details are null or empty.
        if (connected) {
            if (subSkuDetails == null || subProductsIds.size() == 0 || inAppSkuDetails == null || inAppSkuDetails.size() == 0) {
                queryGoodsDetails();
            }
            return;
        }

        // Hands BillingManager2 the id lists gathered in this call.
        SkuListSource skuListSource = new SkuListSource() {
            @Override
            public List<String> getProductIds() {
                return productIds;
            }

            @Override
            public List<String> getSubscriptionIds() {
                return subProductsIds;
            }
        };

        BillingManager2.ConnectionListener connectionListener = new BillingManager2.ConnectionListener() {
            @Override
            public void onStartConnecting() {
            }

            @Override
            public void onConnected(boolean isSuccess, String msg) {
                // Details are queried only from here, once the connection is reported open.
                if (isSuccess) {
                    connected = true;
                    LogUtil.loge(logTag, "is onConnected ");
                    queryGoodsDetails();
                } else {
                    connected = false;
                }
            }

            @Override
            public void onDisconnected() {
                connected = false;
            }
        };
        // initPayClient runs right after the connect request, without waiting for onConnected. So
        // each connect that gets this far replaces the previous dispatcher.
        BillingManager2.getInstance().connect(context, skuListSource, connectionListener);
        initPayClient();
    }

    /**
     * Returns false for outRole 1 or a blacklisted user, and also while the switch is 0. The
     * stored "payversion_<channel>" value (the key the login screen writes) can only raise
     * paySwitch to 1 and never lowers it.
     */
    public boolean isPayEnabled() {
        // Reads the switch stored for this build's channel, with the current paySwitch as the
        // default; a stored "1" turns the switch on for the rest of the process.
        boolean enableSwitch = TextUtils.equals("1", KeyValueStore.get(AppContextHolder.getContext(),
                "payversion_" + VersionUtils.getChannel(AppContextHolder.getContext()), paySwitch + ""));
        if (enableSwitch) {
            paySwitch = 1;
        }
        // The role and blacklist checks come after the stored value is read, so a stored "1" is
        // remembered even when this user is refused.
        if (PelvobexUserModel.getUser(AppContextHolder.getContext()).outRole == 1) {
            return false;
        }
        if (paySwitch == 0) {
            return false;
        }
        if (DataHandler.isBlackUser) {
            return false;
        }
        // Only reached with paySwitch nonzero, so any value other than 1 still returns false.
        return paySwitch == 1;
    }


    public boolean isConnected() {
        return connected;
    }


    /**
     * One-time purchase: not a subscription, no replaced product, no upgrade mode and no old
     * token.
     */
    public void purchase(SkuDetails skuDetails, String vcOrder, String userId, PayResultListener informerPayResult) {
        startPurchase(false, skuDetails, vcOrder, userId, informerPayResult, "", null, null);
    }

    /**
     * Returns silently, without telling the listener, when billing is not connected, skuDetails is
     * null, no dispatcher exists or the listener is null.
     */
    public void startPurchase(boolean isSub, SkuDetails skuDetails, String vcOrder, String userId, PayResultListener informerPayResult,
                              String oldProductId, Integer subUpGrade, String oldPurchaseToken) {
        if (!connected || skuDetails == null) {
            return;
        }
        // "google" is the channel type; the registry from initPayClient turns it into a
        // GooglePayChannel.
        PayParam param = new PayParam.Builder("google", skuDetails.getSku()).build();
        param.getExtra().putBoolean("SkuTypeSubs", isSub);

        // If a JSONException occurs, the fields put so far stay and the purchase still goes ahead
        // with that partial payload.
        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put("orderId", vcOrder);
            jsonPayload.put("currency", skuDetails.getPriceCurrencyCode());
            // Price in micros as Play reports it, for example 990000 for a price of 0.99.
            jsonPayload.put("revenue", skuDetails.getPriceAmountMicros());
            jsonPayload.put("appId", AppInfo.getAppId());
            jsonPayload.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Payload attached to the purchase
        param.getExtra().putString("SkuPayload", jsonPayload.toString());
        param.getExtra().putString("jsonSkuDetails", skuDetails.getOriginalJson());
        param.getExtra().putBoolean("AutoConsume", false);
        // Replacement fields are set only for subscriptions. oldProductId and oldPurchaseToken may
        // be empty or null, and subUpGrade is omitted entirely when null.
        if (isSub) {
            param.getExtra().putString("goodsId_to_replace", oldProductId);
            param.getExtra().putString("OldSkuPurchaseToken", oldPurchaseToken);
            if (subUpGrade != null) {
                param.getExtra().putInt("subUpGrade", subUpGrade);
            }
        }
        // Checked after the parameters are built, so a missing dispatcher or listener means
        // nothing is sent.
        if (payClient == null || informerPayResult == null) {
            return;
        }
        payClient.pay(appContext, param, informerPayResult);
    }

    /**
     * Sets the pay switch from, in order: an earlier server answer, a stored "1", then a server
     * request. Only a successful server call stores the result and posts an event.
     */
    public void refreshPaySwitch() {
        // The server was already asked in this process, so refresh from storage only.
        if (switchToken != null) {
            boolean enableSwitch = TextUtils.equals("1", KeyValueStore.get(AppContextHolder.getContext(),
                    "payversion_" + VersionUtils.getChannel(AppContextHolder.getContext()), paySwitch + ""));
            if (enableSwitch) {
                paySwitch = 1;
            }
            return;
        }
        boolean enableSwitch = TextUtils.equals("1", KeyValueStore.get(AppContextHolder.getContext(),
                "payversion_" + VersionUtils.getChannel(AppContextHolder.getContext()), paySwitch + ""));
        // A stored "1" is accepted without asking the server; a stored "0" or no value goes on to
        // the request.
        if (enableSwitch) {
            paySwitch = 1;
            return;
        }

        ConfigAo configAo = new ConfigAo();
        configAo.userId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId;
        // Errors are only passed to the base callback and leave switchToken null, so the next call
        // asks again.
        PayApi.versionAuditSwitch2(configAo, new RetrofitCallback<Map<String, Integer>>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void onSuccess(Map<String, Integer> map) {
                if (map != null) {
                    // Marks the server as answered, so later calls stop at the first branch.
                    switchToken = "";
                    paySwitch = map.get("paySwitch");

                    // Saved under the per-channel key that isPayEnabled and this method read, so
                    // the value survives a restart.
                    KeyValueStore.put(AppContextHolder.getContext(),
                            "payversion_" + VersionUtils.getChannel(AppContextHolder.getContext()), paySwitch + "");

                    // The event carries only its key, so subscribers must read the new state
                    // themselves, for example through isPayEnabled.
                    EventBusBaseData eventBusData = new EventBusBaseData();
                    eventBusData.KEY = EventBusBaseData.paySwitch;
                    EventBus.getDefault().post(eventBusData);
                }

            }
        });

    }


    /**
     * Same as loadProductsWithCallback with no callback.
     */
    public void loadProducts(final Context context) {
        loadProductsWithCallback(context, null);
    }

    /**
     * Resolves both product lists, passes them to connect and reports the one-time products to
     * callback. Cached JSON on DataHandler is used when present. An empty-string in-app cache,
     * unlike null, does nothing: no callback, no request and no connect.
     */
    public void loadProductsWithCallback(final Context context, final RetrofitCallback callback) {
        if (DataHandler.buyProductItemsInApp != null) {
            if (!TextUtils.isEmpty(DataHandler.buyProductItemsInApp)) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<LiveProductItem>>() {
                }.getType();
                final List<LiveProductItem> productItemInApp = gson.fromJson(DataHandler.buyProductItemsInApp, type);
                // With a cached list, the callback fires at once, before any subscription request
                // finishes.
                if (productItemInApp != null && callback != null) {
                    callback.onSuccess(productItemInApp);
                }

                if (DataHandler.buyProductItemsSub == null) {
                    PayProductAo buyReqApi = new PayProductAo();
                    // The type 2 / itemType 3 request is the one whose results are cached as
                    // subscriptions in this class.
                    buyReqApi.channel = 0;
                    buyReqApi.type = 2;
                    buyReqApi.itemType = 3;
                    buyReqApi.userPrimaryKey = PelvobexUserModel.getUser(context).userInfo.id;
                    PayApi.queryPayItems2(buyReqApi, new RetrofitCallback<List<LiveProductItem>>() {
                        @Override
                        public void onSuccess(List<LiveProductItem> items) {
                            if (items != null && items.size() > 0) {
                                // Only non-empty lists are cached, so an empty answer leaves the
                                // cache null and the next load asks again.
                                DataHandler.buyProductItemsSub = new Gson().toJson(items);
                            }
                            // connect runs even when items is null; connect then keeps the
                            // previous subscription list.
                            getInstance().connect(context, productItemInApp, items);
                        }
                    });
                } else {
                    // Both caches present: parse them and connect with no network call; if either
                    // parses to null, connect is skipped.
                    final List<LiveProductItem> productItemSub = gson.fromJson(DataHandler.buyProductItemsSub, type);
                    if (productItemInApp != null && productItemSub != null) {
                        getInstance().connect(context, productItemInApp, productItemSub);
                    }
                }
            }

        } else {
            PayProductAo buyReqApi = new PayProductAo();
            buyReqApi.channel = 0;
            buyReqApi.itemType = 1;
            buyReqApi.type = 0;
            buyReqApi.userPrimaryKey = PelvobexUserModel.getUser(context).userInfo.id;
            PayApi.queryPayItems2(buyReqApi, new RetrofitCallback<List<LiveProductItem>>() {
                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(final List<LiveProductItem> liveProductItemsInapp) {
                    // An empty result is not cached, but it is still passed to connect and the
                    // callback.
                    if (liveProductItemsInapp != null && liveProductItemsInapp.size() > 0) {
                        DataHandler.buyProductItemsInApp = new Gson().toJson(liveProductItemsInapp);
                    }


                    // The subscription request is sent only after the one-time items arrive, so
                    // connect gets both lists from the same load.
                    PayProductAo buyReqApi = new PayProductAo();
                    buyReqApi.channel = 0;
                    buyReqApi.type = 2;
                    buyReqApi.itemType = 3;
                    PayApi.queryPayItems2(buyReqApi, new RetrofitCallback<List<LiveProductItem>>() {
                        @Override
                        public void onSuccess(List<LiveProductItem> liveProductItems) {
                            if (liveProductItems != null && liveProductItems.size() > 0) {
                                DataHandler.buyProductItemsSub = new Gson().toJson(liveProductItems);
                            }
                            getInstance().connect(context, liveProductItemsInapp, liveProductItems);
                            // The callback receives the one-time list and is called only from this
                            // nested success path.
                            if (callback != null) {
                                callback.onSuccess(liveProductItemsInapp);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Mirrors loadProductsWithCallback, except that the callback receives the subscription list.
     * With a cached subscription list, the callback fires at once, and one-time items are fetched
     * only when their cache is null.
     */
    public void loadSubProductsWithCallback(final Context context, final RetrofitCallback<List<LiveProductItem>> callback) {
        if (DataHandler.buyProductItemsSub != null) {
            if (!TextUtils.isEmpty(DataHandler.buyProductItemsSub)) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<LiveProductItem>>() {
                }.getType();
                final List<LiveProductItem> productItemSub = gson.fromJson(DataHandler.buyProductItemsSub, type);
                if (productItemSub != null && callback != null) {
                    callback.onSuccess(productItemSub);
                }

                if (DataHandler.buyProductItemsInApp == null) {
                    PayProductAo buyReqApi = new PayProductAo();
                    buyReqApi.channel = 0;
                    buyReqApi.itemType = 1;
                    buyReqApi.type = 0;
                    buyReqApi.userPrimaryKey = PelvobexUserModel.getUser(context).userInfo.id;
                    PayApi.queryPayItems2(buyReqApi, new RetrofitCallback<List<LiveProductItem>>() {
                        @Override
                        public void onSuccess(List<LiveProductItem> liveProductItems) {
                            if (liveProductItems != null && liveProductItems.size() > 0) {
                                DataHandler.buyProductItemsInApp = new Gson().toJson(liveProductItems);
                            }
                            // liveProductItems may be null here; connect stores it as is, and
                            // getLiveInAppItems turns null into an empty list.
                            getInstance().connect(context, liveProductItems, productItemSub);
                        }
                    });
                } else {
                    // Both caches present: connect directly, or skip the call if either list
                    // parses to null.
                    List<LiveProductItem> productItemInApp = gson.fromJson(DataHandler.buyProductItemsInApp, type);
                    if (productItemInApp != null && productItemSub != null) {
                        getInstance().connect(context, productItemInApp, productItemSub);
                    }
                }
            }

        } else {
            // No subscription cache: fetch one-time items first, then subscriptions inside their
            // success callback, then connect with both.
            PayProductAo buyReqApi = new PayProductAo();
            buyReqApi.channel = 0;
            buyReqApi.itemType = 1;
            buyReqApi.type = 0;
            PayApi.queryPayItems2(buyReqApi, new RetrofitCallback<List<LiveProductItem>>() {
                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(final List<LiveProductItem> liveProductItemsInapp) {
                    if (liveProductItemsInapp != null && liveProductItemsInapp.size() > 0) {
                        DataHandler.buyProductItemsInApp = new Gson().toJson(liveProductItemsInapp);
                    }
                    PayProductAo buyReqApi = new PayProductAo();
                    buyReqApi.channel = 0;
                    buyReqApi.type = 2;
                    buyReqApi.itemType = 3;
                    PayApi.queryPayItems2(buyReqApi, new RetrofitCallback<List<LiveProductItem>>() {
                        @Override
                        public void onSuccess(List<LiveProductItem> liveProductItems) {
                            if (liveProductItems != null && liveProductItems.size() > 0) {
                                DataHandler.buyProductItemsSub = new Gson().toJson(liveProductItems);
                            }
                            getInstance().connect(context, liveProductItemsInapp, liveProductItems);
                            if (callback != null) {
                                // The subscription list goes to the callback only after connect
                                // has been called with both lists.
                                callback.onSuccess(liveProductItems);
                            }
                        }
                    });
                }
            });
        }
    }

}
