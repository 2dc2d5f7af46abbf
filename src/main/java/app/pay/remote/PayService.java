/*
 * Retrofit interface for the payment, order and bankcard backend. Every call is a POST to the same
 * root path, so the server can tell them apart only by the appId, method and module headers, and
 * every body is a BusinessAo envelope. Responses come back as RxJava Flowables of
 * MiddleBaseDataWrapper holding the typed data, and PayApi subscribes to them.
 */
package app.pay.remote;

import com.pelvobex.pay.requestAo.CreateOrderNewAo;
import com.pelvobex.pay.requestAo.GoogleCheckAo;
import com.pelvobex.pay.requestAo.OrderStatusAo;
import com.pelvobex.pay.requestAo.PayProductAo;
import com.pelvobex.pay.requestAo.PayWayAo;
import com.pelvobex.pay.requestAo.UpiCallbackAo;
import com.pelvobex.pay.response.Order;
import com.pelvobex.pay.response.PayWayResponse;
import com.pelvobex.pay.response.QueryPayConfigExtBean;
import com.pelvobex.pay.response.SelectPanInfoBean;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.obnotro.service.pay.LiveProductItem;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.List;
import java.util.Map;

/**
 * Retrofit builds the implementation from these annotations, so editing a header string changes
 * what is sent while the Java signature, and every caller, stays the same.
 */
public interface PayService {

    @Headers({"appId:v.o.queryPayConfigExt", "method:queryPayConfigExt", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<QueryPayConfigExtBean>> queryPayConfigExt(@Body BusinessAo<UserBaseAo> ao);

    @Headers({"appId:v.p.upiCallback", "method:upiCallback", "module:vivalive-pay"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> upiCallback(@Body BusinessAo<UpiCallbackAo> ao);

    /**
     * 检查第三方支付订单状态
     */
    @Headers({"appId:v.o.checkThirdOrderStatus", "method:checkThirdOrderStatus", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> checkThirdOrderStatus(@Body BusinessAo<OrderStatusAo> userAo);

    /**
     * The raw BusinessAo body lets any business payload compile here; PayApi passes a
     * UserInfoBankcardParamAo.
     */
    @Headers({"appId:v.u.insertUpdateBankcard", "method:insertUpdateBankcard", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> insertUpdateBankcard(@Body BusinessAo businessAo);

    /**
     * Both Google checks send method init, so only the appId header separates this one-time
     * purchase check from the subscription check below; the two appId values must stay distinct.
     */
    @Headers({"appId:v.video.pay.payRemoteService.payCheckGoogle", "method:init", "module:vivalive-pay"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> payCheckGoogle(@Body BusinessAo<GoogleCheckAo> body);

    @Headers({"appId:v.video.pay.payRemoteService.payCheckGoogleSubscribe", "method:init", "module:vivalive-pay"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> payCheckGoogleSubscribe(@Body BusinessAo<GoogleCheckAo> body);

    @Headers({"appId:v.o.queryAppPayChannel", "method:queryAppPayChannel", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<PayWayResponse>>> queryAppPayChannel(@Body BusinessAo<UserBaseAo> endLiveAo);

    /**
     * These header values do not follow the Java method name, so renaming the method would not
     * change which backend method is called.
     */
    @Headers({"appId:v.ms.moneyConfig", "method:query4VcmServer", "module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<LiveProductItem>>> queryPayItems(@Body BusinessAo<PayProductAo> endLiveAo);

    @Headers({"appId:v.o.queryPayWay", "method:queryPayWay", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<PayWayResponse>>> queryPayWay(@Body BusinessAo<PayWayAo> endLiveAo);

    @Headers({"appId:v.o.recharge", "method:recharge", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Order>> recharge(@Body BusinessAo<CreateOrderNewAo> createOrderAo);

    @Headers({"appId:v.u.selectBankcard", "method:selectBankcard", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<SelectPanInfoBean>> selectBankcard(@Body BusinessAo businessAo);

    /**
     * The response is a map from string keys to integers, and the keys present depend entirely on
     * what the server returns.
     */
    @Headers({"appId:v.ms.auditSwitch", "method:versionAuditSwitch", "module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Map<String, Integer>>> versionAuditSwitch(@Body BusinessAo businessAo);
}
