/*
 * Declares the Retrofit endpoints for voice rooms and for related account, user, anchor, activity,
 * game and statistic calls. Every method posts its BusinessAo body to the same path "/", so the
 * server tells the calls apart only by the appId and method headers, plus a module header on some.
 * Each call returns an RxJava 2 Flowable, and the request is sent only when that Flowable is
 * subscribed. The decoded body comes back inside MiddleBaseDataWrapper or, for a few calls,
 * RoomDataWrapper. The interface keeps no state and enforces no call order.
 */
package com.obnotro.app.room.room.data;

import com.obnotro.app.room.game.RoomGameAo;
import com.obnotro.app.room.game.RoomGameBean;
import com.obnotro.app.room.gift.wish.WishGiftAndSupportBean;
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
import com.obnotro.app.room.room.applyer.ApplyerBean;
import com.obnotro.app.room.room.data.Ao.BlockUserAo;
import com.obnotro.app.room.room.data.Ao.ChangeRoomTypeAo;
import com.obnotro.app.room.room.data.Ao.CleanChatAo;
import com.obnotro.app.room.room.data.Ao.ConvertCoinAo;
import com.obnotro.app.room.room.data.Ao.FansListAo;
import com.obnotro.app.room.room.data.Ao.GatherAO;
import com.obnotro.app.room.room.data.Ao.GetAnchorRoleAo;
import com.obnotro.app.room.room.data.Ao.GhostReport;
import com.obnotro.app.room.room.data.Ao.InviteUserAo;
import com.obnotro.app.room.room.data.Ao.MatchRoomAo;
import com.obnotro.app.room.room.data.Ao.MemberAo;
import com.obnotro.app.room.room.data.Ao.MessageAo;
import com.obnotro.app.room.room.data.Ao.MicroAo;
import com.obnotro.app.room.room.data.Ao.PickBean;
import com.obnotro.app.room.room.data.Ao.QueryApplyerAo;
import com.obnotro.app.room.room.data.Ao.QueryLevelInfoAo;
import com.obnotro.app.room.room.data.Ao.QueryPickInfoBean;
import com.obnotro.app.room.room.data.Ao.QueryTargetAo;
import com.obnotro.app.room.room.data.Ao.ReportUserAo;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.Ao.RoomChatCommentAo;
import com.obnotro.app.room.room.data.Ao.RoomJoinManageAo;
import com.obnotro.app.room.room.data.Ao.RoomUserAo;
import com.obnotro.app.room.room.data.Ao.SearchRoomAo;
import com.obnotro.app.room.room.data.Ao.TagAo;
import com.obnotro.app.room.room.data.Ao.TopicAo;
import com.obnotro.app.room.room.data.Ao.UpdateApplyerAo;
import com.obnotro.freecall.common.user.BaseAo;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.message.pojo.PkInfoMessage;
import com.obnotro.freecall.message.pojo.RoomInviteStart;
import com.obnotro.freecall.message.pojo.TopicDetailData;
import com.obnotro.freecall.message.protocol.PickGiftBean;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import com.obnotro.freecall.common.config.ConfigBean;

/**
 * Retrofit builds the implementation at runtime. Because the path never changes, a new endpoint
 * needs its own appId and method header values, and the module header where the target service
 * expects it. A copied declaration with stale headers would silently hit the old action.
 */
public interface RoomService2 {
    /**
     * The payload is a raw Map, so callers read the new room's fields by key rather than through a
     * typed bean.
     */
    @POST("/")
    @Headers({"appId:v.v.r.createRoom", "method:createRoom"})
    Flowable<MiddleBaseDataWrapper<Map>> createRoom(@Body BusinessAo<RoomAo> roomAoBusinessAo);

    /**
     * This uses the same RoomAo body type as createRoom, queryRoomInfo and leaveRoom. Only the two
     * header values choose which server action runs.
     */
    @POST("/")
    @Headers({"appId:v.v.r.enterRoom", "method:enterRoom"})
    Flowable<MiddleBaseDataWrapper<RoomBean>> enterRoom(@Body BusinessAo<RoomAo> roomAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.v.r.queryUserRoomInfo", "method:queryUserRoomInfo"})
    Flowable<MiddleBaseDataWrapper<RoomBean>> queryUserRoomInfo(@Body BusinessAo<RoomAo> roomAoBusinessAo);

    /**
     * This call adds the vivalive-voice-room module header, unlike the calls around it. It returns
     * a single MemberBean for the owner rather than a RoomBean.
     */
    @POST("/")
    @Headers({"appId:v.v.r.queryRoomOwnerInfo", "method:queryRoomOwnerInfo", "module:vivalive-voice-room"})
    Flowable<MiddleBaseDataWrapper<MemberBean>> queryRoomOwnerInfo(@Body BusinessAo<RoomAo> roomAoBusinessAo);

    /**
     * This takes the same MemberAo body as queryRoomSeatInfoList below. It yields the members
     * currently on a mic, while the seat query yields MicroBean seat entries.
     */
    @POST("/")
    @Headers({"appId:v.v.r.queryOnMicUsersByChannel", "method:queryOnMicUsersByChannel"})
    Flowable<MiddleBaseDataWrapper<List<MemberBean>>> queryOnMicUsersByChannel(@Body BusinessAo<MemberAo> memberAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.v.r.queryRoomSeatInfoList", "method:queryRoomSeatInfoList"})
    Flowable<MiddleBaseDataWrapper<List<MicroBean>>> queryRoomSeatInfoList(@Body BusinessAo<MemberAo> memberAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.v.r.queryRoomInfo", "method:queryRoomInfo"})
    Flowable<MiddleBaseDataWrapper<RoomBean>> queryRoomInfo(@Body BusinessAo<RoomAo> roomAoBusinessAo);

    /**
     * The response is typed as InviteUserBean, so its fields are mapped for the caller instead of
     * being left in a raw Map.
     */
    @POST("/")
    @Headers({"appId:v.v.r.inviteUser", "method:inviteUser"})
    Flowable<MiddleBaseDataWrapper<InviteUserBean>> inviteUser(@Body BusinessAo<InviteUserAo> userAoBusinessAo);

    /**
     * The payload is declared as Object, so any data the server returns is not mapped to a bean.
     * Callers can rely only on the wrapper.
     */
    @POST("/")
    @Headers({"appId:v.v.r.leaveRoom", "method:leaveRoom"})
    Flowable<MiddleBaseDataWrapper<Object>> leaveRoom(@Body BusinessAo<RoomAo> roomAoBusinessAo);

    /**
     * This call is decoded as RoomDataWrapper instead of MiddleBaseDataWrapper. Changing the
     * wrapper type changes what fields the caller can read from the envelope.
     */
    @POST("/")
    @Headers({"appId:v.v.r.queryRoomMemberList", "method:queryRoomMemberList"})
    Flowable<RoomDataWrapper<List<MemberBean>>> queryRoomMemberList(@Body BusinessAo<MemberAo> MemberAoBusinessAo);

    /**
     * The list is declared as a CopyOnWriteArrayList, a type that can be iterated while another
     * thread adds or removes members without throwing ConcurrentModificationException.
     */
    @POST("/")
    @Headers({"appId:v.v.r.queryOnlineRoomUserList", "method:queryOnlineRoomUserList"})
    Flowable<RoomDataWrapper<CopyOnWriteArrayList<MemberBean>>> queryOnlineRoomUserList(@Body BusinessAo<MemberAo> memberAoBusinessAo);

    /**
     * This call shares the RoomDataWrapper envelope and MemberAo body with queryRoomMemberList,
     * but asks for users on seats who are offline.
     */
    @POST("/")
    @Headers({"appId:v.v.r.queryOfflineSeatUserInfoList", "method:queryOfflineSeatUserInfoList"})
    Flowable<RoomDataWrapper<List<MemberBean>>> queryOfflineSeatUserInfoList(@Body BusinessAo<MemberAo> memberAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.v.r.updateUserRole", "method:updateUserRole"})
    Flowable<MiddleBaseDataWrapper<Object>> updateUserRole(@Body BusinessAo<RoomUserAo> roomUserAoBusinessAo);

    /**
     * This is the first of three topic calls sharing TopicAo: it lists TopicBean entries,
     * querySelectedTopic returns TopicDetailData from the message package, and updateRoomTopic
     * returns only an Integer.
     */
    @POST("/")
    @Headers({"appId:v.v.r.queryTopic", "method:queryTopic"})
    Flowable<MiddleBaseDataWrapper<List<TopicBean>>> queryTopic(@Body BusinessAo<TopicAo> topicAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.v.r.querySelectedTopic", "method:querySelectedTopic"})
    Flowable<MiddleBaseDataWrapper<List<TopicDetailData>>> querySelectedTopic(@Body BusinessAo<TopicAo> topicAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.v.r.updateRoomTopic", "method:updateRoomTopic"})
    Flowable<MiddleBaseDataWrapper<Integer>> updateRoomTopic(@Body BusinessAo<TopicAo> topicAoBusinessAo);

    /**
     * The bonus detail query and takeBonus below share the Room_RoomBonusAo body. takeBonus
     * answers with a raw Map, not the detail bean.
     */
    @POST("/")
    @Headers({"appId:v.v.r.queryRoomBonusDetail", "method:queryRoomBonusDetail"})
    Flowable<MiddleBaseDataWrapper<Room_RoomBonusBean>> queryRoomBonusDetail(
            @Body BusinessAo<Room_RoomBonusAo> roomBonusAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.v.r.takeBonus", "method:takeBonus"})
    Flowable<MiddleBaseDataWrapper<Map>> takeBonus(@Body BusinessAo<Room_RoomBonusAo> roomBonusAoBusinessAo);

    /**
     * This reads the seat application queue as one ApplyerBean, while updateApplySeatQueue writes
     * to it with an UpdateApplyerAo body and returns no typed payload.
     */
    @POST("/")
    @Headers({"appId:v.v.r.queryApplySeatQueue", "method:queryApplySeatQueue"})
    Flowable<MiddleBaseDataWrapper<ApplyerBean>> queryApplySeatQueue(@Body BusinessAo<QueryApplyerAo> queryApplyerAoBusinessAo);

    /**
     * Sending a chat message returns a raw Map, while pullMsgList below fetches messages as a
     * typed MessageBean list using a separate MessageAo body.
     */
    @POST("/")
    @Headers({"appId:v.v.r.sendMsg", "method:sendMsg"})
    Flowable<MiddleBaseDataWrapper<Map>> sendMsg(@Body BusinessAo<RoomChatCommentAo> roomChatAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.v.r.pullMsgList", "method:pullMsgList"})
    Flowable<MiddleBaseDataWrapper<List<MessageBean>>> pullMsgList(@Body BusinessAo<MessageAo> messageAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.v.r.updateApplySeatQueue", "method:updateApplySeatQueue"})
    Flowable<MiddleBaseDataWrapper<Object>> updateApplySeatQueue(@Body BusinessAo<UpdateApplyerAo> updateApplyerAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.v.r.manageRoomUser", "method:manageRoomUser"})
    Flowable<MiddleBaseDataWrapper<Object>> manageRoomUser(@Body BusinessAo<RoomAo> roomAoBusinessAo);

    /**
     * applyOnSeat and updateSeatInfo both post a MicroAo and return a raw Map. Only the headers
     * separate a seat request from a seat change.
     */
    @POST("/")
    @Headers({"appId:v.v.r.applyOnSeat", "method:applyOnSeat"})
    Flowable<MiddleBaseDataWrapper<Map>> applyOnSeat(@Body BusinessAo<MicroAo> microAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.v.r.updateSeatInfo", "method:updateSeatInfo"})
    Flowable<MiddleBaseDataWrapper<Map>> updateSeatInfo(@Body BusinessAo<MicroAo> microAoBusinessAo);

    /**
     * The Java name says queryUserRole, but the header sends queryUsersRole. The server sees only
     * the header value.
     */
    @POST("/")
    @Headers({"appId:v.v.r.queryUsersRole", "method:queryUsersRole"})
    Flowable<MiddleBaseDataWrapper<List<RoomBean>>> queryUserRole(@Body BusinessAo<RoomUserAo> roomUserAoBusinessAo);

    /**
     * The Java name says queryUsersRoomInfo, while the header value is queryUsersRoomState. The
     * result is one RoomBean per requested user.
     */
    @POST("/")
    @Headers({"appId:v.v.r.queryUsersRoomState", "method:queryUsersRoomState"})
    Flowable<MiddleBaseDataWrapper<List<RoomBean>>> queryUsersRoomInfo(@Body BusinessAo<RoomAo> roomAoBusinessAo);

    /**
     * This join-management call is decoded as RoomDataWrapper with a raw Map payload, like
     * updateRoomInfo further down.
     */
    @POST("/")
    @Headers({"appId:v.v.r.manageJoinRoom", "method:manageJoinRoom"})
    Flowable<RoomDataWrapper<Map>> manageJoinRoom(@Body BusinessAo<RoomJoinManageAo> manageJoinAoBusinessAo);

    /**
     * Removing a user from the room takes a MemberAo rather than a RoomAo.
     */
    @POST("/")
    @Headers({"appId:v.v.r.kickOutUser", "method:kickOutUser"})
    Flowable<MiddleBaseDataWrapper<Object>> kickOutUser(@Body BusinessAo<MemberAo> memberAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.v.r.closeChat", "method:closeChat"})
    Flowable<MiddleBaseDataWrapper<Map>> closeChat(@Body BusinessAo<RoomAo> roomAoBusinessAo);

    /**
     * The payload is a boxed Boolean, so unboxing it straight into a boolean throws
     * NullPointerException when it is null.
     */
    @POST("/")
    @Headers({"appId:v.v.r.queryUserIsInRoom", "method:queryUserIsInRoom"})
    Flowable<MiddleBaseDataWrapper<Boolean>> queryUserIsInRoom(@Body BusinessAo<RoomAo> roomAoBusinessAo);

    /**
     * searchRoom and matchRoom both return a single RoomBean but take different request bodies:
     * SearchRoomAo and MatchRoomAo.
     */
    @POST("/")
    @Headers({"appId:v.v.r.searchRoom", "method:searchRoom"})
    Flowable<MiddleBaseDataWrapper<RoomBean>> searchRoom(@Body BusinessAo<SearchRoomAo> searchRoomAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.v.r.matchRoom", "method:matchRoom"})
    Flowable<MiddleBaseDataWrapper<RoomBean>> matchRoom(@Body BusinessAo<MatchRoomAo> matchRoomAoBusinessAo);

    /**
     * The gather query and gatherUser share GatherAO and both return a RoomInviteStart from the
     * message package.
     */
    @POST("/")
    @Headers({"appId:v.v.r.queryGatherInfo", "method:queryGatherInfo"})
    Flowable<MiddleBaseDataWrapper<RoomInviteStart>> queryGatherInfo(@Body BusinessAo<GatherAO> gatherAOAo);

    @POST("/")
    @Headers({"appId:v.v.r.gatherUser", "method:gatherUser"})
    Flowable<MiddleBaseDataWrapper<RoomInviteStart>> gatherUser(@Body BusinessAo<GatherAO> gatherAOAo);

    /**
     * This pre-check for room creation posts a MemberAo and returns a raw Map, so its result
     * fields are read by key.
     */
    @POST("/")
    @Headers({"appId:v.v.r.checkCreateRoom", "method:checkCreateRoom"})
    Flowable<MiddleBaseDataWrapper<Map>> checkCreateRoom(@Body BusinessAo<MemberAo> memberAoBusinessAo);

    /**
     * This targets the account service, with the v.ac appId prefix and the vivalive-account
     * module, as convertCoin does. It returns the list of conversion options.
     */
    @POST("/")
    @Headers({"appId:v.ac.beanConvertCoinConfig", "method:beanConvertCoinConfig", "module:vivalive-account"})
    Flowable<MiddleBaseDataWrapper<List<BeanConvertCoinConfigBean>>> beanConvertCoinConfig(@Body BusinessAo<BaseAo> baseAoBusinessAo);

    /**
     * The conversion answers with a bare Integer payload, which, being boxed, may be null.
     */
    @POST("/")
    @Headers({"appId:v.ac.convertCoin", "method:convertCoin", "module:vivalive-account"})
    Flowable<MiddleBaseDataWrapper<Integer>> convertCoin(@Body BusinessAo<ConvertCoinAo> convertCoinAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.v.r.queryRoomLevelDetail", "method:queryRoomLevelDetail"})
    Flowable<MiddleBaseDataWrapper<Room_RoomLevelBean>> queryRoomLevelDetail(
            @Body BusinessAo<Room_RoomLevelAo> roomLevelAoBusinessAo);

    /**
     * This carries the vivalive-voice-room module header. The GhostReport body is posted as is,
     * and no payload type is declared.
     */
    @POST("/")
    @Headers({"appId:v.v.r.ghostReport", "method:ghostReport", "module:vivalive-voice-room"})
    Flowable<MiddleBaseDataWrapper<Object>> ghostReport(@Body BusinessAo<GhostReport> ghostReportBusinessAo);

    /**
     * This room update is decoded as RoomDataWrapper with a raw Map, unlike most updates here,
     * which use MiddleBaseDataWrapper.
     */
    @POST("/")
    @Headers({"appId:v.v.r.updateRoomInfo", "method:updateRoomInfo"})
    Flowable<RoomDataWrapper<Map>> updateRoomInfo(@Body BusinessAo<RoomAo> roomAoBusinessAo);

    /**
     * accessRoomCallBack and privateChatCallback both post a RoomAo and declare an Object payload.
     * Only their headers differ.
     */
    @POST("/")
    @Headers({"appId:v.v.r.accessRoomCallBack", "method:accessRoomCallBack"})
    Flowable<MiddleBaseDataWrapper<Object>> accessRoomCallBack(@Body BusinessAo<RoomAo> roomAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.v.r.privateChatCallback", "method:privateChatCallback"})
    Flowable<MiddleBaseDataWrapper<Object>> privateChatCallback(@Body BusinessAo<RoomAo> roomAoBusinessAo);

    /**
     * This is routed to the anchor service, with the v.a prefix and the vivalive-anchor module,
     * and lists online users as OnlineUserBean entries.
     */
    @POST("/")
    @Headers({"appId:v.a.queryAnchors4ChatInvite", "method:queryAnchors4ChatInvite", "module:vivalive-anchor"})
    Flowable<MiddleBaseDataWrapper<List<OnlineUserBean>>> queryAnchors4ChatInvite(@Body BusinessAo<MemberAo> memberAoBusinessAo);

    /**
     * This is the first of five calls sharing PickAo, the others being queryPickInfo, pick,
     * appendPick and querySeatCounterList. Each returns a different bean type.
     */
    @POST("/")
    @Headers({"appId:v.v.r.queryVmPickGift", "method:queryVmPickGift", "module:vivalive-voice-room"})
    Flowable<MiddleBaseDataWrapper<List<RoomCpGiftBean>>> queryVmPickGift(@Body BusinessAo<PickAo> pickAo);

    /**
     * This is routed to the anchor service's level namespace and returns QueryLevelInfoBean.
     * queryRankInfo4Charm below reuses the same QueryLevelInfoAo body.
     */
    @POST("/")
    @Headers({"appId:v.a.level.queryLevelInfo", "method:queryLevelInfo", "module:vivalive-anchor"})
    Flowable<MiddleBaseDataWrapper<QueryLevelInfoBean>> queryLevelInfo(@Body BusinessAo<QueryLevelInfoAo> queryLevelInfoAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.v.r.queryPickInfo", "method:queryPickInfo", "module:vivalive-voice-room"})
    Flowable<MiddleBaseDataWrapper<QueryPickInfoBean>> queryPickInfo(@Body BusinessAo<PickAo> pickAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.v.r.pick", "method:pick", "module:vivalive-voice-room"})
    Flowable<MiddleBaseDataWrapper<PickBean>> pick(@Body BusinessAo<PickAo> pickAoBusinessAo);

    /**
     * appendPick returns a PickGiftBean from the message protocol package, not the PickBean that
     * pick returns.
     */
    @POST("/")
    @Headers({"appId:v.v.r.appendPick", "method:appendPick", "module:vivalive-voice-room"})
    Flowable<MiddleBaseDataWrapper<PickGiftBean>> appendPick(@Body BusinessAo<PickAo> pickAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.v.r.querySeatCounterList", "method:querySeatCounterList", "module:vivalive-voice-room"})
    Flowable<MiddleBaseDataWrapper<List<RoomCalBean>>> querySeatCounterList(@Body BusinessAo<PickAo> pickAoBusinessAo);

    /**
     * The three calls here go to the user module, with the v.u prefix. isBlockUser reuses the
     * BlockUserAo body of blockUser, and all three answer with a raw Map.
     */
    @POST("/")
    @Headers({"appId:v.u.reportUser", "method:reportUser", "module:user"})
    Flowable<MiddleBaseDataWrapper<Map>> reportUser(@Body BusinessAo<ReportUserAo> userAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.u.blockUser", "method:blockUser", "module:user"})
    Flowable<MiddleBaseDataWrapper<Map>> blockUser(@Body BusinessAo<BlockUserAo> userAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.u.isBlockUser", "method:isBlockUser", "module:user"})
    Flowable<MiddleBaseDataWrapper<Map>> isBlockUser(@Body BusinessAo<BlockUserAo> userAoBusinessAo);

    /**
     * createPkGame, vote and queryPkInfo all return a PkInfoMessage from the activity module, so a
     * caller can handle the PK state from any of them the same way.
     */
    @POST("/")
    @Headers({"appId:v.acti.createPkGame", "method:createPkGame", "module:vivalive-activity"})
    Flowable<MiddleBaseDataWrapper<PkInfoMessage>> createPkGame(@Body BusinessAo<CreatePkGameAo> memberAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.acti.vote", "method:vote", "module:vivalive-activity"})
    Flowable<MiddleBaseDataWrapper<PkInfoMessage>> vote(@Body BusinessAo<VotePkGameAo> memberAoBusinessAo);

    /**
     * The Java name getTags does not match the headers: the appId is v.ms.config and the method is
     * query4ServerMock. The result is a ConfigBean list.
     */
    @POST("/")
    @Headers({"appId:v.ms.config", "method:query4ServerMock", "module:vivalive-ms"})
    Flowable<MiddleBaseDataWrapper<List<ConfigBean>>> getTags(@Body BusinessAo<TagAo> businessAo);

    @POST("/")
    @Headers({"appId:v.v.r.queryTargetInfo", "method:queryTargetInfo", "module:vivalive-voice-room"})
    Flowable<MiddleBaseDataWrapper<List<TargetBean>>> queryTargetInfo(@Body BusinessAo<QueryTargetAo> queryTargetAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.acti.queryPkInfo", "method:queryPkInfo", "module:vivalive-activity"})
    Flowable<MiddleBaseDataWrapper<PkInfoMessage>> queryPkInfo(@Body BusinessAo<QueryPkAo> queryPkAoBusinessAo);

    /**
     * This shares the QueryPkAo body with queryPkInfo but returns the selectable PK durations as
     * BattleTimeBean entries.
     */
    @POST("/")
    @Headers({"appId:v.acti.queryPersonalPkTimeOption", "method:queryPersonalPkTimeOption", "module:vivalive-activity"})
    Flowable<MiddleBaseDataWrapper<List<BattleTimeBean>>> queryPersonalPkTimeOption(@Body BusinessAo<QueryPkAo> queryPkAoBusinessAo);

    /**
     * Switching the room type declares no payload, so success can be seen only from the wrapper.
     */
    @POST("/")
    @Headers({"appId:v.v.r.changeRoomType", "method:changeRoomType", "module:vivalive-voice-room"})
    Flowable<MiddleBaseDataWrapper<Object>> changeRoomType(@Body BusinessAo<ChangeRoomTypeAo> changeRoomTypeAoBusinessAo);

    /**
     * Unlike most room actions in this block, clearing chat messages sends no module header.
     */
    @POST("/")
    @Headers({"appId:v.v.r.clearChatMsg", "method:clearChatMsg"})
    Flowable<MiddleBaseDataWrapper<Object>> clearChatMsg(@Body BusinessAo<CleanChatAo> cleanChatAoAoBusinessAo);

    /**
     * The fan guild summary posts a RoomAo, while queryFansList below needs a FansListAo.
     */
    @POST("/")
    @Headers({"appId:v.v.r.queryFansGuildInfo", "method:queryFansGuildInfo", "module:vivalive-voice-room"})
    Flowable<MiddleBaseDataWrapper<FansDialogBean>> queryFansGuildInfo(@Body BusinessAo<RoomAo> roomAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.v.r.queryFansList", "method:queryFansList", "module:vivalive-voice-room"})
    Flowable<MiddleBaseDataWrapper<FansListBean>> queryFansList(@Body BusinessAo<FansListAo> fansListAoBusinessAo);

    /**
     * Both theme calls go to the account module. useRoomTheme posts the same Room_RoomThemeAo body
     * but returns no typed payload.
     */
    @POST("/")
    @Headers({"appId:v.ac.queryRoomTheme", "method:queryRoomTheme", "module:vivalive-account"})
    Flowable<MiddleBaseDataWrapper<List<Room_RoomThemeBean>>> queryRoomTheme(@Body BusinessAo<Room_RoomThemeAo> roomThemeAoBusinessAo);

    @POST("/")
    @Headers({"appId:v.ac.useRoomTheme", "method:useRoomTheme", "module:vivalive-account"})
    Flowable<MiddleBaseDataWrapper<Object>> useRoomTheme(@Body BusinessAo<Room_RoomThemeAo> roomThemeAoBusinessAo);


    /**
     * This is routed to the game service by its appId prefix and module header, and returns one
     * RoomGameBean.
     */
    @POST("/")
    @Headers({"appId:v.game.queryGameDetail", "method:queryGameDetail", "module:vivalive-game"})
    Flowable<MiddleBaseDataWrapper<RoomGameBean>> queryGameDetail(@Body BusinessAo<RoomGameAo> roomGameDetailAoBusinessAo);

    /**
     * This is routed to the vivalive-ms module and returns one Room_QueryRouterDomainsBean.
     */
    @POST("/")
    @Headers({"appId:v.ms.queryRouterDomains", "method:queryRouterDomains", "module:vivalive-ms"})
    Flowable<MiddleBaseDataWrapper<Room_QueryRouterDomainsBean>> queryRouterDomains(@Body BusinessAo<Room_QueryRouterDomainsAo> roomGameDetailAoBusinessAo);

    /**
     * This statistic call reuses the QueryLevelInfoAo body, the same one queryLevelInfo sends to
     * the anchor service.
     */
    @POST("/")
    @Headers({"appId:v.statis.queryRankInfo4Charm", "method:queryRankInfo4Charm", "module:vivalive-statistic"})
    Flowable<MiddleBaseDataWrapper<RankInfo4CharmBean>> queryRankInfo4Charm(@Body BusinessAo<QueryLevelInfoAo> businessAo);

    /**
     * The wish-gift statistic posts a GetAnchorRoleAo body and returns one WishGiftAndSupportBean.
     */
    @POST("/")
    @Headers({"appId:v.statis.queryWishGiftAndSupport", "method:queryWishGiftAndSupport", "module:vivalive-statistic"})
    Flowable<MiddleBaseDataWrapper<WishGiftAndSupportBean>> queryWishGiftAndSupport(@Body BusinessAo<GetAnchorRoleAo> wish);

}
