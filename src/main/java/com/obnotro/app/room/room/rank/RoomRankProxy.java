/*
 * Sends the room ranking requests. Each static method puts its request object into a BusinessAo
 * envelope under business, gets the Retrofit service from ApiServiceFactory, and pairs the
 * resulting Flowable with the caller's callback through BaseProxy.Request before subscribing.
 * Results reach the caller only through that callback.
 */
package com.obnotro.app.room.room.rank;

import core.network.client.api.ApiServiceFactory;
import core.network.client.api.BaseProxy;

import com.obnotro.freecall.common.user.BusinessAo;
import com.lorlavia.mobile.common.service.RetrofitCallback;

public class RoomRankProxy extends BaseProxy {

    private static RoomRankService getServiceInstance() {
        // Fetched from the factory on each call rather than held in a field.
        return ApiServiceFactory.getDefaultService(RoomRankService.class);
    }

    /**
     * 房间排行榜
     */
    public static void queryAllRoomRankList(RoomRankAo roomRankAo, RetrofitCallback<RoomRankData> callback) {
        BusinessAo<RoomRankAo> businessAo = new BusinessAo<>();
        businessAo.business = roomRankAo;
        // The request starts only on subscribe. Without that call, the Flowable is built but
        // nothing is sent.
        BaseProxy.Request.of(getServiceInstance().queryAllRoomRankList(businessAo), callback).subscribe();
    }

    /**
     * 房间贡献榜
     */
    public static void queryRoomContributionList(RoomContributionAo roomContributionAo, RetrofitCallback<RoomContributionBean> callback) {
        BusinessAo<RoomContributionAo> businessAo = new BusinessAo<>();
        businessAo.business = roomContributionAo;
        BaseProxy.Request.of(getServiceInstance().queryRoomContributionList(businessAo), callback).subscribe();
    }


    /**
     * 用于房间视频流展示用户贡献榜
     */
    public static void queryTopContributionList(RoomContributionAo roomContributionAo, RetrofitCallback<RoomContributionBean> callback) {
        BusinessAo<RoomContributionAo> businessAo = new BusinessAo<>();
        businessAo.business = roomContributionAo;
        BaseProxy.Request.of(getServiceInstance().queryTopContributionList(businessAo), callback).subscribe();
    }


}
