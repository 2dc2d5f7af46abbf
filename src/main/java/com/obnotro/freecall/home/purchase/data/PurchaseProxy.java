/*
 * Static entry points for purchase and account calls. Each method wraps its request object in a
 * new BusinessAo as the business field. It passes the matching PurchaseService call to Builder.of
 * together with the caller's RetrofitCallback, then subscribes. The result or failure is delivered
 * only through that callback, so every method returns nothing. Every call obtains the service
 * through getServiceInstance, which asks ServiceCache for PurchaseService. Calls issued after the
 * cache is cleared therefore use whatever client is configured at that moment.
 */
package com.obnotro.freecall.home.purchase.data;

import app.net.CallProxy;
import app.net.ServiceCache;

import com.obnotro.app.room.purchase.data.Room_AccountAo;
import com.obnotro.freecall.common.bean.CreateOrderAo;
import com.obnotro.freecall.common.user.AccountAo;
import com.obnotro.freecall.common.user.AccountDetail;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.home.store.data.AllAccountAo;
import com.obnotro.freecall.home.store.data.AllPropBean;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.Map;

public class PurchaseProxy extends CallProxy {

    /**
     * Looks the service up on every call instead of holding it in a field, so a cache reset takes
     * effect on the next request.
     */
    private static PurchaseService getServiceInstance() {
        return ServiceCache.getDefaultService(PurchaseService.class);
    }


    /**
     * 购买魅力值道具
     */
    public static void buyPropVc(CreateOrderAo createOrderAo, final RetrofitCallback<Order> callback) {
        BusinessAo<CreateOrderAo> businessAo = new BusinessAo<>();
        businessAo.business = createOrderAo;
        Builder.of(getServiceInstance().buyPropVc(businessAo), callback).subscribe();
    }

    /**
     * 获取用户账户详情
     */
    public static void getAccountDetail(AccountAo accountAo, final RetrofitCallback<AccountDetail> callback) {
        BusinessAo<AccountAo> bo = new BusinessAo<>();
        bo.business = accountAo;
        Builder.of(getServiceInstance().getAccountDetail(bo), callback).subscribe();
    }

    /**
     * 获取用户道具
     */
    public static void getUserAccountProperties(AccountAo accountAo, final RetrofitCallback<AllPropBean.PropBean> callback) {
        BusinessAo<AccountAo> bo = new BusinessAo<>();
        bo.business = accountAo;
        Builder.of(getServiceInstance().getUserAccountProperties(bo), callback).subscribe();
    }

    /**
     * 获取用户所有道具和魅力值
     */
    public static void getUserTotalAccountProperties(AllAccountAo accountAo, final RetrofitCallback<AllPropBean> callback) {
        BusinessAo<AllAccountAo> bo = new BusinessAo<>();
        bo.business = accountAo;
        Builder.of(getServiceInstance().getUserTotalAccountProperties(bo), callback).subscribe();
    }

    /**
     * 使用道具
     */
    public static void startUseProperty(Room_AccountAo accountAo, final RetrofitCallback<Object> callback) {
        BusinessAo<Room_AccountAo> businessAo = new BusinessAo<Room_AccountAo>();
        businessAo.business = accountAo;
        Builder.of(getServiceInstance().startUseProperty(businessAo), callback).subscribe();
    }

    /**
     * 关闭道具
     */
    public static void stopUseProperty(Room_AccountAo accountAo, final RetrofitCallback<Object> callback) {
        BusinessAo<Room_AccountAo> businessAo = new BusinessAo<Room_AccountAo>();
        businessAo.business = accountAo;
        Builder.of(getServiceInstance().stopUseProperty(businessAo), callback).subscribe();
    }

    /**
     * 审核版本开关
     */
    public static void versionAuditSwitch(ConfigAo configAo, final RetrofitCallback<Map<String,Integer>> callback) {
        BusinessAo<ConfigAo> businessAo = new BusinessAo<ConfigAo>();
        // A null configAo leaves business unset, and the request is still sent with an empty
        // business wrapper instead of failing here.
        if (configAo != null) {
            businessAo.business = configAo;
        }
        Builder.of(getServiceInstance().versionAuditSwitch(businessAo), callback).subscribe();
    }
}
