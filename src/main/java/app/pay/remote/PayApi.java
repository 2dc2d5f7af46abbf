/*
 * Wraps each payment, order and bankcard request in a BusinessAo envelope and sends it through the
 * matching PayService endpoint, with the outcome going to the given RetrofitCallback. Every public
 * method follows the same path: build the envelope, set its business field, get the service from
 * payService(), pass the resulting Flowable and the callback to Builder.of, then call subscribe.
 * The two Google purchase checks also fill a GoogleCheckAo and sign it with an MD5 digest before
 * sending. No state is kept or shared between calls.
 */
package app.pay.remote;

import com.google.gson.Gson;
import com.pelvobex.pay.requestAo.ConfigAo;
import com.pelvobex.pay.requestAo.CreateOrderNewAo;
import com.pelvobex.pay.requestAo.GoogleCheckAo;
import com.pelvobex.pay.requestAo.OrderStatusAo;
import com.pelvobex.pay.requestAo.PayProductAo;
import com.pelvobex.pay.requestAo.PayWayAo;
import com.pelvobex.pay.requestAo.UpiCallbackAo;
import com.pelvobex.pay.requestAo.UserInfoBankcardParamAo;
import com.pelvobex.pay.response.Order;
import com.pelvobex.pay.response.PayWayResponse;
import com.pelvobex.pay.response.QueryPayConfigExtBean;
import com.pelvobex.pay.response.SelectPanInfoBean;
import com.dordeno.xiaoying.common.MD5;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.service.pay.LiveProductItem;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import app.net.CallProxy;
import app.net.ServiceCache;

import java.util.List;
import java.util.Map;

/**
 * All methods are static and return void, so a caller never needs an instance and only ever sees
 * results through the callback it passes in.
 */
public class PayApi extends CallProxy {

    /**
     * 检查第三方支付订单状态
     */
    public static void checkOrderStatus(OrderStatusAo userAo, final RetrofitCallback<Object> callback) {
        BusinessAo<OrderStatusAo> businessAo = new BusinessAo<OrderStatusAo>();
        businessAo.business = userAo;
        // RxJava Flowables are lazy, so no request goes out until subscribe is called; leaving
        // subscribe() off would skip the call without any error.
        Builder.of(payService().checkThirdOrderStatus(businessAo), callback).subscribe();
    }

    /**
     * Fetches the service from ServiceCache on every call rather than holding it in a field, so
     * each request uses whatever default service the cache returns at that moment.
     */
    private static PayService payService() {
        return ServiceCache.getDefaultService(PayService.class);
    }

    public static void updateBankcard(UserInfoBankcardParamAo packages, final RetrofitCallback<Object> callback) {
        BusinessAo<UserInfoBankcardParamAo> ao = new BusinessAo<>();
        ao.business = packages;
        Builder.of(payService().insertUpdateBankcard(ao), callback).subscribe();
    }

    public static void checkGoogle(String packageName, String extra, String payProductId, String receipt, final RetrofitCallback<Object> callback) {
        GoogleCheckAo ao = new GoogleCheckAo();
        ao.payProductId = payProductId;
        ao.receipt = receipt;
        ao.extra = extra;
        ao.packageName = packageName;
        // The digest covers app id, receipt, product id and extra concatenated in that order plus
        // a fixed suffix, so reordering or dropping a piece changes the sign; Java string
        // concatenation turns a null extra into the text null, e.g. app id A, receipt r, product p
        // and null extra hash the string Arpnullgoogle-pay.
        ao.sign = MD5.md5(AppInfo.getAppId() + receipt + payProductId + extra + "google-pay");

        BusinessAo<GoogleCheckAo> co = new BusinessAo<>();
        co.business = ao;
        // Serialises only the inner GoogleCheckAo, and only for the log line below; the request
        // itself sends the envelope co.
        String checkData = new Gson().toJson(ao);
        Logger.e("OkHttpResult", "payCheckGoogle  " + checkData);
        Builder.of(payService().payCheckGoogle(co), callback).subscribe();

    }
    /**
     * Uses the same sign formula as checkGoogle, but the product id and receipt go into
     * subscriptionId and payToken, leaving payProductId and receipt unset, and the call goes to
     * the subscription endpoint.
     */
    public static void checkGoogleSubscribe(String packageName, String extra, String payProductId, String receipt,
                                            final RetrofitCallback<Object> callback) {
        GoogleCheckAo ao = new GoogleCheckAo();
        ao.subscriptionId = payProductId;
        ao.payToken = receipt;
        ao.extra = extra;
        ao.packageName = packageName;
        ao.sign = MD5.md5(AppInfo.getAppId() + receipt + payProductId + extra + "google-pay");

        BusinessAo<GoogleCheckAo> co = new BusinessAo<>();
        co.business = ao;
        Builder.of(payService().payCheckGoogleSubscribe(co), callback).subscribe();

    }

    /**
     * This and the following wrappers pass their argument through unchanged as the business field,
     * and each callback is typed with the data type held inside that endpoint's
     * MiddleBaseDataWrapper.
     */
    public static void queryAppPayChannel2(UserBaseAo userBaseAo, final RetrofitCallback<List<PayWayResponse>> callback) {
        BusinessAo<UserBaseAo> co = new BusinessAo<>();
        co.business = userBaseAo;
        Builder.of(payService().queryAppPayChannel(co), callback).subscribe();
    }

    public static void queryPayConfigExt(UserBaseAo userBaseAo, final RetrofitCallback<QueryPayConfigExtBean> callback) {
        BusinessAo<UserBaseAo> co = new BusinessAo<>();
        co.business = userBaseAo;
        Builder.of(payService().queryPayConfigExt(co), callback).subscribe();
    }

    public static void queryPayItems2(PayProductAo payProductAo, final RetrofitCallback<List<LiveProductItem>> callback) {
        BusinessAo<PayProductAo> co = new BusinessAo<>();
        co.business = payProductAo;
        Builder.of(payService().queryPayItems(co), callback).subscribe();
    }

    public static void queryPayWay2(PayWayAo payWayAo, final RetrofitCallback<List<PayWayResponse>> callback) {
        BusinessAo<PayWayAo> co = new BusinessAo<>();
        co.business = payWayAo;
        Builder.of(payService().queryPayWay(co), callback).subscribe();
    }

    public static void recharge2(CreateOrderNewAo createOrderAo, final RetrofitCallback<Order> callback) {
        BusinessAo<CreateOrderNewAo> co = new BusinessAo<>();
        co.business = createOrderAo;
        Builder.of(payService().recharge(co), callback).subscribe();
    }

    public static void selectBankcard2(UserInfoBankcardParamAo bean, final RetrofitCallback<SelectPanInfoBean> callback) {
        BusinessAo<UserInfoBankcardParamAo> ao = new BusinessAo<>();
        ao.business = bean;
        Builder.of(payService().selectBankcard(ao), callback).subscribe();
    }

    public static void upiCallback(UpiCallbackAo upiCallbackAo, final RetrofitCallback<Object> callback) {
        BusinessAo<UpiCallbackAo> ao = new BusinessAo<>();
        ao.business = upiCallbackAo;
        Builder.of(payService().upiCallback(ao), callback).subscribe();
    }

    public static void versionAuditSwitch2(ConfigAo userBaseAo, final RetrofitCallback<Map<String, Integer>> callback) {
        // Raw BusinessAo because the service method takes an untyped body; when userBaseAo is null
        // the business field is simply left unset and the request is still sent.
        BusinessAo co = new BusinessAo();
        if (userBaseAo != null) {
            co.business = userBaseAo;
        }
        Builder.of(payService().versionAuditSwitch(co), callback).subscribe();
    }
}
