/*
 * RoomModel is a singleton that sends room requests to the server and builds the action menus for
 * mic seats. Each request method puts its argument object into the business field of a new
 * BusinessAo and asks the shared RoomService2 for a call. It hands that call and the caller's
 * RetrofitCallback to CallProxy.Builder and subscribes, so results reach the caller through the
 * callback, never as a return value. The menu builders return fresh lists of ActionItem entries,
 * reading current room state from RoomManager's room data.
 */
package com.obnotro.app.room.room.data;

import app.net.ServiceCache;
import app.net.CallProxy;

import com.obnotro.app.room.R;
import com.obnotro.app.room.gift.wish.WishGiftAndSupportBean;
import com.obnotro.app.room.home.data.PickAo;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.BlockUserAo;
import com.obnotro.app.room.room.data.Ao.CleanChatAo;
import com.obnotro.app.room.room.data.Ao.ConvertCoinAo;
import com.obnotro.app.room.room.data.Ao.FansListAo;
import com.obnotro.app.room.room.data.Ao.GetAnchorRoleAo;
import com.obnotro.app.room.room.data.Ao.InviteUserAo;
import com.obnotro.app.room.room.data.Ao.MemberAo;
import com.obnotro.app.room.room.data.Ao.MessageAo;
import com.obnotro.app.room.room.data.Ao.MicroAo;
import com.obnotro.app.room.room.data.Ao.PickBean;
import com.obnotro.app.room.room.data.Ao.QueryLevelInfoAo;
import com.obnotro.app.room.room.data.Ao.QueryPickInfoBean;
import com.obnotro.app.room.room.data.Ao.QueryTargetAo;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.Ao.RoomChatCommentAo;
import com.obnotro.app.room.room.data.Ao.RoomJoinManageAo;
import com.obnotro.app.room.room.data.Ao.RoomUserAo;
import com.obnotro.app.room.room.micropop.ActionItem;
import com.obnotro.freecall.common.base.mvp.BaseModel;
import com.obnotro.freecall.common.user.BaseAo;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.LogUtil;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callers reach this through getInstance(), since the constructor is private, and share one
 * instance per process.
 */
public class RoomModel extends BaseModel {

    // 进出房间相关的业务码
    public static final int CODE_ALREADY_OUT_ROOM = 103041005;
    /**
     * These public result codes let callers that handle a failed enter or leave call tell the
     * cases apart. The values are fixed numbers that have to match the codes in server responses.
     */
    public static final int CODE_KICK_OUT_ROOM = 103041006;
    public static final int CODE_USER_ROLE_NOT_SUPER_MANAGER = 103041004;
    public static final int CODE_BLACK_LIST = 103041040;

    /**
     * Static cache of the network service interface. getServiceInstance fills it on first use so
     * every request method reuses one service object.
     */
    private static RoomService2 roomService2;
    /**
     * The single instance handed out by getInstance.
     */
    private static RoomModel roomModel;
    private RoomModel() {}
    /**
     * Creates the instance when the field is still null and returns the stored one on every later
     * call.
     */
    public static RoomModel getInstance() {
        if (roomModel == null) {
            synchronized (RoomModel.class) {
                roomModel = new RoomModel();
            }
        }
        return roomModel;
    }
    /**
     * Looks up RoomService2 from ServiceCache only while the cached field is null. It is static so
     * the static applyOnSeatInfo can use it without an instance.
     */
    private static RoomService2 getServiceInstance() {
        if (roomService2 == null) {
            roomService2 = ServiceCache.getDefaultService(RoomService2.class);
        }
        return roomService2;
    }

    /**
     * Shows the pattern most request methods follow. The payload goes into BusinessAo.business,
     * the matching RoomService2 method builds the call, and CallProxy delivers the server's Map
     * result to callback.
     */
    public void closeChat(RoomAo roomAo, RetrofitCallback<Map> callback) {
        BusinessAo<RoomAo> businessAo = new BusinessAo<>();
        businessAo.business = roomAo;
        // The method returns nothing, so the caller learns of success or failure only through
        // callback.
        CallProxy.Builder.of(getServiceInstance().closeChat(businessAo), callback).subscribe();
    }

    public void queryUsersRoomInfo(RoomAo roomAo, RetrofitCallback<List<RoomBean>> callback) {
        // A null RoomAo or a roomId of "-1" ends the method before any request is built. The
        // callback is then never invoked, so a caller waiting on it gets no answer at all.
        if (roomAo == null || "-1".equals(roomAo.roomId)) return;
        BusinessAo<RoomAo> businessAo = new BusinessAo<>();
        businessAo.business = roomAo;
        CallProxy.Builder.of(getServiceInstance().queryUsersRoomInfo(businessAo), callback).subscribe();
    }

    /**
     * Uses the same "-1" guard as queryUsersRoomInfo but expects a single RoomBean rather than a
     * list.
     */
    public void queryRoomInfo(RoomAo roomAo, RetrofitCallback<RoomBean> callback) {
        if (roomAo == null || "-1".equals(roomAo.roomId)) return;
        BusinessAo<RoomAo> businessAo = new BusinessAo<>();
        businessAo.business = roomAo;
        CallProxy.Builder.of(getServiceInstance().queryRoomInfo(businessAo), callback).subscribe();
    }

    /**
     * Synchronized on the instance, so concurrent enter requests are built and subscribed one at a
     * time. Besides the null and "-1" checks it also requires a non-null cname, and otherwise
     * returns without calling back.
     */
    public synchronized void enterRoom(RoomAo roomAo, RetrofitCallback<RoomBean> callback) {
        if (roomAo == null || "-1".equals(roomAo.roomId) || roomAo.cname == null) return;
        BusinessAo<RoomAo> businessAo = new BusinessAo<>();
        businessAo.business = roomAo;
        CallProxy.Builder.of(getServiceInstance().enterRoom(businessAo), callback).subscribe();
    }

    /**
     * The callback is typed to receive a CopyOnWriteArrayList, unlike the plain List used by
     * queryRoomMemberList.
     */
    public void queryOnlineRoomUserList(MemberAo memberAo, RetrofitCallback<CopyOnWriteArrayList<MemberBean>> callback) {
        BusinessAo<MemberAo> businessAo = new BusinessAo<>();
        businessAo.business = memberAo;
        CallProxy.Builder.of(getServiceInstance().queryOnlineRoomUserList(businessAo), callback).subscribe();
    }


    public void queryRoomMemberList(MemberAo memberAo, RetrofitCallback<List<MemberBean>> callback) {
        BusinessAo<MemberAo> businessAo = new BusinessAo<>();
        businessAo.business = memberAo;
        CallProxy.Builder.of(getServiceInstance().queryRoomMemberList(businessAo), callback).subscribe();
    }

    //拉取麦序信息
    public void queryRoomSeatInfoList(MemberAo memberAo, RetrofitCallback<List<MicroBean>> callback) {
        // The seat list comes back as MicroBean entries, the same type the seat menu builders
        // below read orderNo and mute state from.
        BusinessAo<MemberAo> businessAo = new BusinessAo<>();
        businessAo.business = memberAo;
        CallProxy.Builder.of(getServiceInstance().queryRoomSeatInfoList(businessAo), callback).subscribe();
    }

    //获取一个人的身份和角色
    public void queryUserRole(RoomUserAo roomUserAo, final RetrofitCallback<List<RoomBean>> callback) {
        // The result is typed as a list of RoomBean, even though the query concerns one user.
        BusinessAo<RoomUserAo> businessAo = new BusinessAo<>();
        businessAo.business = roomUserAo;
        CallProxy.Builder.of(getServiceInstance().queryUserRole(businessAo), callback).subscribe();
    }

    //拉取房主用户信息
    public void queryRoomOwnerInfo(RoomAo roomAo, RetrofitCallback<MemberBean> callback) {
        BusinessAo<RoomAo> businessAo = new BusinessAo<>();
        businessAo.business = roomAo;
        CallProxy.Builder.of(getServiceInstance().queryRoomOwnerInfo(businessAo), callback).subscribe();
    }

    /**
     * This is the only static request method, so it can be called without getInstance(). That
     * works because the service cache it relies on is static too.
     */
    public static void applyOnSeatInfo(MicroAo microAo, RetrofitCallback<Map> callback) {
        BusinessAo<MicroAo> businessAo = new BusinessAo<>();
        businessAo.business = microAo;
        CallProxy.Builder.of(getServiceInstance().applyOnSeat(businessAo), callback).subscribe();
    }

    public void updateSeatInfo(MicroAo roomAo, RetrofitCallback<Map> callback) {
        // Logs the call before sending, so the request shows up in the method log even if it then
        // fails.
        LogUtil.logMethodLastLvel("updateSeatInfo", "updateSeatInfo  ");
        BusinessAo<MicroAo> businessAo = new BusinessAo<>();
        businessAo.business = roomAo;
        CallProxy.Builder.of(getServiceInstance().updateSeatInfo(businessAo), callback).subscribe();
    }

    //发送消息
    public void sendMsg(RoomChatCommentAo roomAo, RetrofitCallback<Map> callback) {
        BusinessAo<RoomChatCommentAo> businessAo = new BusinessAo<>();
        businessAo.business = roomAo;
        CallProxy.Builder.of(getServiceInstance().sendMsg(businessAo), callback).subscribe();
    }

    /**
     * Has the same null and "-1" room guard as enterRoom, and it too leaves the callback uncalled
     * in that case.
     */
    public void manageRoomUser(RoomAo roomAo, RetrofitCallback<Object> callback) {
        if (roomAo == null || "-1".equals(roomAo.roomId)) return;
        BusinessAo<RoomAo> businessAo = new BusinessAo<>();
        businessAo.business = roomAo;
        CallProxy.Builder.of(getServiceInstance().manageRoomUser(businessAo), callback).subscribe();
    }

    public void updateUserRole(RoomUserAo roomAo, RetrofitCallback<Object> callback) {
        BusinessAo<RoomUserAo> businessAo = new BusinessAo<>();
        businessAo.business = roomAo;
        CallProxy.Builder.of(getServiceInstance().updateUserRole(businessAo), callback).subscribe();
    }

    //麦序相关列表定义
    public List<ActionItem> getSeatActionItemsFromOwner(MicroBean microBean) {
        // The invite item (2003) appears only if the tapped seat's orderNo matches neither the
        // boss seat nor the anchor-picked seat, and a null bean counts as no match. Example: boss
        // seat orderNo 1 and tapped seat 1 gives no invite, while tapped seat 3 gets one unless
        // the picked seat is also 3. Kick-out (1004) and leave (2010) always follow. Lock (2006)
        // is added outside live rooms, then exactly one of unmute (2009) or mute (2007). A
        // non-live room with invite allowed yields 5 items, and a live room on the boss seat
        // yields 3.
        LogUtil.loge("OkHttpResult", "房主点麦别人头像");
        List<ActionItem> mItems = new ArrayList<>();
        MicroBean bosssSeatMicoBean = RoomManager.getInstance().getRoomData().getBossSeatMicroBean();
        MicroBean anchorPicedMicoBean = RoomManager.getInstance().getRoomData().getAnchorPicedMicoBean();
        if ((bosssSeatMicoBean==null || bosssSeatMicoBean.orderNo != microBean.orderNo) &&
                (anchorPicedMicoBean==null || anchorPicedMicoBean.orderNo != microBean.orderNo)) {
            mItems.add(new ActionItem(2003, R.string.str_invite, R.drawable.live_pop_white_invite));
        }
        mItems.add(new ActionItem(1004, R.string.str_kick_out, R.drawable.live_pop_white_kickout));
        mItems.add(new ActionItem(2010, R.string.str_leave, R.drawable.live_pop_white_leave));
        if (!RoomManager.getInstance().getRoomData().isLiveRoom()) {
            mItems.add(new ActionItem(2006, R.string.str_lock, R.drawable.live_pop_white_lock));
        }

        if (microBean.isMute()) {
            mItems.add(new ActionItem(2009, R.string.str_turn_on, R.drawable.live_pop_white_turnon));
        } else {
            mItems.add(new ActionItem(2007, R.string.str_turn_off, R.drawable.live_pop_white_turnoff));
        }
        return mItems;
    }

    public List<ActionItem> getNotSeatActionItemsFromOwner() {
        // Someone who is not on a seat gets only the kick-out action.
        List<ActionItem> mItems = new ArrayList<>();
        mItems.add(new ActionItem(1004, R.string.str_kick_out, R.drawable.live_pop_white_kickout));
        return mItems;
    }

    public List<ActionItem> getSelfActionItemsFromSelf(MicroBean microBean) {
        LogUtil.loge("OkHttpResult", "非房主点麦上自己头像");
        // Yields a single leave item with id 2002, a different id from the 2010 leave in the
        // owner's menu for other seats.
        List<ActionItem> mItems = new ArrayList<>();
        mItems.add(new ActionItem(2002 , R.string.str_leave, R.drawable.live_pop_white_leave));
        return mItems;
    }

    public List<ActionItem> getSelfActionItemsFromSelfOwner(MicroBean microBean) {
        LogUtil.loge("OkHttpResult", "房主点麦上自己头像");
        // Gives leave (2002) followed by one mute toggle picked by isMute(), so the list always
        // has exactly 2 items.
        List<ActionItem> mItems = new ArrayList<>();
        mItems.add(new ActionItem(2002 , R.string.str_leave, R.drawable.live_pop_white_leave));
        if (microBean.isMute()) {
            mItems.add(new ActionItem(2009 , R.string.str_turn_on, R.drawable.live_pop_white_turnon));
        } else {
            mItems.add(new ActionItem(2007 , R.string.str_turn_off, R.drawable.live_pop_white_turnoff));
        }
        return mItems;
    }

    public List<ActionItem> getDefaultMicroActionItems(MicroBean microBean) {
        // Uses the non-white drawables. It adds invite, then lock unless this is a live room, then
        // the mute toggle, then take mic (2001), giving 4 items in a normal room and 3 in a live
        // room.
        List<ActionItem> mItems = new ArrayList<>();
        mItems.add(new ActionItem(2003, R.string.str_invite, R.drawable.live_pop_invite));
        if (!RoomManager.getInstance().getRoomData().isLiveRoom()) {
            mItems.add(new ActionItem(2006, R.string.str_lock, R.drawable.live_pop_lock));
        }
        if (microBean.isMute()) {
            mItems.add(new ActionItem(2009, R.string.str_turn_on, R.drawable.live_pop_turnon));
        } else {
            mItems.add(new ActionItem(2007, R.string.str_turn_off, R.drawable.live_pop_turnoff));
        }
        mItems.add(new ActionItem(2001, R.string.str_take_mic, R.drawable.live_pop_takemic));
        return mItems;
    }

    public List<ActionItem> getLockMicroActionItems() {
        // The locked-seat menu swaps lock for unlock (2008), has no mute toggle and ignores the
        // live-room flag, so it always returns 3 items.
        List<ActionItem> lockItems = new ArrayList<>();
        lockItems.add(new ActionItem(2003, R.string.str_invite, R.drawable.live_pop_invite));
        lockItems.add(new ActionItem(2008, R.string.str_unlock, R.drawable.live_pop_unlock));
        lockItems.add(new ActionItem(2001, R.string.str_take_mic, R.drawable.live_pop_takemic));
        return lockItems;
    }

    public List<ActionItem> getActionItemsKickOutRoom() {
        // Builds the same single kick-out list as getNotSeatActionItemsFromOwner, as a new list
        // instance.
        List<ActionItem> mItems = new ArrayList<>();
        mItems.add(new ActionItem(1004, R.string.str_kick_out, R.drawable.live_pop_white_kickout));
        return mItems;
    }


    public void pullMsgList(MessageAo messageAo, RetrofitCallback<List<MessageBean>> callback) {
        BusinessAo<MessageAo> businessAo = new BusinessAo<>();
        businessAo.business = messageAo;
        CallProxy.Builder.of(getServiceInstance().pullMsgList(businessAo), callback).subscribe();
    }

    //清理公屏
    public void clearChatMsg(RetrofitCallback<Object> callback) {
        // Unlike the other senders, this one builds its own payload from the current room and
        // user. It does not check the room id against "-1".
        BusinessAo<CleanChatAo> businessAo = new BusinessAo<>();
        CleanChatAo cleanChatAo = new CleanChatAo();
        // roomId is held as a String but sent as an int. A non-numeric id throws
        // NumberFormatException here, before any request is made, so callback never fires.
        cleanChatAo.roomId = Integer.parseInt(RoomManager.getInstance().getRoomData().getRoomBean().roomId);
        cleanChatAo.userId = PelvobexUserModel.getUserId();
        businessAo.business = cleanChatAo;
        CallProxy.Builder.of(getServiceInstance().clearChatMsg(businessAo), callback).subscribe();
    }
    //将用户踢出频道
    public void kickOutUser(MemberAo roomAo, RetrofitCallback<Object> callback) {
        // Takes a MemberAo, not the RoomAo used by manageRoomUser, and has no room-id guard.
        BusinessAo<MemberAo> businessAo = new BusinessAo<>();
        businessAo.business = roomAo;
        CallProxy.Builder.of(getServiceInstance().kickOutUser(businessAo), callback).subscribe();
    }

    public void leaveRoom(RoomAo roomAo, RetrofitCallback<Object> callback) {
        // Leaving is skipped for a null RoomAo or roomId "-1", and no callback is made then.
        if (roomAo == null || "-1".equals(roomAo.roomId)) return;
        BusinessAo<RoomAo> businessAo = new BusinessAo<>();
        businessAo.business = roomAo;
        CallProxy.Builder.of(getServiceInstance().leaveRoom(businessAo), callback).subscribe();
    }

    public void queryOfflineSeatUserInfoList(MemberAo memberAo, RetrofitCallback<List<MemberBean>> callback) {
        BusinessAo<MemberAo> businessAo = new BusinessAo<>();
        businessAo.business = memberAo;
        CallProxy.Builder.of(getServiceInstance().queryOfflineSeatUserInfoList(businessAo), callback).subscribe();
    }

    public void queryOnMicUsersByChannel(MemberAo memberAo, RetrofitCallback<List<MemberBean>> callback) {
        BusinessAo<MemberAo> businessAo = new BusinessAo<>();
        businessAo.business = memberAo;
        CallProxy.Builder.of(getServiceInstance().queryOnMicUsersByChannel(businessAo), callback).subscribe();
    }

    /**
     * Fetches pick state for the PickAo, while pick() below sends the pick itself with the same
     * payload type.
     */
    public void queryPickInfo(PickAo memberAo, RetrofitCallback<QueryPickInfoBean> callback) {
        BusinessAo<PickAo> businessAo = new BusinessAo<>();
        businessAo.business = memberAo;
        CallProxy.Builder.of(getServiceInstance().queryPickInfo(businessAo), callback).subscribe();
    }

    public void pick(PickAo memberAo, RetrofitCallback<PickBean> callback) {
        BusinessAo<PickAo> businessAo = new BusinessAo<>();
        businessAo.business = memberAo;
        CallProxy.Builder.of(getServiceInstance().pick(businessAo), callback).subscribe();
    }

    public void inviteUser(InviteUserAo memberAo, RetrofitCallback<InviteUserBean> callback) {
        BusinessAo<InviteUserAo> businessAo = new BusinessAo<>();
        businessAo.business = memberAo;
        CallProxy.Builder.of(getServiceInstance().inviteUser(businessAo), callback).subscribe();
    }

    /**
     * The server's answer arrives as a single Integer through the callback.
     */
    public void convertCoin(ConvertCoinAo memberAo, RetrofitCallback<Integer> callback) {
        BusinessAo<ConvertCoinAo> businessAo = new BusinessAo<>();
        businessAo.business = memberAo;
        CallProxy.Builder.of(getServiceInstance().convertCoin(businessAo), callback).subscribe();
    }

    public void queryLevelInfo(QueryLevelInfoAo chatAo, RetrofitCallback<QueryLevelInfoBean> callback) {
        BusinessAo<QueryLevelInfoAo> businessAo = new BusinessAo<>();
        businessAo.business = chatAo;
        CallProxy.Builder.of(getServiceInstance().queryLevelInfo(businessAo), callback).subscribe();
    }

    /**
     * Sends a join-management payload and returns the raw Map result.
     */
    public void manageJoinRoom(RoomJoinManageAo roomJoinManageAo, RetrofitCallback<Map> callback) {
        BusinessAo<RoomJoinManageAo> businessAo = new BusinessAo<>();
        businessAo.business = roomJoinManageAo;
        CallProxy.Builder.of(getServiceInstance().manageJoinRoom(businessAo), callback).subscribe();
    }

    /**
     * The callback receives OnlineUserBean entries, not the MemberBean used by the other member
     * queries.
     */
    public void queryAnchors4ChatInvite(MemberAo chatAo, RetrofitCallback<List<OnlineUserBean>> callback) {
        BusinessAo<MemberAo> memberAoBusinessAo = new BusinessAo<>();
        memberAoBusinessAo.business = chatAo;
        CallProxy.Builder.of(getServiceInstance().queryAnchors4ChatInvite(memberAoBusinessAo), callback).subscribe();
    }

    public void queryWishGiftAndSupport(GetAnchorRoleAo chatAo, RetrofitCallback<WishGiftAndSupportBean> callback) {
        BusinessAo<GetAnchorRoleAo> memberAoBusinessAo = new BusinessAo<>();
        memberAoBusinessAo.business = chatAo;
        CallProxy.Builder.of(getServiceInstance().queryWishGiftAndSupport(memberAoBusinessAo), callback).subscribe();
    }

    /**
     * Reuses QueryLevelInfoAo as the payload, the same type queryLevelInfo sends.
     */
    public void queryRankInfo4Charm(QueryLevelInfoAo chatAo, RetrofitCallback<RankInfo4CharmBean> callback) {
        BusinessAo<QueryLevelInfoAo> businessAo = new BusinessAo<>();
        businessAo.business = chatAo;
        CallProxy.Builder.of(getServiceInstance().queryRankInfo4Charm(businessAo), callback).subscribe();
    }

    public void queryUserIsInRoom(RoomAo roomAo, RetrofitCallback<Boolean> callback) {
        // When the guard returns early the Boolean callback is never called, so callers cannot
        // treat silence as "not in room".
        if (roomAo == null || "-1".equals(roomAo.roomId)) return;
        BusinessAo<RoomAo> businessAo = new BusinessAo<>();
        businessAo.business = roomAo;
        CallProxy.Builder.of(getServiceInstance().queryUserIsInRoom(businessAo), callback).subscribe();
    }



    /**
     * blockUser and isBlockUser send the same BlockUserAo type and both return a raw Map.
     */
    public void blockUser(BlockUserAo blockUserAo, RetrofitCallback<Map> callback) {
        BusinessAo<BlockUserAo> businessAo = new BusinessAo<>();
        businessAo.business = blockUserAo;
        CallProxy.Builder.of(getServiceInstance().blockUser(businessAo), callback).subscribe();
    }

    public void isBlockUser(BlockUserAo blockUserAo, RetrofitCallback<Map> callback) {
        BusinessAo<BlockUserAo> businessAo = new BusinessAo<>();
        businessAo.business = blockUserAo;
        CallProxy.Builder.of(getServiceInstance().isBlockUser(businessAo), callback).subscribe();
    }


    public void queryFansList(FansListAo fansListAo, RetrofitCallback<FansListBean> callback) {
        BusinessAo<FansListAo> businessAo = new BusinessAo<>();
        businessAo.business = fansListAo;
        CallProxy.Builder.of(getServiceInstance().queryFansList(businessAo), callback).subscribe();
    }

    /**
     * Accepts the base BaseAo type rather than a room-specific payload, and the callback gets a
     * list of configuration entries.
     */
    public void beanConvertCoinConfig(BaseAo fansListAo, RetrofitCallback<List<BeanConvertCoinConfigBean>> callback) {
        BusinessAo<BaseAo> businessAo = new BusinessAo<>();
        businessAo.business = fansListAo;
        CallProxy.Builder.of(getServiceInstance().beanConvertCoinConfig(businessAo), callback).subscribe();
    }

    /**
     * Wraps a RoomAo without the "-1" guard used by the other room queries.
     */
    public void queryFansGuildInfo(RoomAo chatAo, RetrofitCallback<FansDialogBean>callback){
        BusinessAo<RoomAo> memberAoBusinessAo = new BusinessAo<>();
        memberAoBusinessAo.business = chatAo;
        CallProxy.Builder.of(getServiceInstance().queryFansGuildInfo(memberAoBusinessAo), callback).subscribe();
    }

    /**
     * Sends a QueryTargetAo, and the callback receives the results as a list of TargetBean.
     */
    public void queryTargetInfo(QueryTargetAo queryTargetAo, RetrofitCallback<List<TargetBean>> callback) {
        BusinessAo<QueryTargetAo> memberAoBusinessAo = new BusinessAo<>();
        memberAoBusinessAo.business = queryTargetAo;
        CallProxy.Builder.of(getServiceInstance().queryTargetInfo(memberAoBusinessAo), callback).subscribe();
    }
}
