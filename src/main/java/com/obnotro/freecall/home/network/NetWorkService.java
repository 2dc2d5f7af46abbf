/*
 * Declares the Retrofit endpoints for follow lists, fan records and counts, call pricing, chat
 * user registration, wallet info, daily sign-in, activity draws, user lookup, user level and the
 * lucky wheel. Every method posts to the root path and names the server operation only through
 * three static headers: appId, method and module. Each body is a BusinessAo wrapping a request
 * object. Each reply is a Flowable of MiddleBaseDataWrapper around the result type, and no request
 * is sent until the Flowable is subscribed.
 */
package com.obnotro.freecall.home.network;

import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.user.UserLevelBean;
import com.obnotro.freecall.home.home.data.JionActivityBean;
import com.obnotro.freecall.home.home.data.QueryLuckWheelBean;
import com.obnotro.freecall.home.network.data.FansFollowBean;
import com.obnotro.freecall.home.network.data.FansFollowCountBean;
import io.rong.imkit.bean.IMUserAo;
import com.obnotro.freecall.home.network.data.IMUserTokenBean;
import com.obnotro.freecall.home.network.data.LinkPriceAo;
import com.obnotro.freecall.home.network.data.LinkPriceBean;
import com.obnotro.freecall.home.network.data.QueryDailySignInAo;
import com.obnotro.freecall.home.network.data.QueryDailySignInBean;
import io.agora.openlive.data.QueryLevelAo;
import com.obnotro.freecall.home.network.data.QueryWalletInfoAo;
import com.obnotro.app.room.home.data.VsUserAo;
import com.obnotro.freecall.home.network.data.WalletInfoBean;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface NetWorkService {

    /**
     * 获取好友列表  v.ag.queryUserFollowing
     */
    @Headers({"appId:v.ag.queryUserFollowing",
            "method:queryUserFollowing",
            "module:vivalive-aggregation"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<FansFollowBean>>> queryUserFollowing(@Body BusinessAo<UserBaseAo> businessAo);

    /**
     * 获取粉丝列表  v.v.r.queryFansJoinedRecord
     */
    @Headers({"appId:v.v.r.queryFansJoinedRecord",
            "method:queryFansJoinedRecord",
            "module:vivalive-voice-room"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<FansFollowBean>>> queryFansJoinedRecord(@Body BusinessAo<UserBaseAo> businessAo);

    /**
     * 获取粉丝和朋友数量  v.ag.queryFansFollowCount
     */
    @Headers({"appId:v.ag.queryFansFollowCount",
            "method:queryFansFollowCount",
            "module:vivalive-aggregation"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<FansFollowCountBean>> queryFansFollowCount(@Body BusinessAo<UserBaseAo> businessAo);

    /**
     * 获取按通话时长的价格  v.a.getLinkPrice
     */
    @Headers({"appId:v.a.getLinkPrice",
            "method:getLinkPrice",
            "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<LinkPriceBean>> getLinkPrice(@Body BusinessAo<LinkPriceAo> businessAo);

    /**
     * 添加聊天用户  v.video.message.MessageService.addImUser
     */
    @Headers({"appId:v.video.message.MessageService.addImUser",
            "method:addImUser",
            "module:vivalive-message"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<IMUserTokenBean>> addImUser(@Body BusinessAo<IMUserAo> businessAo);

    /**
     * 获取钱包信息 v.a.walletInfo
     */
    @Headers({"appId:v.a.walletInfo",
            "method:walletInfo",
            "module:vivalive-account"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<WalletInfoBean>> walletInfo(@Body BusinessAo<QueryWalletInfoAo> businessAo);

    /**
     * 每日签到  v.acti.queryDailyLucky
     */
    @Headers({"appId:v.acti.queryDailyLucky",
            "method:queryDailyLucky",
            "module:vivalive-activity"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<QueryDailySignInBean>> queryDailyLucky(@Body BusinessAo<QueryDailySignInAo> businessAo);

    /**
     * 参加活动抽奖  v.acti.joinActivity
     */
    @Headers({"appId:v.acti.joinActivity",
            "method:joinActivity",
            "module:vivalive-activity"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<JionActivityBean>> joinActivity(@Body BusinessAo<QueryDailySignInAo> businessAo);

    /**
     * 根据用户id 获取用户vsid  v.u.queryUserVsid
     */
    @Headers({"appId:v.u.queryUserVsid",
            "method:queryUserVsid",
            "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<UserInfoBean>> queryUserVsid(@Body BusinessAo<VsUserAo> businessAo);

    /**
     * 获取用户等级  v.u.queryUserLevelDetail
     */
    @Headers({"appId:v.u.queryUserLevelDetail",
            "method:queryUserLevelDetail",
            "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<UserLevelBean>> queryUserLevel(@Body BusinessAo<QueryLevelAo> businessAo);

    /**
     * Posts a QueryDailySignInAo, the same request type the sign-in and draw endpoints use. The
     * headers alone select the lucky wheel operation, and the answer is a QueryLuckWheelBean.
     */
    @Headers({"appId:v.acti.queryLuckyWheel",
            "method:queryLuckyWheel",
            "module:vivalive-activity"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<QueryLuckWheelBean>> queryLuckyWheel(@Body BusinessAo<QueryDailySignInAo> businessAo);
}
