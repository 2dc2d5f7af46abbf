/*
 * Declares the Retrofit endpoints behind CommonProxy. Every method POSTs to the root path "/", so
 * the server can tell them apart only by the appId, method and module headers. Each body is a
 * BusinessAo envelope, and each reply arrives as an RxJava Flowable of MiddleBaseDataWrapper
 * around the typed payload.
 */
package com.obnotro.freecall.common.http;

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
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CommonService {
    /**
     * 送Vc礼物
     */
    @POST("/")
    @Headers({"appId:v.o.sendGiftVc",
            "method:sendGiftVc",
            "module:vivalive-order"})
    Flowable<MiddleBaseDataWrapper<Map>> sendGiftVC(@Body BusinessAo<GiftAo> vo);

    /**
     * Uses the same body type as sendGiftVC, so only the appId, method and module headers decide
     * which server handler receives the gift.
     */
    @POST("/")
    @Headers({"appId:v.v.r.sendBossGift",
            "method:sendBossGift",
            "module:vivalive-voice-room"})
    Flowable<MiddleBaseDataWrapper<Map>> sendBossGift(@Body BusinessAo<GiftAo> vo);

    /**
     * Retrofit trims header values after the colon, so the spaces in these lines do not change the
     * values that are sent.
     */
    @POST("/")
    @Headers({
            "appId: v.a.batchQueryRoleAndStateInfo",
            "method:batchQueryRoleAndStateInfo",
            "module: vivalive-anchor"
    })
    Flowable<MiddleBaseDataWrapper<List<BatchQueryRoleAndStateInfoBean>>> batchQueryRoleAndStateInfo(@Body BusinessAo<BatchQueryRoleAndStateInfoAo> vo);

    @POST("/")
    @Headers({"appId:v.a.queryAnchorLinkThreshold",
            "method:queryAnchorLinkThreshold",
            "module:vivalive-anchor"
    })
    Flowable<MiddleBaseDataWrapper<AnchorLimitFansLevelBean>> queryAnchorLinkThreshold(@Body BusinessAo<AnchorLimitFansLevelAo> vo);

    /**
     * Only appId and method are declared here. With no module header, routing depends on those two
     * values alone.
     */
    @POST("/")
    @Headers({"appId:v.v.r.queryInvitationFriends",
            "method:queryInvitationFriends"
    })
    Flowable<MiddleBaseDataWrapper<List<UserOnlineBean>>> queryInvitationFriends(@Body BusinessAo<CommonAo> vo);

    @POST("/")
    @Headers({"appId:v.v.r.queryRoomInfoByUserId",
            "method:queryRoomInfoByUserId",
            "module:vivalive-voice-room"
    })
    Flowable<MiddleBaseDataWrapper<QueryUserRoomBean>> queryRoomInfoByUserId(@Body BusinessAo<UserBaseAo> vo);
    /**
     * The reply payload is one TodayBean, which queryPkBattleEarnToday in CommonProxy passes to
     * its callback.
     */
    @POST("/")
    @Headers({"appId:v.v.r.queryPkBattleEarnToday",
            "method:queryPkBattleEarnToday",
            "module:vivalive-voice-room"
    })
    Flowable<MiddleBaseDataWrapper<TodayBean>> queryPkBattleEarnToday(@Body BusinessAo<DetailsAo> vo);
}
