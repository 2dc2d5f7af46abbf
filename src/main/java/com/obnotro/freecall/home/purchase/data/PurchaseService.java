package com.obnotro.freecall.home.purchase.data;

import com.obnotro.app.room.purchase.data.Room_AccountAo;
import com.obnotro.freecall.common.bean.CreateOrderAo;
import com.obnotro.freecall.common.user.AccountAo;
import com.obnotro.freecall.common.user.AccountDetail;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.home.store.data.AllAccountAo;
import com.obnotro.freecall.home.store.data.AllPropBean;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import io.reactivex.Flowable;

import java.util.Map;

/**
 * 购买service
 */

public interface PurchaseService {

    /**
     * 购买魅力值道具
     */
    @Headers({"appId:v.o.buyPropVc", "method:buyPropVc", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Order>> buyPropVc(
            @Body BusinessAo<CreateOrderAo> businessAo
    );

    /**
     * 获取账户详情
     */
    @Headers({"appId:v.ac.getUserAccountDetail", "method:getUserAccountDetail", "module:vivalive-account"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<AccountDetail>> getAccountDetail(
            @Body BusinessAo<AccountAo> businessAo
    );

    /**
     * 获取用户道具
     */
    @Headers({"appId:v.ac.getUserAccountProperties", "method:getUserAccountProperties", "module:vivalive-account"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<AllPropBean.PropBean>> getUserAccountProperties(
            @Body BusinessAo<AccountAo> businessAo
    );


    /**
     * 获取用户所有道具和魅力值
     */
    @Headers({"appId:v.ac.getUserTotalAccountProperties", "method:getUserTotalAccountProperties", "module:vivalive-account"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<AllPropBean>> getUserTotalAccountProperties(
            @Body BusinessAo<AllAccountAo> businessAo
    );


    /**
     * 使用道具
     */
    @Headers({"appId:v.ac.startUseProperty", "method:startUseProperty", "module:vivalive-account"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> startUseProperty(
            @Body BusinessAo<Room_AccountAo> businessAo
    );


    /**
     * 关闭道具
     */
    @Headers({"appId:v.ac.stopUseProperty", "method:stopUseProperty", "module:vivalive-account"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> stopUseProperty(
            @Body BusinessAo<Room_AccountAo> businessAo
    );

    /**
     * 版本审核开关
     */
    @Headers({"appId:v.ms.auditSwitch", "method:versionAuditSwitch", "module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Map<String,Integer>>> versionAuditSwitch(
            @Body BusinessAo businessAo
    );


}
