/*
 * Builds payment orders, sends them to the backend and launches whatever payment route the
 * server's reply selects. createOrder fills a CreateOrderNewAo with user, price, device and
 * RobotConfig data and chooses its bizVersion from countUpiPayApps, the SDK level and the static
 * isNewUpiMode flag. It then posts the order through PayApi.recharge2 and passes the request and
 * the returned Order to an OrderCreateListener. launchPayment takes an Order and reads its extra
 * JSON to open a UPI screen, a browser or webview page, or the Paytm app. findSkuDetails and
 * isVipBuyType look up Google Play products held by PayManager.
 */
package com.pelvobex.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.service.ServiceLocator;
import lib.base.common.robot.RobotConfig;
import app.context.AppContextHolder;
import app.pay.remote.PayApi;
import app.R;
import lib.util.data.local.helper.NetworkUtil;
import app.fileutil.KeyValueStore;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvobex.pay.activity.PaymentActivity;
import com.pelvobex.pay.requestAo.CreateOrderNewAo;
import com.pelvobex.pay.requestAo.OrderExtra;
import com.pelvobex.pay.response.Order;
import com.pelvobex.pay.response.OrderResponseExtra;
import com.pelvobex.pay.response.PayConfigBean;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.widget.PelvobexLoadingView;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.pay.LiveProductItem;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PayHelper {

    /**
     * Of these buy types, isVipBuyType maps only BUY_TYPE_SUBSCRIPTION to true.
     */
    public static final int BUY_TYPE_NORMAL = 0;
    public static final int BUY_TYPE_SUBSCRIPTION = 1;

    /**
     * createOrder compares its payway argument with this value to decide whether Google billing
     * checks run before the listener is called.
     */
    public static final int PAY_TYPE_GOOGLE = 0;

    public static final int PAY_TYPE_THIRD_PARTY = 4;
    public static final int PAY_TYPE_VIP = 6;
    public static final int PAY_TYPE_WALLET = 7;

    /**
     * Static and shared by every createOrder call: while false, devices on API 30 or higher get
     * bizVersion 2 whatever the UPI app count.
     */
    public static boolean isNewUpiMode = false;

    /**
     * liveProductItem must be non-null, because its channel, item type and type are always copied
     * into the order extra, even when skuDetails is given. The listener is called only after a
     * successful backend reply.
     */
    public static void createOrder(final Context mContext, final SkuDetails skuDetails, final String configId, final int payway, LiveProductItem liveProductItem, int payType,
                                   int payMode, String payChannel, int showBuyType, String pageName, OrderCreateListener createOrderListener) {

        UserInfoBean userInfoBean = PelvobexUserModel.getUser(mContext).userInfo;
        // Without user info no request is sent, the listener is never called and the loading view
        // is not hidden here.
        if (userInfoBean == null) {
            return;
        }

        final CreateOrderNewAo ao = new CreateOrderNewAo();

        int sdkInt = Build.VERSION.SDK_INT;

        ao.androidVersion = sdkInt;
        ao.userId = userInfoBean.userId;
        ao.channel = "googleplay";
        ao.payWay = payway;
        // Google prices come in micros and are divided down to units, keeping the fraction:
        // 99,990,000 micros becomes 99.99. Without skuDetails the catalogue price and INR are used instead.
        ao.payPrice = skuDetails == null ? (float) liveProductItem.getPrice() : Float.valueOf(skuDetails.getPriceAmountMicros() / 1000000f);
        ao.currency = skuDetails == null ? "INR" : skuDetails.getPriceCurrencyCode();
        // With Play details the Play SKU id identifies the goods; otherwise configId does.
        ao.goodsUniqueCode = skuDetails == null ? configId : skuDetails.getSku();
        ao.buyGoodsType = payType;
        ao.payMode = payMode;
        if (!TextUtils.isEmpty(pageName)) {
            ao.pageName = pageName;
        }
        // -1 means no display buy type was given, so channelType keeps its default.
        if (showBuyType != -1) {
            ao.channelType = showBuyType;
        }
        ao.payChannel = payChannel;
        // pmId is set only when the Paytm package is found. isAppInstalled uses
        // MATCH_UNINSTALLED_PACKAGES, so a package removed with its data kept also counts.
        if (isAppInstalled(mContext, "net.one97.paytm")) {
            ao.pmId = "paytm.invoke";
        }

        // The nested branch, msQuery and robot beans are serialized together into one JSON string
        // in ao.extra.
        OrderExtra orderExtra = new OrderExtra();
        OrderExtra.BranchBean branchBean = new OrderExtra.BranchBean();
        orderExtra.branch = branchBean;
        // An empty string is sent when no advertising id has been stored.
        String aaid = KeyValueStore.getString(mContext, MMKVConfigKey.GOOGLEADID, "");
        branchBean.aaid = aaid;
        branchBean.ip = NetworkUtil.getIpAddress();
        branchBean.os = "Android";


        OrderExtra.MsQueryBean msQueryBean = new OrderExtra.MsQueryBean();
        orderExtra.msQuery = msQueryBean;
        msQueryBean.channel = liveProductItem.getChannel();
        msQueryBean.itemType = liveProductItem.getItemType();
        msQueryBean.type = liveProductItem.type;


        OrderExtra.RobotBean robotBean = new OrderExtra.RobotBean();
        orderExtra.robot = robotBean;
        // RobotConfig's static values are read at call time, so the order carries whatever they
        // hold when createOrder runs.
        robotBean.robotNickName = RobotConfig.ROBOT_NICK_NAME;
        robotBean.robotUid = RobotConfig.ROBOT_UID;
        robotBean.payFrom = RobotConfig.PAY_FROM;

        LogUtil.loge("IRongIMServiceImp", "robotNickName  " + RobotConfig.ROBOT_NICK_NAME + " payFrom " + RobotConfig.PAY_FROM + " robotUid " + RobotConfig.ROBOT_UID);


        orderExtra.anchorNickName = RobotConfig.ROBOT_NICK_NAME;

        ao.extra = new Gson().toJson(orderExtra);

        // This intent is never started; it only probes which installed apps can resolve a UPI
        // link.
        Intent upiIntent = new Intent(Intent.ACTION_VIEW);
        // A non-empty server value for this config key replaces the built-in link. A null or empty
        // value falls back to it.
        String upiPayDefaultUrl = ServiceLocator.get(PelvobexService.class).getAppConfigByKey("uipPayDefaultUrl");
        upiIntent.setData(Uri.parse(TextUtils.isEmpty(upiPayDefaultUrl) ? "upi://pay?pa=pay-kun@paytm&pn=PAYKUN%20PAYMENT%20SOLUTIONS%20PRIVATE%20LI&mc=4816&tid=PYTM20210814193630663026&tr=20210814193630663026&am=99&cu=INR" : upiPayDefaultUrl));

        // Use the UPI flow when an installed app can handle the default UPI link
        if (countUpiPayApps(AppContextHolder.getContext(), upiIntent) > 0) {
            ao.bizVersion = 2;
        } else {
            ao.bizVersion = 1;
        }

        // This overrides the app count. For example, sdkInt 33 with no UPI apps first gives
        // bizVersion 1, which then becomes 2; with isNewUpiMode true it stays 1.
        if (sdkInt >= 30 && !isNewUpiMode) {
            ao.bizVersion = 2;
        }
        // launchTimes is 0 when the open counter was never stored.
        ao.launchTimes = KeyValueStore.getInt(AppContextHolder.getContext(), MMKVConfigKey.OpenAppTimes, 0);
        PayApi.recharge2(ao, new RetrofitCallback<Order>() {
            @Override
            public void onError(int status, String msg) {
                super.onError(status, msg);
                PelvobexLoadingView.getInstance(mContext).hide();
                HashMap<String, String> map = new HashMap<>();
                map.put("errorMessage", msg);
                PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_recharge_Error", map);
                ToastUtils.show(R.string.str_create_order_failed);
            }

            @Override
            public void onSuccess(Order order) {
                PelvobexLoadingView.getInstance(mContext).hide();
                // For Google payments the server order already exists at this point, yet the
                // listener is skipped when billing is disconnected or no Play details were
                // supplied.
                if (payway == PAY_TYPE_GOOGLE) {
                    if (!PayManager.getInstance().isConnected()) {
                        ToastUtils.show(mContext, "google service not connect", 0);
                        return;
                    }
                    if (skuDetails == null) {
                        // Reloading products lets a later createOrder call find SkuDetails through
                        // findSkuDetails.
                        PayManager.getInstance().loadProducts(mContext);
                        ToastUtils.show(mContext, "Please Wait", 0);
                        return;
                    }
                }
                if (createOrderListener != null) {
                    try {
                        createOrderListener.onOrderCreated(ao, order);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * isVip picks the subscription list, otherwise the in-app list. A linear scan returns the
     * first exact SKU match. The result is null when the list is null or empty or no SKU equals
     * configId, including when configId is null.
     */
    public static SkuDetails findSkuDetails(boolean isVip, String configId) {
        LogUtil.loge("PayManager", "configId  " + configId);
        List<SkuDetails> skuDetailsList = isVip ? PayManager.getInstance().getSubSkuDetails() : PayManager.getInstance().getInAppSkuDetails();
        if (skuDetailsList != null && skuDetailsList.size() > 0) {
            Iterator<SkuDetails> iterator = skuDetailsList.iterator();
            while (iterator.hasNext()) {
                SkuDetails skuDetails = iterator.next();
                if (skuDetails.getSku().equals(configId)) {
                    return skuDetails;
                }
            }
        }
        return null;
    }

    public static boolean isVipBuyType(int buyType) {
        switch (buyType) {
            case BUY_TYPE_SUBSCRIPTION:
                return true;
            default:
                return false;
        }
    }

    /**
     * MATCH_DEFAULT_ONLY keeps only activities that declare CATEGORY_DEFAULT, the ones an implicit
     * startActivity could launch.
     */
    public static List<ResolveInfo> queryPayActivities(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        return packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * The upi_app config is a JSON list of PayConfigBean whose getPageName values are matched
     * against package names. For example, with three resolving apps and a config naming two of
     * them the result is 2; with a missing or empty config it is 3. A package named twice in the
     * config is counted twice.
     */
    public static int countUpiPayApps(Context context, Intent intent) {
        String upiAppConfig = ServiceLocator.get(PelvobexService.class).getAppConfigByKey("upi_app");
        List<ResolveInfo> resolveInfoList = queryPayActivities(context, intent);
        if (resolveInfoList != null) {
            List<ResolveInfo> upiResolveInfos = new ArrayList<>();
            List<PayConfigBean> payConfigBeanList = new Gson().fromJson(upiAppConfig, new TypeToken<ArrayList<PayConfigBean>>() {
            }.getType());
            // When a configured app list exists, only count the apps it names
            if (payConfigBeanList != null && payConfigBeanList.size() > 0) {
                for (ResolveInfo resolveInfo : resolveInfoList) {
                    String appName = " name " + resolveInfo.activityInfo.packageName + "  " + resolveInfo.loadLabel(AppContextHolder.getContext().getPackageManager());

                    for (PayConfigBean payConfigBean : payConfigBeanList) {
                        if (TextUtils.equals(resolveInfo.activityInfo.packageName, payConfigBean.getPageName())) {
                            upiResolveInfos.add(resolveInfo);
                        }
                    }
                }
                return upiResolveInfos.size();
            } else {
                return resolveInfoList.size();
            }
        }
        // 0 is returned only when the package query yields null.
        return 0;
    }

    /**
     * The route is chosen from the parsed extra. With no txnToken, a non-empty upi link opens
     * PaymentActivity; otherwise thirdPayUrl opens in a browser or webview. A txnToken sends the
     * payment to Paytm. Any failure while launching falls back to the webview with thirdPayUrl.
     */
    public static void launchPayment(Dialog dialog, Context c, Order order) {
        PelvobexLoadingView.getInstance(c).hide();
        String extra = order.getExtra();
        OrderResponseExtra orderResponseExtra = new Gson().fromJson(extra, OrderResponseExtra.class);
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if (orderResponseExtra.txnToken == null) {

                // The UPI route returns without dismissing the dialog, unlike every other route.
                if (!TextUtils.isEmpty(orderResponseExtra.upi)) {
                    Intent paymentIntent = new Intent(c, PaymentActivity.class);
                    // The upi link arrives URL-encoded and is decoded before PaymentActivity
                    // receives it.
                    paymentIntent.putExtra("upiUrl", URLDecoder.decode(orderResponseExtra.upi));
                    paymentIntent.putExtra("orderId ", order.orderId);
                    c.startActivity(paymentIntent);
                    return;
                }
                dialog.dismiss();

                String openGPayBrowser = ServiceLocator.get(PelvobexService.class).getAppConfigByKey("h5_pay_browser");
                String getH5PayBrowserUrl = ServiceLocator.get(PelvobexService.class).getAppConfigByKey("h5_pay_browser_url");
                // h5_pay_browser_url is a JSON list of substrings. If thirdPayUrl contains any of
                // them, for example a list holding "pay.example" and a URL containing it, the
                // browser route is forced even when h5_pay_browser is not "1".
                List<String> urlList = JsonUtil.json2List(getH5PayBrowserUrl, String.class);
                boolean isCommonPayUrl = false;
                if (urlList != null && urlList.size() > 0) {
                    for (String s : urlList) {
                        if (orderResponseExtra.thirdPayUrl.contains(s)) {
                            isCommonPayUrl = true;
                            break;
                        }
                    }
                }

                // Open the payment page in an external browser when configured, otherwise in the in-app webview
                if (TextUtils.equals(openGPayBrowser, "1") || isCommonPayUrl) {
                    Intent orderIntent = new Intent(Intent.ACTION_VIEW);
                    orderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    orderIntent.setData(Uri.parse(orderResponseExtra.thirdPayUrl));
                    // The view intent is started from the current top activity, with
                    // FLAG_ACTIVITY_NEW_TASK added.
                    AppManager.getAppManager().getTopActivity().startActivity(orderIntent);
                } else {
                    ServiceLocator.get(PelvobexService.class).startNormalWebview(c, orderResponseExtra.thirdPayUrl, "NO_TITLE");
                }
            } else {
                dialog.dismiss();
                // Hand the transaction over to the Paytm app
                bundle.putDouble("nativeSdkForMerchantAmount", orderResponseExtra.thirdAmount);
                bundle.putString("orderid", orderResponseExtra.thirdOrderId);
                bundle.putString("txnToken", orderResponseExtra.txnToken);
                bundle.putString("mid", orderResponseExtra.mid);

                // The Paytm launch uses an explicit component. When it is missing,
                // ActivityNotFoundException is thrown and the first catch opens thirdPayUrl in the
                // webview.
                intent.setComponent(new ComponentName("net.one97.paytm", "net.one97.paytm.AJRJarvisSplash"));
                intent.putExtra("paymentmode", 2);
                // The result arrives with request code 999 in the calling Activity's
                // onActivityResult. Because c is cast to Activity, a non-Activity context lands in
                // the generic catch below.
                intent.putExtra("bill", bundle);
                ((Activity) c).startActivityForResult(intent, 999);
            }
        } catch (ActivityNotFoundException e) {
            // The dialog is dismissed again here because the exception can be thrown before the
            // dismiss in either branch is reached.
            dialog.dismiss();
            ServiceLocator.get(PelvobexService.class).startNormalWebview(c, orderResponseExtra.thirdPayUrl, "NO_TITLE");
        } catch (Exception e) {
            // Any other launch failure, such as a bad cast, takes the same webview fallback with
            // thirdPayUrl.
            e.printStackTrace();
            dialog.dismiss();
            ServiceLocator.get(PelvobexService.class).startNormalWebview(c, orderResponseExtra.thirdPayUrl, "NO_TITLE");
        }
    }

    /**
     * Returns false for a null or empty name and when the package manager reports
     * NameNotFoundException.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Receives the request exactly as it was sent together with the server's Order. It is invoked
     * only from the success callback, and for Google payments only when billing is connected and
     * Play details were supplied.
     */
    public interface OrderCreateListener {
        void onOrderCreated(CreateOrderNewAo ao, Order order);
    }

}
