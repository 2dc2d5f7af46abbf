/*
 * Sends room, theme, PK, gather, bonus, level, tag, game and pick-gift requests to the remote room
 * service. Most wrappers follow one path: fetch the RoomService2 instance through
 * getServiceInstance, put the request into a new BusinessAo, build the call by invoking the
 * matching service method, and hand that call and the callback to Builder.of. The wrappers keep no
 * fields of their own, so calls do not depend on each other and can be made in any order. A few
 * wrappers build their request objects themselves from plain arguments.
 */
package com.obnotro.app.room.room.updateinfo;

import app.net.CallProxy;
import app.net.ServiceCache;

import com.obnotro.app.room.game.RoomGameAo;
import com.obnotro.app.room.game.RoomGameBean;
import com.obnotro.app.room.home.data.PickAo;
import com.obnotro.app.room.level.Room_RoomLevelAo;
import com.obnotro.app.room.level.Room_RoomLevelBean;
import com.obnotro.app.room.login.Room_QueryRouterDomainsAo;
import com.obnotro.app.room.login.Room_QueryRouterDomainsBean;
import com.obnotro.app.room.mine.data.Room_RoomBonusAo;
import com.obnotro.app.room.mine.data.Room_RoomBonusBean;
import com.obnotro.app.room.mine.data.Room_RoomThemeAo;
import com.obnotro.app.room.mine.data.Room_RoomThemeBean;
import com.obnotro.app.room.pk.CreatePkGameAo;
import com.obnotro.app.room.pk.QueryPkAo;
import com.obnotro.app.room.pk.VotePkGameAo;
import com.obnotro.app.room.pk.bean.BattleTimeBean;
import com.obnotro.app.room.room.data.Ao.ChangeRoomTypeAo;
import com.obnotro.app.room.room.data.Ao.GatherAO;
import com.obnotro.app.room.room.data.Ao.GhostReport;
import com.obnotro.app.room.room.data.Ao.MatchRoomAo;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.Ao.SearchRoomAo;
import com.obnotro.app.room.room.data.Ao.TagAo;
import com.obnotro.freecall.common.config.ConfigBean;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.data.RoomCalBean;
import com.obnotro.app.room.room.data.RoomCpGiftBean;
import com.obnotro.app.room.room.data.RoomService2;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.message.pojo.PkInfoMessage;
import com.obnotro.freecall.message.pojo.RoomInviteStart;
import com.obnotro.freecall.message.protocol.PickGiftBean;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;
import java.util.Map;

/**
 * Static wrappers around RoomService2 calls. Each public method puts its request object into
 * BusinessAo.business, then hands the call and callback to Builder.of(...).subscribe(). The
 * result arrives only through the callback.
 */
public class RoomServiceProxy extends CallProxy {

    /**
     * The service is looked up in ServiceCache on every call rather than stored in a field, so
     * each wrapper uses whatever instance the cache returns at that moment.
     */
    private static RoomService2 getServiceInstance() {
        return ServiceCache.getDefaultService(RoomService2.class);
    }

    public static void appendPick(PickAo pickAo, RetrofitCallback<PickGiftBean> callback) {
        // BusinessAo is used without a type argument, so any request type can be assigned to
        // business without a cast; the callback's type parameter alone fixes what the result is
        // read as.
        BusinessAo ao = new BusinessAo<>();
        ao.business = pickAo;
        Builder.of(getServiceInstance().appendPick(ao), callback).subscribe();
    }

    public static void queryRoomTheme(Room_RoomThemeAo roomThemeAo, RetrofitCallback<List<Room_RoomThemeBean>> callback) {
        BusinessAo ao = new BusinessAo<>();
        ao.business = roomThemeAo;
        Builder.of(getServiceInstance().queryRoomTheme(ao), callback).subscribe();
    }

    public static void useRoomTheme(Room_RoomThemeAo roomThemeAo, RetrofitCallback<Object> callback) {
        BusinessAo ao = new BusinessAo<>();
        ao.business = roomThemeAo;
        Builder.of(getServiceInstance().useRoomTheme(ao), callback).subscribe();
    }

    /**
     * Unlike most wrappers, this one takes a bare room id and builds the SearchRoomAo itself; a
     * null roomId is passed through unchanged, with no check here.
     */
    public static void searchRoom(String roomId, RetrofitCallback<RoomBean> callback) {
        SearchRoomAo ao = new SearchRoomAo();
        ao.roomId = roomId;
        // The envelope holds the SearchRoomAo, not the id string, so the request keeps the same
        // BusinessAo-around-request shape as the other calls.
        BusinessAo businessAo = new BusinessAo<>();
        businessAo.business = ao;
        Builder.of(getServiceInstance().searchRoom(businessAo), callback).subscribe();
    }

    public static void matchRoom(MatchRoomAo matchRoomAo, RetrofitCallback<RoomBean> callback) {
        BusinessAo ao = new BusinessAo<>();
        ao.business = matchRoomAo;
        Builder.of(getServiceInstance().matchRoom(ao), callback).subscribe();
    }

    public static void createPkGame(CreatePkGameAo ao, RetrofitCallback<PkInfoMessage> callback){
        BusinessAo businessAo = new BusinessAo<>();
        businessAo.business = ao;
        Builder.of(getServiceInstance().createPkGame(businessAo),callback).subscribe();
    }

    public static void changeRoomType(ChangeRoomTypeAo ao, RetrofitCallback<Object> callback){
        BusinessAo businessAo = new BusinessAo<>();
        businessAo.business = ao;
        Builder.of(getServiceInstance().changeRoomType(businessAo),callback).subscribe();
    }

    public static void queryGatherInfo(GatherAO ao,RetrofitCallback<RoomInviteStart> callback){
        BusinessAo businessAo = new BusinessAo<>();
        businessAo.business = ao;
        Builder.of(getServiceInstance().queryGatherInfo(businessAo),callback).subscribe();
    }

    /**
     * The caller supplies only the room id. The user id always comes from PelvobexUserModel at
     * call time.
     */
    public static void queryPkInfo(String id,RetrofitCallback<PkInfoMessage> callback){
        BusinessAo businessAo = new BusinessAo<>();
        QueryPkAo ao = new QueryPkAo();
        ao.roomId=id;
        ao.userId = PelvobexUserModel.getUserId();
        businessAo.business = ao;
        Builder.of(getServiceInstance().queryPkInfo(businessAo),callback).subscribe();
    }

    /**
     * This reuses QueryPkAo but sets only userId and leaves roomId at its default, so the caller
     * never names a room for this request.
     */
    public static void queryPersonalPkTimeOption(RetrofitCallback<List<BattleTimeBean>> callback){
        BusinessAo businessAo = new BusinessAo<>();
        QueryPkAo ao = new QueryPkAo();
        // The user id is read when the call is made, so it is whatever PelvobexUserModel returns
        // at that moment.
        ao.userId = PelvobexUserModel.getUserId();
        businessAo.business = ao;
        Builder.of(getServiceInstance().queryPersonalPkTimeOption(businessAo),callback).subscribe();
    }

    public static void gatherUser(GatherAO gatherAO, RetrofitCallback<RoomInviteStart> callback){
        BusinessAo ao = new BusinessAo<>();
        ao.business = gatherAO;
        Builder.of(getServiceInstance().gatherUser(ao),callback).subscribe();
    }

    /**
     * The service method behind this wrapper is named vote, not votePkGame.
     */
    public static void votePkGame(VotePkGameAo ao,RetrofitCallback<PkInfoMessage> callback){
        BusinessAo businessAo = new BusinessAo<>();
        businessAo.business = ao;
        Builder.of(getServiceInstance().vote(businessAo),callback).subscribe();
    }


    /**
     * The result is a raw Map, so callers get untyped keys and values; RoomTagUpdateActivity
     * ignores the map and only reacts to success or error.
     */
    public static void updateRoomInfo(RoomAo roomAo, RetrofitCallback<Map> callback) {
        BusinessAo ao = new BusinessAo<>();
        ao.business = roomAo;
        Builder.of(getServiceInstance().updateRoomInfo(ao), callback).subscribe();
    }

    public static void queryRoomBonusDetail(Room_RoomBonusAo roomLevelAo, RetrofitCallback<Room_RoomBonusBean> callback) {
        BusinessAo ao = new BusinessAo<>();
        ao.business = roomLevelAo;
        Builder.of(getServiceInstance().queryRoomBonusDetail(ao), callback).subscribe();
    }

    public static void queryRoomLevelDetail(Room_RoomLevelAo roomLevelAo, RetrofitCallback<Room_RoomLevelBean> callback) {
        BusinessAo ao = new BusinessAo<>();
        ao.business = roomLevelAo;
        Builder.of(getServiceInstance().queryRoomLevelDetail(ao), callback).subscribe();
    }

    /**
     * takeBonus and queryRoomBonusDetail take the same Room_RoomBonusAo type, so one request
     * object can drive both the detail query and the take call.
     */
    public static void takeBonus(Room_RoomBonusAo roomLevelAo, RetrofitCallback<Map> callback) {
        BusinessAo ao = new BusinessAo<>();
        ao.business = roomLevelAo;
        Builder.of(getServiceInstance().takeBonus(ao), callback).subscribe();
    }

    /**
     * No callback is taken from the caller, so the report is sent without telling the caller the
     * outcome. The inline callback's onSuccess is empty, and because onError is not overridden,
     * failures go to RetrofitCallback's own handling.
     */
    public static void ghostReport(GhostReport ghostReport) {
        BusinessAo ao = new BusinessAo<>();
        ao.business = ghostReport;
        Builder.of(getServiceInstance().ghostReport(ao), new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object t) {

            }
        }).subscribe();
    }

    /**
     * Tags come back as a list of ConfigBean rather than a tag-specific type.
     */
    public static void getTags(TagAo tagAo,RetrofitCallback<List<ConfigBean>> callback){
        BusinessAo ao = new BusinessAo<>();
        ao.business = tagAo;
        Builder.of(getServiceInstance().getTags(ao),callback).subscribe();
    }

    /**
     * This wrapper is backed by the service's queryGameDetail method.
     */
    public static void queryRoomLudoInfo(RoomGameAo ao,RetrofitCallback<RoomGameBean> callback){
        BusinessAo businessAo = new BusinessAo<>();
        businessAo.business = ao;
        Builder.of(getServiceInstance().queryGameDetail(businessAo),callback).subscribe();
    }

    /**
     * appendPick, this query and querySeatCounterList all take a PickAo, so one request type
     * serves three endpoints with different result types.
     */
    public static void queryVmPickGift(PickAo pickAo, RetrofitCallback<List<RoomCpGiftBean>> callback) {
        BusinessAo ao = new BusinessAo<>();
        ao.business = pickAo;
        Builder.of(getServiceInstance().queryVmPickGift(ao), callback).subscribe();
    }

    public static void querySeatCounterList(PickAo pickAo, RetrofitCallback<List<RoomCalBean>> callback) {
        BusinessAo ao = new BusinessAo<>();
        ao.business = pickAo;
        Builder.of(getServiceInstance().querySeatCounterList(ao), callback).subscribe();
    }

    public static void queryRouterDomains(Room_QueryRouterDomainsAo pickAo, RetrofitCallback<Room_QueryRouterDomainsBean> callback) {
    }
}
