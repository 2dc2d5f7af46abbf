/*
 * Declares the Retrofit endpoints that Room_PurchaseProxy calls. Every method POSTs a BusinessAo
 * body to the root path "/". The fixed appId, method and module headers are all that tell one call
 * apart from another. Each method returns an RxJava Flowable of MiddleBaseDataWrapper around the
 * payload type the proxy's callback receives. A new endpoint must repeat this header set; two
 * methods with identical headers would send the same routing values.
 */
package com.obnotro.app.room.purchase.data;

import com.obnotro.service.pay.LiveProductItem;
import com.obnotro.app.room.room.PropBean;
import com.obnotro.freecall.common.user.BusinessAo;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.List;
import java.util.Map;
import com.obnotro.service.pay.LiveProductItem;

public interface Room_PurchaseService {

    /**
     * createOrder in the proxy calls this method, and its headers name buyGoldVc in the
     * vivalive-order module.
     */
    @Headers({
            "appId:v.o.buyGoldVc",
            "method:buyGoldVc",
            "module:vivalive-order"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Room_Order>> buyGold(@Body BusinessAo<Room_CreateOrderAo> body);

    /**
     * Order-module calls give appId as the method name with a "v.o." prefix, and the method header
     * as the bare name.
     */
    @Headers({
            "appId:v.o.buyNobleVc",
            "method:buyNobleVc",
            "module:vivalive-order"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Room_Order>> buyNobleVc(@Body BusinessAo<Room_CreateOrderNewAo> body);

    @Headers({
            "appId:v.o.buyPropVc",
            "method:buyPropVc",
            "module:vivalive-order"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Room_Order>> buyPropVc(@Body BusinessAo<Room_CreateOrderAo> body);
    /**
     * 支付校验
     */
    @Headers({"appId:v.video.pay.payRemoteService.payCheckGoogle",
            "method:init",
            "module:vivalive-pay"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> payCheckGoogle(@Body BusinessAo<Room_GoogleCheckAo> body);

    /**
     * Unlike the order calls, the pay-module checks share method "init" and module "vivalive-pay",
     * so the appId header alone tells them apart.
     */
    @Headers({"appId:v.video.pay.payRemoteService.payCheckGoogleSubscribe",
            "method:init",
            "module:vivalive-pay"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> payCheckGoogleSubscribe(@Body BusinessAo<Room_GoogleCheckAo> body);

    /**
     * @return 获取套餐列表
     */
    @Headers({
            "appId:v.ms.moneyConfig",
            "method:query4VcmServer",
            "module:vivalive-ms"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<LiveProductItem>>> queryPayItems(@Body BusinessAo<Room_PayProductAo> body);

    /**
     * 获取支付方式
     */
    @Headers({
            "appId:v.o.queryPayWay",
            "method:queryPayWay",
            "module:vivalive-order"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<Room_PayWayResponse>>> queryPayWay(@Body BusinessAo<Room_PayWayAo> body);

    /**
     * 获取支付通道
     */
    @Headers({
            "appId:v.o.queryAppPayChannel",
            "method:queryAppPayChannel",
            "module:vivalive-order"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<Room_PayWayResponse>>> queryAppPayChannel(@Body BusinessAo<Room_UserBaseAo> body);
    /**
     *充值
     */
    @Headers({
            "appId:v.o.recharge",
            "method:recharge",
            "module:vivalive-order"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Room_Order>> recharge(@Body BusinessAo<Room_CreateOrderNewAo> body);

    /**
     * 获取用户虚拟账户信息
     */
    @Headers({
            "appId:v.ac.getUserAccountDetail",
            "method:getUserAccountDetail",
            "module:vivalive-account"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Room_AccountDetail>> getAccountDetail(@Body BusinessAo<Room_AccountAo> body);

    /**
     * Account-module reads take Room_AccountAo, and this one returns the same Room_AccountDetail
     * type as getAccountDetail.
     */
    @Headers({"appId:v.ac.getUserAccountIntgr", "method:getUserAccountIntgr", "module:vivalive-account"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Room_AccountDetail>> getUserAccountIntgr(@Body BusinessAo<Room_AccountAo> request);
    /** 用户道具查询 */
    @Headers({"appId:v.ac.getUserAccountProperties", "method:getUserAccountProperties", "module:vivalive-account"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<PropBean>> getUserAccountProperties(@Body BusinessAo<Room_AccountAo> request);

    /**
     * Takes a Room_AllAccountAo body instead of Room_AccountAo and returns Room_AllPropBean.
     */
    @Headers({"appId:v.ac.getUserTotalAccountProperties", "method:getUserTotalAccountProperties", "module:vivalive-account"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Room_AllPropBean>> getUserTotalAccountProperties(@Body BusinessAo<Room_AllAccountAo> request);

    /**
     * Start and stop are both typed as Object, so nothing in the response is parsed into a model.
     */
    @Headers({"appId:v.ac.startUseProperty", "method:startUseProperty", "module:vivalive-account"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> startUseProperty(@Body BusinessAo<Room_AccountAo> request);
    @Headers({"appId:v.ac.stopUseProperty", "method:stopUseProperty", "module:vivalive-account"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> stopUseProperty(@Body BusinessAo<Room_AccountAo> request);

    /**
     * The raw BusinessAo body lets the proxy send a Room_ConfigAo. The reply is a map from string
     * keys to integers.
     */
    @Headers({"appId:v.ms.auditSwitch", "method:versionAuditSwitch", "module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Map<String, Integer>>> versionAuditSwitch(@Body BusinessAo request);


    /**
     * These calls use module "user", not a vivalive-* module. The raw body type means Retrofit
     * serialises whatever object is set as business.
     */
    @Headers({"appId:v.u.insertUpdateBankcard", "method:insertUpdateBankcard", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> insertUpdateBankcard(@Body BusinessAo request);

    @Headers({"appId:v.o.checkThirdOrderStatus", "method:checkThirdOrderStatus", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> checkThirdOrderStatus(@Body BusinessAo<Room_OrderStatusAo> request);

    /**
     * Returns the bank-card record as a Room_SelectPanInfoBean, with every field a String.
     */
    @Headers({"appId:v.u.selectBankcard", "method:selectBankcard", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Room_SelectPanInfoBean>> selectBankcard(@Body BusinessAo request);


}
