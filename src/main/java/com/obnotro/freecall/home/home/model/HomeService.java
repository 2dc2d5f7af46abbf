/*
 * Declares the remote calls the home screens make for user checks, tab styles, config and A/B
 * queries, room and anchor lists, search, follow relations, recharge checks, activities, tokens,
 * messages, feedback and banners. Every method POSTs to the same "/" path, and the server chooses
 * the operation from the fixed appId, method and module headers on each method, not from the URL.
 * Each request body is a BusinessAo around a per-call request object. Most replies come wrapped in
 * MiddleBaseDataWrapper, but queryJoinedRoomList and queryPopularRoomList return
 * PelvobexRoomDataWrapper directly, so callers must unwrap them differently.
 */
package com.obnotro.freecall.home.home.model;

import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.Ao.SearchRoomAo;
import com.obnotro.app.room.room.data.Ao.SearchUserAo;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.data.SearchUserBean;
import com.obnotro.app.room.room.data.SystemMessageBean;
import com.obnotro.freecall.common.bean.CommonAo;
import com.obnotro.freecall.common.config.ConfigBean;
import com.obnotro.freecall.common.user.AccountAo;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.obnotro.freecall.home.home.data.ABBean;
import com.obnotro.freecall.home.home.data.AnchorNotifyOnOrOffLineAo;
import com.obnotro.freecall.home.home.data.ChangeSilenceStateBean;
import com.obnotro.freecall.home.home.data.FeedbackAo;
import com.obnotro.freecall.home.home.data.FindFriendsAo;
import com.obnotro.freecall.home.home.data.FindSweetiesBean;
import com.obnotro.freecall.home.home.data.FirstRechargeCheckAo;
import com.obnotro.freecall.home.home.data.FirstRechargeCheckBean;
import com.obnotro.freecall.home.home.data.FirstRechargeCheckExtAo;
import com.obnotro.freecall.home.home.data.FirstRechargeCheckExtBean;
import com.obnotro.freecall.home.home.data.GetSecretAo;
import com.obnotro.freecall.home.home.data.GetSecretBean;
import com.obnotro.freecall.home.home.data.GetUserAo;
import com.obnotro.freecall.home.home.data.GetUserOnlineStatusAo;
import com.obnotro.freecall.home.home.data.JoinActivityCardBeanExtra;
import com.obnotro.freecall.home.home.data.PelvobexBannerAo;
import com.obnotro.freecall.home.home.data.PelvobexBannerInfo;
import com.obnotro.freecall.home.home.data.PelvobexImageBean;
import com.obnotro.freecall.home.home.data.PelvobexMemberAo;
import com.obnotro.freecall.home.home.data.PelvobexRoomBean;
import com.obnotro.freecall.home.home.data.PelvobexRoomDataWrapper;
import com.obnotro.freecall.home.home.data.QueryDiscoverListBean;
import com.obnotro.freecall.home.home.data.QueryLikeRelationAo;
import com.obnotro.freecall.home.home.data.QueryLikeRelationBean;
import com.obnotro.freecall.home.home.data.QueryMatchCardNumBean;
import com.obnotro.freecall.home.home.data.QueryOnlineCPBean;
import com.obnotro.freecall.home.home.data.QueryOnlineFriendBean;
import com.obnotro.freecall.home.home.data.QueryProfileBean;
import com.obnotro.freecall.home.home.data.QueryRandomInfoBean;
import com.obnotro.freecall.home.home.data.QueryRechargeAo;
import com.obnotro.freecall.home.home.data.QueryStatusListBean;
import com.obnotro.freecall.home.home.data.ReplyUserHostAo;
import com.obnotro.freecall.home.home.data.UserCheckBean;
import com.obnotro.freecall.home.mine.data.MessageCodeAo;
import com.obnotro.freecall.home.mine.data.QueryFansRecordAo;
import com.obnotro.freecall.home.mine.data.UserAo;
import com.obnotro.freecall.home.network.data.AnchorAppraisalAo;
import io.rong.imkit.bean.IMUserAo;
import com.obnotro.freecall.home.network.data.QueryDailySignInAo;
import com.obnotro.freecall.home.purchase.data.ConfigAo;
import com.obnotro.freecall.home.purchase.data.TabBean;
import com.obnotro.service.data.QueryFansRecordBean;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit can create this interface only if its builder has an RxJava 2 call adapter, because
 * every method returns Flowable, and a converter for the body and reply types. The request is sent
 * when a caller subscribes, not when the method is called, and the Flowable emits a single reply.
 * Because every call shares the path "/", a new or changed method needs the right appId and method
 * headers, and usually a module header. Some room methods here carry no module header, and
 * queryDiscoverList also sends an appVersion header.
 */
public interface HomeService {
    /**
     * 实名认证
     */
    @Headers({"appId:v.u.userCheck", "method:userCheck", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<UserCheckBean>> userCheck(@Body BusinessAo<UserBaseAo> bean);

    /**
     * get page tab styles
     */
    @Headers({"appId:v.a.getPageStyle", "method:getPageStyle", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<TabBean>>> queryTabStyle(@Body BusinessAo<AccountAo> bean);

    /**
     * get test config from server
     */
    @Headers({"appId:v.ms.config", "method:query4ServerMock", "module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<ConfigBean<String>>>> query4ServerMock(@Body BusinessAo<ConfigAo> bean);

    /**
     * query A/B test version
     * @param bean 请求体
     * @return 响应体
     */
    @Headers({"appId:v.ms.queryAbTestVersion", "method:queryAbTestVersion", "module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<ABBean>> queryAbTestVersion(@Body BusinessAo<ConfigAo> bean);

    /**
     * Session Today
     */
    @Headers({"appId:v.a.queryNewList", "method:queryNewList", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<PelvobexRoomBean>>> queryNewList(@Body BusinessAo<UserBaseAo> bean);

    /**
     * Session Follow
     */
    @Headers({"appId:v.a.queryFollowList", "method:queryFollowList", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<PelvobexRoomBean>>> queryFollowList(@Body BusinessAo<UserBaseAo> bean);

    /**
     * get Voice Room starList
     */
    @Headers({"appId:v.a.queryStarList", "method:queryStarList", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<PelvobexRoomBean>>> queryStarList(@Body BusinessAo<UserBaseAo> bean);

    /**
     * get Voice Room list
     */
    @Headers({"appId:v.a.getAngleList", "method:getAngleList", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<PelvobexRoomDataWrapper<List<PelvobexRoomBean>>>> queryRecommendList(@Body BusinessAo<PelvobexMemberAo> bean);
    /**
     * get Join Voice Room infolist
     */
    @Headers({"appId:v.v.r.queryJoinRoomInfoList", "method:queryJoinRoomInfoList"})
    @POST("/")
    Flowable<PelvobexRoomDataWrapper<List<PelvobexRoomBean>>> queryJoinedRoomList(@Body BusinessAo<PelvobexMemberAo> bean);
    /**
     * get Voice Room popular infolist
     */
    @Headers({"appId:v.v.r.queryPopularRoomInfoList", "method:queryPopularRoomInfoList"})
    @POST("/")
    Flowable<PelvobexRoomDataWrapper<List<PelvobexRoomBean>>> queryPopularRoomList(@Body BusinessAo<PelvobexMemberAo> bean);
    /**
     * get Discover list
     */
    @Headers({"appId:v.a.queryDiscoverList", "method:queryDiscoverList", "module:vivalive-anchor", "appVersion:1"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<QueryDiscoverListBean>>> queryDiscoverList(@Body BusinessAo<UserBaseAo> bean);

    /**
     * get Voice Room infolist by search
     */
    @Headers({"appId:v.v.r.searchRoom", "method:searchRoom"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<RoomBean>> searchRoom(@Body BusinessAo<SearchRoomAo> bean);

    /**
     * search user
     */
    @Headers({"appId:v.a.searchUser", "method:searchUser", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<SearchUserBean>> searchUser(@Body BusinessAo<SearchUserAo> bean);

    /**
     * get users' Voice Room states
     */
    @Headers({"appId:v.v.r.queryUsersRoomState", "method:queryUsersRoomState"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<RoomBean>>> queryUsersRoomInfo(@Body BusinessAo<RoomAo> bean);

    /**
     * query fans record
     */
    @Headers({"appId:v.v.r.queryFansRecord", "method:queryFansRecord", "module:vivalive-voice-room"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<QueryFansRecordBean>> queryFansRecord(@Body BusinessAo<QueryFansRecordAo> bean);

    /**
     * query link recommend list
     */
    @Headers({"appId:v.a.queryLinkRecList", "method:queryLinkRecList", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<QueryDiscoverListBean>>> queryLinkRecList(@Body BusinessAo<CommonAo> bean);

    /**
     * query random match info
     */
    @Headers({"appId:v.r.queryRandomInfo", "method:queryRandomInfo", "module:vivalive-room"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<QueryRandomInfoBean>> queryRandomInfo(@Body BusinessAo<UserBaseAo> bean);


    /**
     * query user's random match right
     */
    @Headers({"appId:v.a.queryUserRandomRight", "method:queryUserRandomRight", "module:vivalive-room"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> queryUserRandomRight(@Body BusinessAo<UserBaseAo> bean);

    /**
     * friends list
     */
    @Headers({"appId:v.v.r.queryOnlineFriends", "method:queryOnlineFriends", "module:vivalive-voice-room"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<QueryOnlineFriendBean>>> queryOnlineFriends(@Body BusinessAo<UserBaseAo> bean);

    /**
     * get recharge count
     */
    @Headers({"appId:v.o.getUserChargeTimes", "method:getUserChargeTimes", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Integer>> getUserChargeTimes(@Body BusinessAo<QueryRechargeAo> bean);

    /**
     * find friends
     */
    @Headers({"appId:v.v.r.findFriends", "method:findFriends", "module:vivalive-voice-room"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<RoomBean>> findFriends(@Body BusinessAo<FindFriendsAo> bean);

    /**
     * query_status list
     */
    @Headers({"appId:v.a.queryStatusList", "method:queryStatusList", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<QueryStatusListBean>>> queryStatusList(@Body BusinessAo<UserBaseAo> bean);

    /**
     * query_online_Cp list
     */
    @Headers({"appId:v.a.queryOnlineCpList ", "method:queryOnlineCpList ", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<QueryOnlineCPBean>>> queryOnlineCpList(@Body BusinessAo<UserBaseAo> bean);

    /**
     * query_Cp list
     */
    @Headers({"appId:v.a.queryCpList", "method:queryCpList", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<FindSweetiesBean>>> queryCpList(@Body BusinessAo<UserBaseAo> bean);

    /**
     * query_user profile
     */
    @Headers({"appId:v.s.queryProfile", "method:queryProfile", "module:vivalive-statistic"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<QueryProfileBean>> queryProfile(@Body BusinessAo<UserBaseAo> bean);

    /**
     * check first charge
     */
    @Headers({"appId:v.up.queryUserPayInfo", "method:queryUserPayInfo", "module:vivalive-user-portrait"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<FirstRechargeCheckBean>> queryUserPayInfo(@Body BusinessAo<FirstRechargeCheckAo> bean);

    /**
     * count assign config orders
     */
    @Headers({"appId:v.o.countAssignConfigOrder", "method:countAssignConfigOrder", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<FirstRechargeCheckBean>> countAssignConfigOrder(@Body BusinessAo<FirstRechargeCheckAo> bean);

    /**
     * check first charge (extended)
     */
    @Headers({"appId:v.o.firstRechargeCheckExt", "method:firstRechargeCheckExt", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<FirstRechargeCheckExtBean>> firstRechargeCheckExt(@Body BusinessAo<FirstRechargeCheckExtAo> bean);

    /**
     * checkFollowRelation
     */
    @Headers({"appId:v.a.checkFollowRelation", "method:checkFollowRelation", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<QueryLikeRelationBean>> checkFollowRelation(@Body BusinessAo<QueryLikeRelationAo> bean);
    /**
     * unFollowAnchor
     */
    @Headers({"appId:v.a.unFollowAnchor", "method:unFollowAnchor", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> unFollowAnchor(@Body BusinessAo<QueryLikeRelationAo> bean);
    /**
     * followAnchor
     */
    @Headers({"appId:v.a.followAnchor", "method:followAnchor", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> followAnchor(@Body BusinessAo<QueryLikeRelationAo> bean);



    /**
     * get angle list (new)
     */
    @Headers({"appId:v.a.getAngleListNew", "method:getAngleListNew", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<PelvobexRoomDataWrapper<List<PelvobexRoomBean>>>> getAngleListNew(@Body BusinessAo<PelvobexMemberAo> bean);
    /**
     * get best matched angle
     */
    @Headers({"appId:v.a.bestMatchAngle", "method:bestMatchAngle", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<PelvobexRoomBean>> bestMatchAngle(@Body BusinessAo<PelvobexMemberAo> bean);
    /**
     * get Recommend angle list
     */
    @Headers({"appId:v.a.recommendAngle", "method:recommendAngle", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<PelvobexImageBean>>> recommendAngle(@Body BusinessAo<PelvobexMemberAo> bean);

    /**
     * join activity
     */
    @Headers({"appId:v.acti.joinActivity", "method:joinActivity", "module:vivalive-activity"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<JoinActivityCardBeanExtra>> joinActivity(@Body BusinessAo<QueryDailySignInAo> bean);

    /**
     * query match card count
     */
    @Headers({"appId:v.acti.queryMatchCardNum", "method:queryMatchCardNum", "module:vivalive-activity"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<QueryMatchCardNumBean>> queryMatchCardNum(@Body BusinessAo<UserBaseAo> bean);

    /**
     * exchange match Card
     */
    @Headers({"appId:v.acti.exchangeCpCard", "method:exchangeCpCard", "module:vivalive-activity"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> exchangeCpCard(@Body BusinessAo<UserBaseAo> bean);

    /**
     * refresh token
     */
    @Headers({"appId:v.u.refreshToken", "method:refreshToken", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<RegisterBean>> refreshToken(@Body BusinessAo<UserAo> bean);

    /**
     * get official message list
     */
    @Headers({"appId:v.video.message.MessageService.getOfficialList", "method:getOfficialList", "module:vivalive-message"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<SystemMessageBean>>> getOfficialList(@Body BusinessAo<IMUserAo> bean);

    /**
     * get user onLineStatus
     */
    @Headers({"appId:v.a.getUserOnlineStatus", "method:getUserOnlineStatus", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<GetUserAo>>> getUserOnlineStatus(@Body BusinessAo<GetUserOnlineStatusAo> bean);

    /**
     * hit Secret Video
     */
    @Headers({"appId:v.a.hitSecretVideo", "method:hitSecretVideo", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<GetSecretBean>> hitSecretVideo(@Body BusinessAo<GetSecretAo> bean);

    /**
     * appraise anchor
     */
    @Headers({"appId:v.a.anchorAppraisal", "method:anchorAppraisal", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> anchorAppraisal(@Body BusinessAo<AnchorAppraisalAo> bean);

    /**
     * reply to user
     */
    @Headers({"appId:v.a.amateur.reply", "method:reply", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> reply(@Body BusinessAo<ReplyUserHostAo> bean);

    /**
     * upload Feedback
     */
    @Headers({"appId:v.video.vcm.vcmService.feedbackCreate", "method:feedbackCreate", "module:vivalive-vcm"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> uploadFeedback(@Body BusinessAo<FeedbackAo> bean);

    /**
     * send message code
     */
    @Headers({"appId:v.u.sendMessage", "method:sendMessage", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> sendMessageCode(@Body BusinessAo<MessageCodeAo> bean);

    /**
     * svipDeviceAuth
     */
    @Headers({"appId:v.u.svipDeviceAuth", "method:svipDeviceAuth", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<RegisterBean>> svipDeviceAuth(@Body BusinessAo<UserAo> bean);



    /**
     * get Banner
     */
    @Headers({"appId:v.video.vcm.vcmService.Bannerlist", "method:init", "module:vivalive-vcm"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<PelvobexBannerInfo>>> getBanner(@Body BusinessAo<PelvobexBannerAo> bean);

    /**
     * change_silence
     */
    @Headers({"appId:v.u.changeSilenceState", "method:changeSilenceState", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<ChangeSilenceStateBean>> changeSilenceState(@Body BusinessAo<AnchorNotifyOnOrOffLineAo> bean);

}
