/*
 * Sends gift and lookup requests to a remote gateway and hands each result back asynchronously
 * through a RetrofitCallback. The caller builds a request object, a static method here wraps it,
 * looks up the CommonService implementation from ServiceCache, and passes the resulting Flowable
 * and callback to Builder. Every method returns void at once, so results or errors reach the
 * caller only through the callback. The class keeps no fields of its own, so calls do not depend
 * on each other or on their order.
 */
package com.obnotro.freecall.common.http;

import app.net.CallProxy;
import app.net.ServiceCache;

import com.obnotro.freecall.common.bean.AnchorLimitFansLevelAo;
import com.obnotro.freecall.common.bean.AnchorLimitFansLevelBean;
import com.obnotro.freecall.common.bean.BatchQueryRoleAndStateInfoAo;
import com.obnotro.freecall.common.bean.BatchQueryRoleAndStateInfoBean;
import com.obnotro.freecall.common.bean.CommonAo;
import com.obnotro.freecall.common.bean.GiftAo;
import com.obnotro.freecall.common.bean.QueryUserRoomBean;
import com.obnotro.freecall.common.bean.UserOnlineBean;
import com.obnotro.freecall.common.details.DetailsAo;
import com.obnotro.freecall.common.details.TodayBean;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;
import java.util.Map;

/**
 * Each static method wraps its request in a BusinessAo envelope as the "business" field, because
 * every CommonService endpoint takes that envelope as its body. The callback is handed to Builder
 * and subscribe starts the call.
 */
public class CommonProxy extends CallProxy {
    /**
     * Calls the service method spelled sendGiftVC, which is routed to the order module by its
     * headers. The reply body is an untyped Map, so callers must read its keys themselves.
     */
    public static void sendGiftVc(GiftAo deductBalanceAo, RetrofitCallback<Map> retrofitCallback){
        BusinessAo<GiftAo> vo = new BusinessAo<>();
        vo.business = deductBalanceAo;

        Builder.of(getServiceInstance().sendGiftVC(vo),retrofitCallback).subscribe();
    }

    /**
     * Takes the same GiftAo envelope as sendGiftVc, but the request goes to the sendBossGift
     * endpoint in the voice-room module rather than the order module.
     */
    public static void sendBossGift(GiftAo deductBalanceAo, RetrofitCallback<Map> retrofitCallback) {
        BusinessAo<GiftAo> vo = new BusinessAo<>();
        vo.business = deductBalanceAo;

        Builder.of(getServiceInstance().sendBossGift(vo), retrofitCallback).subscribe();
    }

    /**
     * One request carries the whole batch, and the callback receives a single list of role and
     * state beans for it.
     */
    public static void batchQueryRoleAndStateInfo(BatchQueryRoleAndStateInfoAo batchQueryAo, final RetrofitCallback<List<BatchQueryRoleAndStateInfoBean>> callback) {
        BusinessAo<BatchQueryRoleAndStateInfoAo> vo = new BusinessAo<>();
        vo.business = batchQueryAo;
        Builder.of(getServiceInstance().batchQueryRoleAndStateInfo(vo),callback).subscribe();
    }

    public static void queryAnchorLinkThreshold(AnchorLimitFansLevelAo anchorLimitFansLevelAo, final RetrofitCallback<AnchorLimitFansLevelBean> callback) {
        BusinessAo<AnchorLimitFansLevelAo> vo = new BusinessAo<>();
        vo.business = anchorLimitFansLevelAo;
        Builder.of(getServiceInstance().queryAnchorLinkThreshold(vo),callback).subscribe();
    }

    /**
     * The service method behind this call sends no module header, unlike the other gift and room
     * calls here.
     */
    public static void queryInvitationFriends(CommonAo commonAo, RetrofitCallback<List<UserOnlineBean>> callback) {
        BusinessAo<CommonAo> vo = new BusinessAo<>();
        vo.business = commonAo;
        Builder.of(getServiceInstance().queryInvitationFriends(vo),callback).subscribe();
    }

    public static void queryRoomInfoByUserId(UserBaseAo userBaseAo, final RetrofitCallback<QueryUserRoomBean> callback) {
        BusinessAo<UserBaseAo> vo = new BusinessAo<>();
        vo.business = userBaseAo;

        Builder.of(getServiceInstance().queryRoomInfoByUserId(vo),callback).subscribe();
    }
    public static void queryPkBattleEarnToday(DetailsAo detailsAo, RetrofitCallback<TodayBean> retrofitCallback){
        BusinessAo<DetailsAo> vo = new BusinessAo<>();
        vo.business = detailsAo;
        Builder.of(getServiceInstance().queryPkBattleEarnToday(vo),retrofitCallback).subscribe();
    }

    /**
     * The service is fetched from ServiceCache on every call rather than stored in a field, so
     * each request uses whatever instance ServiceCache returns at that moment.
     */
    private static CommonService getServiceInstance(){
        return ServiceCache.getDefaultService(CommonService.class);
    }
}
