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

import app.call.ApiCall;

import app.annotation.Body;
import app.annotation.Headers;
import app.annotation.POST;

import java.util.List;
import java.util.Map;

public interface PayService {

    @Headers({"appId:v.o.queryPayConfigExt", "method:queryPayConfigExt", "module:vivalive-order"})
    @POST("/")
    ApiCall<MiddleBaseDataWrapper<QueryPayConfigExtBean>> queryPayConfigExt(@Body BusinessAo<UserBaseAo> ao);

    @Headers({"appId:v.p.upiCallback", "method:upiCallback", "module:vivalive-pay"})
    @POST("/")
    ApiCall<MiddleBaseDataWrapper<Object>> upiCallback(@Body BusinessAo<UpiCallbackAo> ao);

    /**
     * 检查第三方支付订单状态
     */
    @Headers({"appId:v.o.checkThirdOrderStatus", "method:checkThirdOrderStatus", "module:vivalive-order"})
    @POST("/")
    ApiCall<MiddleBaseDataWrapper<Object>> checkThirdOrderStatus(@Body BusinessAo<OrderStatusAo> userAo);

    @Headers({"appId:v.u.insertUpdateBankcard", "method:insertUpdateBankcard", "module:user"})
    @POST("/")
    ApiCall<MiddleBaseDataWrapper<Object>> insertUpdateBankcard(@Body BusinessAo businessAo);

    @Headers({"appId:v.video.pay.payRemoteService.payCheckGoogle", "method:init", "module:vivalive-pay"})
    @POST("/")
    ApiCall<MiddleBaseDataWrapper<Object>> payCheckGoogle(@Body BusinessAo<GoogleCheckAo> body);

    @Headers({"appId:v.video.pay.payRemoteService.payCheckGoogleSubscribe", "method:init", "module:vivalive-pay"})
    @POST("/")
    ApiCall<MiddleBaseDataWrapper<Object>> payCheckGoogleSubscribe(@Body BusinessAo<GoogleCheckAo> body);

    @Headers({"appId:v.o.queryAppPayChannel", "method:queryAppPayChannel", "module:vivalive-order"})
    @POST("/")
    ApiCall<MiddleBaseDataWrapper<List<PayWayResponse>>> queryAppPayChannel(@Body BusinessAo<UserBaseAo> endLiveAo);

    @Headers({"appId:v.ms.moneyConfig", "method:query4VcmServer", "module:vivalive-ms"})
    @POST("/")
    ApiCall<MiddleBaseDataWrapper<List<LiveProductItem>>> queryPayItems(@Body BusinessAo<PayProductAo> endLiveAo);

    @Headers({"appId:v.o.queryPayWay", "method:queryPayWay", "module:vivalive-order"})
    @POST("/")
    ApiCall<MiddleBaseDataWrapper<List<PayWayResponse>>> queryPayWay(@Body BusinessAo<PayWayAo> endLiveAo);

    @Headers({"appId:v.o.recharge", "method:recharge", "module:vivalive-order"})
    @POST("/")
    ApiCall<MiddleBaseDataWrapper<Order>> recharge(@Body BusinessAo<CreateOrderNewAo> createOrderAo);

    @Headers({"appId:v.u.selectBankcard", "method:selectBankcard", "module:user"})
    @POST("/")
    ApiCall<MiddleBaseDataWrapper<SelectPanInfoBean>> selectBankcard(@Body BusinessAo businessAo);

    @Headers({"appId:v.ms.auditSwitch", "method:versionAuditSwitch", "module:vivalive-ms"})
    @POST("/")
    ApiCall<MiddleBaseDataWrapper<Map<String, Integer>>> versionAuditSwitch(@Body BusinessAo businessAo);
}
