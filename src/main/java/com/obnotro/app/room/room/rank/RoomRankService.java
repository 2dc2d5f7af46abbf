/*
 * Retrofit interface for the ranking endpoints. All three POST to the root path and are told apart
 * only by their appId, method and module headers. Each takes a BusinessAo envelope as its JSON
 * body and returns a Flowable of the data wrapped in MiddleBaseDataWrapper.
 */
package com.obnotro.app.room.room.rank;

import com.obnotro.freecall.common.user.BusinessAo;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * A new endpoint here needs its own header triple, since the path is shared.
 */
public interface RoomRankService {

    /**
     * 房间排行榜
     */
    @POST("/")
    @Headers({"appId:v.statis.queryAllRoomRankList", "method:queryAllRoomRankList", "module:vivalive-statistic"})
    Flowable<MiddleBaseDataWrapper<RoomRankData>> queryAllRoomRankList(@Body BusinessAo<RoomRankAo> roomRankAo);


    /**
     * 日榜周榜房间贡献榜
     */
    @POST("/")
    @Headers({"appId:v.statis.queryRoomContributionList", "method:queryRoomContributionList", "module:vivalive-statistic"})
    Flowable<MiddleBaseDataWrapper<RoomContributionBean>> queryRoomContributionList(@Body BusinessAo<RoomContributionAo> roomContributionAo);


    /**
     * 用于房间视频流展示用户贡献榜
     */
    @POST("/")
    @Headers({"appId:v.statis.queryTopContributionList", "method:queryTopContributionList", "module:vivalive-statistic"})
    Flowable<MiddleBaseDataWrapper<RoomContributionBean>> queryTopContributionList(@Body BusinessAo<RoomContributionAo> roomContributionAo);


}
