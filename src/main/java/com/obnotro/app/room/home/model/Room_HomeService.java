/*
 * Retrofit interface in which every call is a POST to the root path. The remote operation is
 * chosen by fixed appId and method headers, plus a module header on most calls, rather than by the
 * URL. Each call takes a typed BusinessAo as the request body and returns an RxJava Flowable.
 * Single-object calls return a MiddleBaseDataWrapper. The four room-list calls return a
 * RoomDataWrapper and add pageNo and pageSize as dynamic headers. Room_HomeModel builds the
 * envelopes and subscribes to these calls.
 */
package com.obnotro.app.room.home.model;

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
import com.obnotro.app.room.room.data.RoomDataWrapper;
import com.obnotro.app.room.room.data.SummaryRankBean;
import com.obnotro.app.room.room.data.SystemMessageBean;
import com.obnotro.app.room.room.rank.RoomRankAo;
import com.obnotro.freecall.common.user.BaseAo;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface Room_HomeService {
    /**
     * Together the appId, method and module headers select the remote operation, because the path
     * is always the same.
     */
    @POST("/")
    @Headers({"appId:v.video.message.MessageService.addImUser", "method:addImUser", "module:vivalive-message"})
    Flowable<MiddleBaseDataWrapper<IMUserTokenBean>> addImUser(@Body BusinessAo<IMUserAo> business);

    @POST("/")
    @Headers({"appId:v.u.queryUserVsid", "method:queryUserVsid", "module:user"})
    Flowable<MiddleBaseDataWrapper<UserInfoBean>> queryUserVsid(@Body BusinessAo<VsUserAo> business);

    @POST("/")
    @Headers({"appId:v.a.getAnchorRole", "method:getAnchorRole", "module:vivalive-anchor"})
    Flowable<MiddleBaseDataWrapper<GetAnchorRoleBean>> getAnchorRole(@Body BusinessAo<GetAnchorRoleAo> business);

    /**
     * Unlike most calls here, this one sends no module header; its body is an empty BaseAo
     * supplied by Room_HomeModel.
     */
    @POST("/")
    @Headers({"appId:v.v.r.queryExploreCountryList", "method:queryExploreCountryList"})
    Flowable<MiddleBaseDataWrapper<CopyOnWriteArrayList<Room_CountryBean>>> queryExploreCountryList(@Body BusinessAo<BaseAo> business);

    /**
     * The reply is unwrapped from MiddleBaseDataWrapper into a single SummaryRankBean.
     */
    @POST("/")
    @Headers({"appId:v.statis.summaryRankList", "method:summaryRankList", "module:vivalive-statistic"})
    Flowable<MiddleBaseDataWrapper<SummaryRankBean>> summaryRankList(@Body BusinessAo<RoomRankAo> business);

    @POST("/")
    @Headers({"appId:v.v.r.queryDatingRoomHostInvite", "method:queryDatingRoomHostInvite", "module:vivalive-voice-room"})
    Flowable<MiddleBaseDataWrapper<QueryDatingRoomInviteBean>> queryDatingRoomHostInvite(@Body BusinessAo<GatherAO> business);

    @POST("/")
    @Headers({"appId:v.acti.joinActivity", "method:joinActivity", "module:vivalive-activity"})
    Flowable<MiddleBaseDataWrapper<SendLuckyGiftBean>> joinActivity(@Body BusinessAo<JoinActivityAo> business);

    /**
     * The method header here is init, not the Java method name, so the backend sees init while
     * Java code calls getBanner.
     */
    @POST("/")
    @Headers({"appId:v.video.vcm.vcmService.Bannerlist", "method:init", "module:vivalive-vcm"})
    Flowable<MiddleBaseDataWrapper<List<Room_BannerInfo>>> getBanner(@Body BusinessAo<Room_BannerAo> business);


    /**
     * 直播间列表
     */

    @POST("/")
    @Headers({"appId:v.v.r.queryJoinRoomInfoList", "method:queryJoinRoomInfoList"})
    Flowable<RoomDataWrapper<CopyOnWriteArrayList<RoomBean>>> queryJoinedRoomList(@Body BusinessAo<MemberAo> b, @Header("pageNo")Integer pageNo, @Header("pageSize")Integer pageSize);



    @POST("/")
    @Headers({"appId:v.v.r.queryExploreRoomInfoList", "method:queryExploreRoomInfoList"})
    Flowable<RoomDataWrapper<CopyOnWriteArrayList<RoomBean>>> queryExploreRoomInfoList(@Body BusinessAo<MemberAo> b, @Header("pageNo")Integer pageNo, @Header("pageSize")Integer pageSize);



    /**
     * Room_HomeModel calls this list endpoint for queryTag 2; like the other list calls, it has no
     * module header.
     */
    @POST("/")
    @Headers({"appId:v.v.r.queryNewRoomInfoList", "method:queryNewRoomInfoList"})
    Flowable<RoomDataWrapper<CopyOnWriteArrayList<RoomBean>>> queryNewRoomInfoList(@Body BusinessAo<MemberAo> b, @Header("pageNo")Integer pageNo, @Header("pageSize")Integer pageSize);


    /**
     * The Java name queryPopularRoomList maps to the remote queryPopularRoomInfoList through the
     * headers. Room_HomeModel calls it for any tag other than 1, 2 or 3.
     */
    @POST("/")
    @Headers({"appId:v.v.r.queryPopularRoomInfoList", "method:queryPopularRoomInfoList"})
    Flowable<RoomDataWrapper<CopyOnWriteArrayList<RoomBean>>> queryPopularRoomList(@Body BusinessAo<MemberAo> b, @Header("pageNo")Integer pageNo, @Header("pageSize")Integer pageSize);

    /**
     * Uses the same message module as addImUser and takes the same IMUserAo envelope, but returns
     * a list of SystemMessageBean.
     */
    @POST("/")
    @Headers({"appId:v.video.message.MessageService.getOfficialList", "method:getOfficialList", "module:vivalive-message"})
    Flowable<MiddleBaseDataWrapper<List<SystemMessageBean>>> getOfficialList(@Body BusinessAo<IMUserAo> aidi);


}
