package com.obnotro.app.room.room.rank;

import com.obnotro.freecall.common.user.BusinessAo;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import e.c.i_2;

import app.annotation.Body;
import app.annotation.Headers;
import app.annotation.POST;

/**
 * Every call posts to "/"; the appId and method headers choose which backend operation runs.
 */
public interface RoomRankService {

    /**
     * 房间排行榜
     */
    @POST("/")
    @Headers({"appId:v.statis.queryAllRoomRankList", "method:queryAllRoomRankList", "module:vivalive-statistic"})
    i_2<MiddleBaseDataWrapper<RoomRankData>> queryAllRoomRankList(@Body BusinessAo<RoomRankAo> roomRankAo);


    /**
     * 日榜周榜房间贡献榜
     */
    @POST("/")
    @Headers({"appId:v.statis.queryRoomContributionList", "method:queryRoomContributionList", "module:vivalive-statistic"})
    i_2<MiddleBaseDataWrapper<RoomContributionBean>> queryRoomContributionList(@Body BusinessAo<RoomContributionAo> roomContributionAo);


    /**
     * 用于房间视频流展示用户贡献榜
     */
    @POST("/")
    @Headers({"appId:v.statis.queryTopContributionList", "method:queryTopContributionList", "module:vivalive-statistic"})
    i_2<MiddleBaseDataWrapper<RoomContributionBean>> queryTopContributionList(@Body BusinessAo<RoomContributionAo> roomContributionAo);


}
