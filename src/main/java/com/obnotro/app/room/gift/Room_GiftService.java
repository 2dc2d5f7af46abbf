/*
 * Declares Retrofit calls to one gateway. Every method POSTs its body to the root path "/" and
 * picks the remote operation only through its appId, method and module headers. Each returns an
 * RxJava Flowable, so with Retrofit's RxJava adapter the request runs when the Flowable is
 * subscribed. Responses come wrapped in MiddleBaseDataWrapper, except the two list-detail calls,
 * which use RoomDataWrapper.
 */
package com.obnotro.app.room.gift;

import com.obnotro.app.room.gift.luckgiftrank.LuckyGiftRankAo;
import com.obnotro.app.room.gift.luckgiftrank.LuckyGiftRankBeans;
import com.obnotro.app.room.gift.luckgiftrank.RankHistoryBean;
import com.obnotro.app.room.home.data.JoinRoomAo;
import com.obnotro.app.room.room.data.RoomDataWrapper;
import com.obnotro.freecall.common.bean.GiftAo;
import com.obnotro.freecall.common.bean.InviteRoomMsg;
import com.obnotro.freecall.common.user.BusinessAo;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * To add an operation, copy the three-header pattern and keep the path "/"; a call is told apart
 * from the others only by its headers.
 */
public interface Room_GiftService {

    /**
     * Returns a flat list of Room_GiftMap. queryTabGoods takes the same GiftAo body but yields
     * Room_GiftMapData entries.
     */
    @POST("/")
    @Headers({"appId:v.g.queryGoods", "method:queryGoods", "module:goods"})
    public Flowable<MiddleBaseDataWrapper<List<Room_GiftMap>>> queryGoods(@Body BusinessAo<GiftAo> reqDto);


    @POST("/")
    @Headers({"appId:v.g.queryTabGoods", "method:queryTabGoods", "module:goods"})
    public Flowable<MiddleBaseDataWrapper<List<Room_GiftMapData>>> queryTabGoods(@Body BusinessAo<GiftAo> reqDto);

    
    /**
     * Has the same request and response types as queryGoods; only its headers route it to a
     * different operation.
     */
    @POST("/")
    @Headers({"appId:v.g.goodsRelease", "method:goodsRelease", "module:goods"})
    public Flowable<MiddleBaseDataWrapper<List<Room_GiftMap>>> goodsRelease(@Body BusinessAo<GiftAo> reqDto);

    //查询幸运礼物的个人战报和中奖历史
    @POST("/")
    @Headers({"appId:v.statis.queryLuckyGiftDetail", "method:queryLuckyGiftDetail", "module:vivalive-statistic"})
    public Flowable<MiddleBaseDataWrapper<List<RankHistoryBean>>> queryLuckyGiftDetail(@Body BusinessAo<LuckyGiftRankAo> reqDto);

    //查询幸运礼物赠送排行榜
    @POST("/")
    @Headers({"appId:v.statis.queryRankList4LuckyGift", "method:queryRankList4LuckyGift", "module:vivalive-statistic"})
    public Flowable<MiddleBaseDataWrapper<LuckyGiftRankBeans>> queryRankList4LuckyGift(@Body BusinessAo<LuckyGiftRankAo> reqDto);

    //礼物墙
    @POST("/")
    @Headers({"appId:v.o.queryGiftWall", "method:queryGiftWall", "module:vivalive-order"})
    public Flowable<MiddleBaseDataWrapper<List<Room_GiftBean>>> queryGiftWall(@Body BusinessAo<GiftAo> reqDto);

    //查询送礼列表
    @POST("/")
    @Headers({"appId:v.o.listSendGiftDetailsVc", "method:listSendGiftDetailsVc", "module:vivalive-order"})
    public Flowable<RoomDataWrapper<List<Room_GiftBean>>> listSendGiftDetailsVc(@Body BusinessAo<GiftAo> reqDto);

    //查询盲盒列表记录
    @POST("/")
    @Headers({"appId:v.o.listBlindBoxDetailsVc", "method:listBlindBoxDetailsVc", "module:vivalive-order"})
    public Flowable<RoomDataWrapper<List<Room_GiftBean>>> listBlindBoxDetailsVc(@Body BusinessAo<GiftAo> reqDto);


   /**
    * Unlike the gift calls, this one sends a JoinRoomAo and gets back a single InviteRoomMsg, not
    * a list.
    */
   @POST("/")
   @Headers({"appId:v.v.r.goToChatDatingRoom", "method:goToChatDatingRoom", "module:vivalive-voice-room"})
   public Flowable<MiddleBaseDataWrapper<InviteRoomMsg>> goToChatDatingRoom(@Body BusinessAo<JoinRoomAo> reqDto);


}
