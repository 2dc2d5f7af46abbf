/*
 * Turns each purchase, payment, account, property and bank-card request into a BusinessAo envelope
 * and runs the matching Room_PurchaseService call through CallProxy's Builder. The caller's
 * RetrofitCallback is attached before subscribe() starts the request. Every public method is
 * static and returns nothing, so results and errors reach the caller only through that callback. A
 * few methods change the caller's request object first, for example by writing appId, or build
 * their own request from the logged-in user.
 */
package com.obnotro.app.room.purchase.data;

import com.obnotro.service.pay.LiveProductItem;
import app.net.CallProxy;
import app.net.ServiceCache;
import app.context.AppContextHolder;

import com.obnotro.app.room.home.data.Room_ConfigAo;
import com.obnotro.app.room.room.PropBean;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;
import java.util.Map;
import com.obnotro.service.pay.LiveProductItem;

public class Room_PurchaseProxy extends CallProxy {

    /**
     * Fetched from ServiceCache on every call rather than kept in a static field, so each request
     * asks the cache for the service again.
     */
    private static Room_PurchaseService getServiceInstance() {
        return ServiceCache.getDefaultService(Room_PurchaseService.class);
    }

    /**
     * 创建订单
     */
    public static void createOrder(Room_CreateOrderAo ao, final RetrofitCallback<Room_Order> callback) {
        BusinessAo<Room_CreateOrderAo> req = new BusinessAo<>();
        req.business = ao;
        // The request is sent to the service's buyGold endpoint, and the reply is parsed as the
        // same Room_Order type that recharge and the other buy calls return.
        Builder.of(getServiceInstance().buyGold(req), callback).subscribe();
    }


    /**
     * 充值
     */
    public static void recharge(Room_CreateOrderNewAo ao, final RetrofitCallback<Room_Order> callback) {
        BusinessAo<Room_CreateOrderNewAo> req = new BusinessAo<>();
        req.business = ao;
        Builder.of(getServiceInstance().recharge(req), callback).subscribe();
    }
    /**
     * 开通贵族credit/coins
     */
    public static void buyNobleVc(Room_CreateOrderNewAo ao, final RetrofitCallback<Room_Order> callback){
        BusinessAo<Room_CreateOrderNewAo> req = new BusinessAo<>();
        req.business = ao;
        Builder.of(getServiceInstance().buyNobleVc(req), callback).subscribe();
    }
    /**
     * 购买道具
     */
    public static void buyPropVc(Room_CreateOrderAo ao, final RetrofitCallback<Room_Order> callback){
        BusinessAo<Room_CreateOrderAo> req = new BusinessAo<>();
        req.business = ao;
        Builder.of(getServiceInstance().buyPropVc(req), callback).subscribe();
    }

    /**
     * 获取商品列表
     */
    public static void queryPayItems(Room_PayProductAo ao, final RetrofitCallback<List<LiveProductItem>> callback) {
        BusinessAo<Room_PayProductAo> req = new BusinessAo<>();
        // Overwrites any appId the caller set with the package app id, and changes the caller's
        // own object. A null ao throws NullPointerException here, before any request is built.
        ao.appId=AppInfo.getPackageAppId();
        req.business = ao;
        // Only this request sets userAuth to null; the other methods leave that envelope field at
        // whatever BusinessAo gives it.
        req.userAuth = null;
        Builder.of(getServiceInstance().queryPayItems(req), callback).subscribe();
    }

    /**
     * 查询支付方式
     */
    public static void queryPayWay(Room_PayWayAo ao, final RetrofitCallback<List<Room_PayWayResponse>> callback) {
        BusinessAo<Room_PayWayAo> req = new BusinessAo<>();
        req.business = ao;
        Builder.of(getServiceInstance().queryPayWay(req), callback).subscribe();
    }

    /**
     * 谷歌支付校验
     */
    public static void payCheckGoogleSubscribe(String payload, String payProductId, String receipt, final RetrofitCallback<Object> callback) {

        // Argument order differs from field order: payProductId becomes subscriptionId, receipt
        // becomes payToken and payload becomes extra. Swapping the string arguments still compiles
        // but sends the wrong values.
        Room_GoogleCheckAo checkAo=new Room_GoogleCheckAo();
        checkAo.subscriptionId=payProductId;
        checkAo.payToken=receipt;
        checkAo.extra=payload;
        BusinessAo<Room_GoogleCheckAo> req = new BusinessAo<>();
        req.business = checkAo;
        Builder.of(getServiceInstance().payCheckGoogleSubscribe(req), callback).subscribe();
    }


    /**
     * 查询支付通道
     */
    public static void queryAppPayChannel(Room_UserBaseAo ao, final RetrofitCallback<List<Room_PayWayResponse>> callback) {
        BusinessAo<Room_UserBaseAo> req = new BusinessAo<>();
        // Stamps appId the same way as queryPayItems and changes the caller's object, so ao must
        // not be null.
        ao.appId=AppInfo.getPackageAppId();
        req.business = ao;
        Builder.of(getServiceInstance().queryAppPayChannel(req), callback).subscribe();
    }

    /**
     * 获取虚拟账户信息
     */
    public static void getAccountDetail(Room_AccountAo ao,final RetrofitCallback<Room_AccountDetail> callback){
        BusinessAo<Room_AccountAo> req = new BusinessAo<>();
        req.business = ao;
        Builder.of(getServiceInstance().getAccountDetail(req), callback).subscribe();
    }

    /**
     * Takes the same Room_AccountAo and returns the same Room_AccountDetail type as
     * getAccountDetail, but goes to the getUserAccountIntgr service method.
     */
    public static void getUserAccountIntgr(
            Room_AccountAo ao, final RetrofitCallback<Room_AccountDetail> callback) {
        BusinessAo<Room_AccountAo> req = new BusinessAo<>();
        req.business = ao;
        Builder.of(getServiceInstance().getUserAccountIntgr(req), callback).subscribe();
    }

    public static void getUserAccountProperties(
            Room_AccountAo ao,final RetrofitCallback<PropBean> callback){
        BusinessAo<Room_AccountAo> req = new BusinessAo<>();
        req.business = ao;
        Builder.of(getServiceInstance().getUserAccountProperties(req), callback).subscribe();
    }
    /**
     * Takes Room_AllAccountAo instead of Room_AccountAo, and its reply is parsed as
     * Room_AllPropBean.
     */
    public static void getUserTotalAccountProperties(Room_AllAccountAo ao,final RetrofitCallback<Room_AllPropBean> callback){
        BusinessAo<Room_AllAccountAo> req = new BusinessAo<>();
        req.business = ao;
        Builder.of(getServiceInstance().getUserTotalAccountProperties(req), callback).subscribe();
    }

    /**
     * Takes no request object: it builds a Room_ConfigAo from the package app id and the current
     * user. It uses a raw BusinessAo envelope to match the raw parameter of the service method.
     */
    public static void versionAuditSwitch(final RetrofitCallback<Map<String, Integer>> callback){
        BusinessAo req=new BusinessAo();

        Room_ConfigAo ao=new Room_ConfigAo();
        ao.appId= AppInfo.getPackageAppId();
        // If getUser returns null, or its userInfo is null, this line throws before any request is
        // sent, so it needs a logged-in user.
        ao.userId= PelvobexUserModel.getUser(AppContextHolder.getContext())
                .userInfo.userId;
        req.business=ao;
        Builder.of(getServiceInstance().versionAuditSwitch(req),callback).subscribe();
    }
    /**
     * Start and stop take the same Room_AccountAo, and both give the callback an untyped Object
     * payload.
     */
    public static void startUseProperty(Room_AccountAo ao,final RetrofitCallback<Object> callback){
        BusinessAo<Room_AccountAo> req = new BusinessAo<>();
        req.business = ao;
        Builder.of(getServiceInstance().startUseProperty(req), callback).subscribe();
    }
    public static void stopUseProperty(Room_AccountAo ao,final RetrofitCallback<Object> callback){
        BusinessAo<Room_AccountAo> req = new BusinessAo<>();
        req.business = ao;
        Builder.of(getServiceInstance().stopUseProperty(req), callback).subscribe();
    }

    /**
     * Sends a UserInfoBankcardParamAo; selectBankcard below sends the same type and gets back a
     * Room_SelectPanInfoBean.
     */
    public static void insertUpdateBankcard(UserInfoBankcardParamAo ao,final RetrofitCallback<Object> callback){
        BusinessAo<UserInfoBankcardParamAo> req = new BusinessAo<>();
        req.business = ao;
        Builder.of(getServiceInstance().insertUpdateBankcard(req), callback).subscribe();
    }

    /**
     * Sends a Room_OrderStatusAo, and the callback receives an untyped Object result.
     */
    public static void checkThirdOrderStatus(Room_OrderStatusAo ao, final RetrofitCallback<Object> callback){
        BusinessAo<Room_OrderStatusAo> req = new BusinessAo<>();
        req.business = ao;
        Builder.of(getServiceInstance().checkThirdOrderStatus(req), callback).subscribe();

    }
    public static void selectBankcard(UserInfoBankcardParamAo ao,final RetrofitCallback<Room_SelectPanInfoBean> callback){
        BusinessAo<UserInfoBankcardParamAo> req = new BusinessAo<>();
        req.business = ao;
        Builder.of(getServiceInstance().selectBankcard(req), callback).subscribe();
    }

}
