/*
 * Static entry points for this package's network calls. Each method puts its request object in a
 * new BusinessAo and gets the matching Flowable from the Room_HomeService proxy. It then hands
 * that Flowable and the caller's RetrofitCallback to CallProxy, and results reach the caller only
 * through the callback. queryRoomList also picks one of four list endpoints from a numeric tag and
 * sends paging values as headers. No state is kept between calls.
 */
package com.obnotro.app.room.home.model;

import app.net.CallProxy;
import app.net.ServiceCache;

import com.obnotro.app.room.home.data.JoinActivityAo;
import com.obnotro.app.room.home.data.Room_BannerAo;
import com.obnotro.app.room.home.data.Room_BannerInfo;
import com.obnotro.app.room.home.data.SendLuckyGiftBean;
import com.obnotro.app.room.home.data.VsUserAo;
import com.obnotro.app.room.login.Room_CountryBean;
import com.obnotro.app.room.room.data.Ao.GatherAO;
import com.obnotro.app.room.room.data.Ao.GetAnchorRoleAo;
import com.obnotro.app.room.room.data.Ao.IMUserAo;
import com.obnotro.app.room.room.data.Ao.MemberAo;
import com.obnotro.app.room.room.data.EventBusBean.QueryDatingRoomInviteBean;
import com.obnotro.app.room.room.data.GetAnchorRoleBean;
import com.obnotro.freecall.home.network.data.IMUserTokenBean;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.data.SummaryRankBean;
import com.obnotro.app.room.room.data.SystemMessageBean;
import com.obnotro.app.room.room.rank.RoomRankAo;
import com.obnotro.freecall.common.user.BaseAo;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Room_HomeModel {
    public static void addImUser(IMUserAo aidi, final RetrofitCallback<IMUserTokenBean> callback) {
        // The service takes a BusinessAo envelope as the body, and the real request goes in its
        // business field.
        BusinessAo business = new BusinessAo();
        business.business = aidi;
        // The Retrofit Flowable is cold, so nothing is sent until CallProxy's subscribe runs;
        // leaving out subscribe drops the call.
        CallProxy.Builder.of(getServiceInstance().addImUser(business), callback).subscribe();
    }

    public static void queryUserVsid(VsUserAo aidi, final RetrofitCallback<UserInfoBean> callback) {
        BusinessAo business = new BusinessAo();
        business.business = aidi;
        CallProxy.Builder.of(getServiceInstance().queryUserVsid(business), callback).subscribe();
    }

    public static void getAnchorRole(GetAnchorRoleAo aidi, final RetrofitCallback<GetAnchorRoleBean> callback) {
        BusinessAo business = new BusinessAo();
        business.business = aidi;
        CallProxy.Builder.of(getServiceInstance().getAnchorRole(business), callback).subscribe();
    }

    public static void queryExploreCountryList(RetrofitCallback<CopyOnWriteArrayList<Room_CountryBean>> callback) {
        BusinessAo business = new BusinessAo();
        // The endpoint needs no input, so an empty BaseAo fills the business field.
        business.business = new BaseAo();
        CallProxy.Builder.of(getServiceInstance().queryExploreCountryList(business), callback).subscribe();
    }

    public static void queryDatingRoomHostInvite(GatherAO aidi, final RetrofitCallback<QueryDatingRoomInviteBean> callback) {
        BusinessAo business = new BusinessAo();
        business.business = aidi;
        CallProxy.Builder.of(getServiceInstance().queryDatingRoomHostInvite(business), callback).subscribe();
    }


    public static void summaryRankList(RoomRankAo aidi, RetrofitCallback<SummaryRankBean> callback) {
        BusinessAo business = new BusinessAo();
        business.business = aidi;
        CallProxy.Builder.of(getServiceInstance().summaryRankList(business), callback).subscribe();
    }

    /**
     * The reply is read as a SendLuckyGiftBean, whose only field is an extra string.
     */
    public static void joinActivity(JoinActivityAo aidi, final RetrofitCallback<SendLuckyGiftBean> callback) {
        BusinessAo business = new BusinessAo();
        business.business = aidi;
        CallProxy.Builder.of(getServiceInstance().joinActivity(business), callback).subscribe();
    }

    /**
     * queryTag picks the endpoint: 1 gives joined rooms, 2 new rooms and 3 explore rooms, and any
     * other value gives popular rooms. aidi must not be null, because its pageNo and pageSize are
     * read for the headers. For example, tag 2 with pageNo 1 and pageSize 20 calls
     * queryNewRoomInfoList with those two header values, and the same MemberAo also travels in the
     * body.
     */
    public static void queryRoomList(int queryTag, MemberAo aidi, RetrofitCallback<CopyOnWriteArrayList<RoomBean>> callback) {
        BusinessAo b = new BusinessAo();
        b.business = aidi;
        switch (queryTag) {
            case 1:
                CallProxy.Builder.of(getServiceInstance().queryJoinedRoomList(b,aidi.pageNo,aidi.pageSize), callback).subscribe();
                break;
            case 2:
                CallProxy.Builder.of(getServiceInstance().queryNewRoomInfoList(b,aidi.pageNo,aidi.pageSize), callback).subscribe();

                break;
            case 3:
                CallProxy.Builder.of(getServiceInstance().queryExploreRoomInfoList(b,aidi.pageNo,aidi.pageSize), callback).subscribe();
                break;
            default:
                // Tag 0, negative tags and tags above 3 all end up here.
                CallProxy.Builder.of(getServiceInstance().queryPopularRoomList(b,aidi.pageNo,aidi.pageSize), callback).subscribe();

        }
    }

    /**
     * The callback receives the banner list as Room_BannerInfo entries.
     */
    public static void getBanner(Room_BannerAo aidi, RetrofitCallback<List<Room_BannerInfo>> callback) {
        BusinessAo b = new BusinessAo();
        b.business = aidi;
        CallProxy.Builder.of(getServiceInstance().getBanner(b), callback).subscribe();
    }

    /**
     * Takes the same IMUserAo request type as addImUser, but the reply is a list of
     * SystemMessageBean.
     */
    public static void getOfficialList(IMUserAo aidi, final RetrofitCallback<List<SystemMessageBean>> callback) {
        BusinessAo b = new BusinessAo();
        b.business = aidi;

        CallProxy.Builder.of(getServiceInstance().getOfficialList(b), callback).subscribe();
    }


    /**
     * Looks up the Retrofit proxy through ServiceCache on each call; this class holds no proxy
     * field.
     */
    private static Room_HomeService getServiceInstance() {
        return ServiceCache.getDefaultService(Room_HomeService.class);
    }
}
