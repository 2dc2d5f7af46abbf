/*
 * Holds the in-memory state of the room the user is in and answers queries over it: room info,
 * seats, members, chat items, the viewer's role, audio flags, and the order-room and PK picks.
 * Most seat queries walk getMicroBeans(). When no seat list is set, that method falls back to a
 * fresh list of empty default seats, so lookups give -1, false or null rather than failing before
 * data arrives. Several methods read through RoomManager.getInstance().getRoomData() or the
 * logged-in profile from PelvobexUserModel rather than this instance's own fields. destroy()
 * clears the per-room collections and flags, but the seat count INT_MICRO_LIST_SIZE is static and
 * so shared by every instance.
 */
package com.obnotro.app.room.room;

import android.text.TextUtils;

import app.context.AppContextHolder;

import com.app.activitylib.AppActivityManager;
import com.obnotro.app.room.event.Room_MsgRoomChatReceiver;
import com.obnotro.app.room.room.data.Ao.QueryPickInfoBean;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.ChatResMessageMultiItem;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.data.RoomCpGiftBean;
import com.obnotro.app.room.room.rank.RoomContributionBean;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.obnotro.freecall.message.pojo.RoomPkInfoMsg;
import com.obnotro.freecall.message.pojo.TopicDetailData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 房间的数据。
 * 包括 房间信息类，麦位信息的集合
 */
public class RoomData {

    /**
     * Public flag with a plain getter and setPunishState as its setter; destroy() does not reset
     * it.
     */
    public boolean isPunish;
    /**
     * User ids in join order. userJoinAgoraChannel keeps each id at most once, and destroy()
     * leaves this list untouched.
     */
    public List<String> agoraUserList = new ArrayList<>();

    /**
     * Seat status values compared against MicroBean.status; getEmptyMicro treats STATUS_DEFAULT
     * (0) as a free seat, and only STATUS_ON_THE_SEAT (1) counts as occupied in every lookup.
     */
    public static final int STATUS_ON_THE_SEAT = 1;//在座
    public static final int STATUS_APPLYING = 2;//申请中
    public static final int STATUS_DEFAULT = 0;//默认

    /**
     * Same value that isPrivateRoom compares INT_MICRO_LIST_SIZE against.
     */
    public static final int INT_ROOM_MODE_PRIVATE_ROOM = 2;//房间模式1v1
    /**
     * Reset to null in destroy().
     */
    private Integer missMsgId;

    /**
     * 上麦模式：0为和平模式，1为申请上麦
     */
    public Integer INT_TAKE_MICRO_MODE = 0;

    /**
     * 麦位数量
     */
    public static int INT_MICRO_LIST_SIZE = 10;

    //房间基础数据
    private RoomBean roomBean;
    /**
     * CopyOnWriteArrayList lets the for-each loops below iterate a snapshot while another thread
     * replaces or edits entries.
     */
    private CopyOnWriteArrayList<MicroBean> microBeans;
    private CopyOnWriteArrayList<MemberBean> memberBeans;
    private UserInfoBean bossSeatUserInfoBean;
    private UserInfoBean anchorPickedUserInfoBean;//被选中的主播
    public RoomCpGiftBean roomCpGiftBean;

    /**
     * Values 0 to 3 as listed; the role predicates below test these numbers directly.
     */
    private int identification;//角色，0-游客；1-主播；2-房主；3-管理

    private int micStatus = 0;

    /**
     * Scratch list refilled by getAnchorSeatList on each call, so a caller holding the returned
     * list sees it overwritten by the next call.
     */
    public CopyOnWriteArrayList<MicroBean> anchorList = new CopyOnWriteArrayList<>();

    //聊天列表
    private List<ChatResMessageMultiItem> chatResMessageMultiItemList = new ArrayList<>();

    private boolean videoOk;
    private boolean openMicro = true;//是否开麦
    private boolean openVoice = true;//是否开扬声器

    public List<TopicDetailData> topicDetailDataList = new ArrayList<>();

    /**
     * Holds one of the ORDERROOMSTATE_* constants, starting at ORDERROOMSTATE_INTIAL (0).
     */
    private int orederRoomState = ORDERROOMSTATE_INTIAL;//接单房状态

    public RoomCpGiftBean getRoomCpGiftBean() {
        return roomCpGiftBean;
    }

    public void setRoomCpGiftBean(RoomCpGiftBean roomCpGiftBean) {
        this.roomCpGiftBean = roomCpGiftBean;
    }

    public RoomBean getRoomBean() {
        // Callers never get null, but a bean returned while no room is set is a throwaway, so
        // writing to it changes nothing; use isInTheRoom to test for a room.
        return roomBean == null ? new RoomBean() : roomBean;
    }

    public void setRoomBean(RoomBean room) {
        roomBean = room;
    }

    public List<ChatResMessageMultiItem> getChatResMessageMultiItemList() {
        // The null check only guards against a null passed to setChatResMessageMultiItemList; the
        // empty list returned then is not stored.
        if (chatResMessageMultiItemList == null) {
            return new ArrayList<>();
        }
        return chatResMessageMultiItemList;
    }

    public boolean isShowAttention() {
        // True for a visitor (0) or an anchor (1), false for owner and admin.
        return identification == 0 || identification == 1;
    }

    public void setChatResMessageMultiItemList(List<ChatResMessageMultiItem> dataList) {
        chatResMessageMultiItemList = dataList;
    }

    public boolean isVideoOk() {
        return videoOk;
    }

    public void setVideoOk(boolean videoOk) {
        this.videoOk = videoOk;
    }

    /**
     * Lists are cleared in place rather than replaced, so other holders of the same list objects
     * also see them empty. Role, seat picks, the agora id list, pickId and the static seat count
     * are left as they were.
     */
    public void destroy() {
        roomBean = null;
        roomAo = null;
        if (microBeans != null) {
            microBeans.clear();
        }
        if (memberBeans != null) {
            memberBeans.clear();
        }
        if (chatResMessageMultiItemList != null) {
            chatResMessageMultiItemList.clear();
        }

        openMicro = true;
        openVoice = true;
        INT_TAKE_MICRO_MODE = 0;
        if (messageIds != null) {
            messageIds.clear();
        }
        missMsgId = null;
    }

    /**
     * 房间成员数据
     *
     * @return List<MemberBean> 集合
     */
    public CopyOnWriteArrayList<MemberBean> getMemberBeans() {
        // A null field yields a new empty list each call, so items added to it are not kept.
        return memberBeans == null ? new CopyOnWriteArrayList<MemberBean>() : memberBeans;
    }

    /**
     * 设置成员数据
     *
     * @param memberBeans List<MemberBean> 集合
     */
    public void setMemberBeans(CopyOnWriteArrayList<MemberBean> memberBeans) {
        this.memberBeans = memberBeans;
    }

    /**
     * 麦位数据
     *
     * @return MicroBean 集合
     */
    public CopyOnWriteArrayList<MicroBean> getMicroBeans() {
        // A null or empty seat list yields INT_MICRO_LIST_SIZE fresh default seats. For example,
        // with size 10 and no data, getEmptyMicro returns 0 and getMicroOrderNo returns -1.
        return microBeans == null || microBeans.isEmpty() ? getDefaultMicros() : microBeans;
    }

    public CopyOnWriteArrayList<MicroBean> getAnchorSeatList() {
        anchorList.clear();
        anchorList.addAll(getMicroBeans());
        // Walks backwards so removing index i does not shift the seats still to be checked. With
        // seats [boss, a, b], i=0 removes boss and leaves [a, b].
        for (int i = anchorList.size() - 1; i >= 0; i--) {
            if (anchorList.get(i).isBossSeat()) {
                anchorList.remove(i);
            }
        }
        return anchorList;
    }

    /**
     * 设置麦位数据
     *
     * @param microList MicroBean 集合
     */
    public void setMicroList(CopyOnWriteArrayList<MicroBean> microList) {
        microBeans = microList;
    }

    /**
     * 获取麦位成员
     *
     * @param memberBean 成员
     */
    public MicroBean getMicroBean(MemberBean memberBean) {
        for (MicroBean microBean : getMicroBeans()) {
            // Matches only seated entries, using the member's isSelf on the seat user's userId and
            // appId.
            if (microBean.status == STATUS_ON_THE_SEAT && memberBean.isSelf(microBean.userInfo.userId, microBean.userInfo.appId)) {
                return microBean;
            }
        }

        // No seat found: the member is wrapped in a new MicroBean that is not placed in the seat
        // list, so callers always get a non-null seat.
        MicroBean microBean = new MicroBean();
        microBean.userInfo = memberBean;
        return microBean;
    }

    /**
     * 根据id获取对应的麦序
     *
     * @param uid uid
     */
    public int getMicroOrderNoByUid(int uid) {

        for (MicroBean microBean : getMicroBeans()) {
            // Assumes every seated entry carries userInfo. The uid is compared by value, and -1 is
            // returned when the user is not seated.
            if (microBean.status == STATUS_ON_THE_SEAT && microBean.userInfo.uid == (uid)) {
                return microBean.orderNo;
            }
        }
        return -1;
    }

    /**
     * 根据id获取对应的麦序
     *
     * @param userId userId
     */
    public int getMicroOrderNo(String userId) {

        for (MicroBean microBean : getMicroBeans()) {
            // TextUtils.equals treats two nulls as equal, so a null userId matches a seated entry
            // whose userId is also null.
            if (microBean.status == STATUS_ON_THE_SEAT && TextUtils.equals(microBean.userInfo.userId, userId)) {
                return microBean.orderNo;
            }
        }
        return -1;
    }

    public int getEmptyMicro() {
        for (MicroBean microBean : getMicroBeans()) {
            // Returns the orderNo of the first free seat in list order, or -1 when every seat is
            // taken or applying.
            if (microBean.status == STATUS_DEFAULT) {
                return microBean.orderNo;
            }
        }
        return -1;
    }

    public List<MemberBean> getMicroMembers() {
        List<MemberBean> microMemberBeans = new ArrayList<>();
        for (MicroBean microBean : getMicroBeans()) {
            if (microBean.status == STATUS_ON_THE_SEAT) {
                microMemberBeans.add(microBean.userInfo);
            }
        }
        return microMemberBeans;
    }

    private CopyOnWriteArrayList<MicroBean> getDefaultMicros() {
        CopyOnWriteArrayList<MicroBean> list = new CopyOnWriteArrayList<>();
        for (int i = 0; i < INT_MICRO_LIST_SIZE; i++) {
            MicroBean microBean = new MicroBean();
            microBean.status = STATUS_DEFAULT;
            microBean.orderNo = i;
            list.add(microBean);
        }
        return list;
    }

    /**
     * Counts only STATUS_ON_THE_SEAT entries; applying seats do not count as people on mic.
     */
    public boolean hasPeopleOnMic() {
        List<MemberBean> members = getMicroMembers();
        return members.size() > 0;
    }

    public boolean isPrivateRoom() {
        return INT_MICRO_LIST_SIZE == 2;
    }

    /**
     * The parameter is named roomMode, but it is stored as the seat count; 2 makes isPrivateRoom
     * true.
     */
    public void setIntMicroListSize(int roomMode) {
        INT_MICRO_LIST_SIZE = roomMode;
    }

    /**
     * 自己的麦是否静音
     *
     * @return true | false
     */
    public boolean isMicroMute() {
        for (MicroBean microBean : getMicroBeans()) {
            // Returns the mute state of the first seated entry that isSelf matches against the
            // current user id. A viewer who is not seated is reported as not muted.
            if (microBean.isSelf(RoomManager.getMyUserId()) && microBean.status == STATUS_ON_THE_SEAT) {
                return microBean.isMute();
            }
        }
        return false;
    }

    /**
     * 该用户的麦是否静音
     *
     * @return true | false
     */
    public boolean isMicroMuteByUserId(String userId, String appId) {
        for (MicroBean microBean : getMicroBeans()) {
            if (microBean.isSelf(userId, appId) && microBean.status == STATUS_ON_THE_SEAT) {
                return microBean.isMute();
            }
        }
        return false;
    }

    /**
     * 账户信息刷新
     */
    public MicroBean refreshMyUserInfo() {
        // Copies sex into gender and headImg into avatarUrl on the viewer's own seated entry,
        // editing it in place, and returns that seat, or null when the profile has no userInfo or
        // the viewer is not seated.
        UserInfoBean userInfoBean = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
        if (userInfoBean == null) return null;
        for (MicroBean microBean : getMicroBeans()) {
            if (microBean.status == STATUS_ON_THE_SEAT && TextUtils.equals(microBean.userInfo.userId, userInfoBean.userId)) {
                microBean.userInfo.gender = userInfoBean.sex;
                microBean.userInfo.avatarUrl = userInfoBean.headImg;
                return microBean;
            }
        }
        return null;
    }

    /**
     * 用户信息刷新
     */
    public MemberBean refreshMyMember() {

        // Same copy as refreshMyUserInfo, but on the member list and matched by userId plus appId.
        // The list is read through getMemberBeans, so with no member list it returns null.
        UserInfoBean userInfoBean = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
        if (userInfoBean == null) return null;
        for (MemberBean memberBean : getMemberBeans()) {
            if (memberBean.isSelf(userInfoBean.userId, userInfoBean.appId)) {
                memberBean.gender = userInfoBean.sex;
                memberBean.avatarUrl = userInfoBean.headImg;
                return memberBean;
            }
        }
        return null;
    }


    /**
     * 获取房间排名信息
     */
    public RoomContributionBean.ContributionBean getRankDataByUserId(String userId) {

        // Each null guard returns null, so callers must handle a missing ranking as well as a user
        // who is not ranked.
        if (userId == null || roomContributionBean == null || roomContributionBean.rankList == null) {
            return null;
        }

        for (RoomContributionBean.ContributionBean contribution : roomContributionBean.rankList) {
            if (TextUtils.equals(contribution.userId, userId)) {
                return contribution;
            }
        }

        return null;
    }

    private long upMicroTime;

    public void saveUpMicroTime() {
        // Wall-clock time of the call in milliseconds; only saveUpMicroTime sets it, and it stays
        // 0 until then.
        upMicroTime = System.currentTimeMillis();
    }

    public long getUpMicroTime() {
        return upMicroTime;
    }

    public boolean isOnTheLink() {
        for (MicroBean microBean : getMicroBeans()) {
            // The userInfo check comes first, so default seats with no user are skipped before
            // isSelf is called.
            if (microBean.userInfo != null && microBean.isSelf(RoomManager.getMyUserId()) && microBean.status == STATUS_ON_THE_SEAT) {
                return true;
            }
        }
        return false;
    }

    private LinkedList<Integer> messageIds = new LinkedList<>();

    public void addChatMessages(ChatResMessageMultiItem chatResMessageMultiItem) {
        if (chatResMessageMultiItem == null) {
            return;
        }

        // 同类消息只保留一条，相同内容不重复添加
        for (ChatResMessageMultiItem oldChatResMessage : chatResMessageMultiItemList) {
            int itemType = oldChatResMessage.getItemType();
            if (ChatResMessage.MSY_GUIDE_FLOW == itemType && chatResMessageMultiItem.getItemType() == ChatResMessage.MSY_GUIDE_FLOW) {
                return;
            } else if (chatResMessageMultiItem.getItemType() == ChatResMessage.MSY_TYPE_SYSTEM) {
                String content = oldChatResMessage.getChatResMessage().getContent();
                // Example: with an old item whose content is "Welcome", a new system item
                // "Welcome" is dropped and "Welcome!" is added.
                if (chatResMessageMultiItem.getChatResMessage() != null && TextUtils.equals(content, chatResMessageMultiItem.getChatResMessage().getContent())){
                    return;
                }
            } else if (ChatResMessage.MSY_GUIDE_SEND_GIFT == itemType && chatResMessageMultiItem.getItemType() == ChatResMessage.MSY_GUIDE_SEND_GIFT) {
                return;
            } else if (ChatResMessage.MSY_TYPE_ANNOUNCEMENT == itemType
                    && chatResMessageMultiItem.getChatResMessage() != null
                    && TextUtils.equals(chatResMessageMultiItem.getChatResMessage().getContent(),
                    oldChatResMessage.getChatResMessage().getContent()
            )) {
                return;
            }
        }
        // After the loop the new item must carry a ChatResMessage. A clean item empties the chat
        // list first, so it becomes the only entry.
        if (chatResMessageMultiItem.getChatResMessage().isClean()) {
            chatResMessageMultiItemList.clear();
        }
        chatResMessageMultiItemList.add(chatResMessageMultiItem);
        // Posted only when the item was actually added; listeners get the message's asy value and
        // whether the list was cleared.
        EventBus.getDefault().post(new Room_MsgRoomChatReceiver(chatResMessageMultiItem.getChatResMessage().asy, chatResMessageMultiItem.getChatResMessage().isClean()));
    }

    public void removeChatMessage(ChatResMessageMultiItem message) {

        String msgId = message.getChatResMessage().getMsgId();
        if (!TextUtils.isEmpty(msgId) && !TextUtils.equals("null", msgId)) {
            messageIds.remove(msgId);
        }
        // List removal uses equals on the item, so an item not in the list is ignored.
        chatResMessageMultiItemList.remove(message);
    }

    /**
     * 房间类型
     * 0,在线陪聊房，
     * 1，接单房
     * 2,cp房
     * 3 直播房
     *
     * @return true
     */
    public boolean isChatRoom() {
        return getRoomBean().type == 0;
    }


    /**
     * 房间类型
     * 0,在线陪聊房，
     * 1，接单房
     * 2,cp房
     * 3 直播房
     *
     * @return true
     */
    public boolean isOrderRoom() {
        return getRoomBean().type == 1;
    }

    /**
     * 房间类型
     * 0,在线陪聊房，
     * 1，接单房
     * 2,cp房
     * 3 直播房
     *
     * @return true
     */
    public boolean isCPRoom() {
        return getRoomBean().type == 2;
    }

    /**
     * 房间类型
     * 0,在线陪聊房，
     * 1，接单房
     * 2,cp房
     * 3 直播房
     *
     * @return true
     */
    public boolean isLiveRoom() {
        return getRoomBean().type == 3;
    }

    /**
     * 接单房是否为9麦位
     */
    public boolean orderRoomIs9SeatNum() {
        // Reads the raw field, so it is false when no room is set, without creating a throwaway
        // bean.
        return roomBean != null && roomBean.roomMode == 9;
    }

    public void setIdentification(int identification) {
        this.identification = identification;
    }

    public int getIdentification() {
        return identification;
    }

    /**
     * 是否房主
     */
    public boolean isRoomOwner() {
        return identification == 2;
    }

    public boolean isRoomowner() {
        return identification == 2;
    }

    public void changeJoin() {
        // Toggles a visitor (0) to anchor (1). Any other role, including owner (2) and admin (3),
        // becomes 0.
        identification = getIdentification() == 0 ? 1 : 0;
    }


    public boolean unJoin() {
        return identification == 0;
    }

    public boolean isOwner() {
        return identification == 2;
    }

    public boolean isOwnerOrAdmin() {
        return identification == 2 || identification == 3;
    }

    public boolean isInTheRoom() {
        // The only room check that reads the raw field; getRoomBean never returns null.
        return roomBean != null;
    }

    /**
     * 房主麦位上是否有人
     *
     * @return true | false
     */
    public boolean isOwnerSeatHadPerson() {
        for (MicroBean microBean : getMicroBeans()) {
            // Requires the seat to be the owner seat, to have a user and to be seated.
            if (microBean.isOwnerSeat() && microBean.userInfo != null && microBean.status == STATUS_ON_THE_SEAT) {
                return true;
            }
        }
        return false;
    }

    public boolean isOpenMicro() {
        return openMicro;
    }

    public void setOpenMicro(boolean openMicro) {
        this.openMicro = openMicro;
    }

    public void setMicroItem(int index, MicroBean microBean) {
        // Writes only into a stored seat list with a valid index. With no list, or an index at or
        // past the size, the call does nothing, since the default seat list is never stored.
        if (microBeans != null && microBeans.size() > index) {
            microBeans.set(index, microBean);
        }
    }

    public boolean isOpenVoice() {
        return openVoice;
    }

    public void setOpenVoice(boolean openVoice) {
        this.openVoice = openVoice;
    }

    /**
     * isApplyMode true. 申请模式     1
     * else. 和平模式               0
     *
     * @return true | false
     */
    public boolean isApplyMode() {
        return INT_TAKE_MICRO_MODE == 1;
    }

    public void setIntTakeMicroMode(Integer micMode) {
        // Store the mode here first, then push the same value to RoomManager and
        // AppActivityManager so all three agree.
        INT_TAKE_MICRO_MODE = micMode;
        RoomManager.getInstance().setTakeMicMode(micMode);
        AppActivityManager.getInstance().setTakeMicMode(micMode);
    }

    public int getMicStatus() {
        return micStatus;
    }

    public void setMicStatus(int micStatus) {
        this.micStatus = micStatus;
    }

    public boolean selfIsAnchorPicked() {
        if (anchorPickedUserInfoBean == null) return false;
        // Compares both appId and userId with the logged-in profile, which must carry userInfo; a
        // null pick is false.
        return TextUtils.equals(anchorPickedUserInfoBean.appId, PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.appId)
                && TextUtils.equals(anchorPickedUserInfoBean.userId, PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId);
    }

    public boolean selfIsBossSeat() {
        if (bossSeatUserInfoBean == null) return false;
        // Same two-field comparison as selfIsAnchorPicked, against the boss-seat user.
        return TextUtils.equals(bossSeatUserInfoBean.appId, PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.appId)
                && TextUtils.equals(bossSeatUserInfoBean.userId, PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId);
    }

    public boolean isCPLiveRoom() {
        // A live room (type 3) whose roomMode is greater than 1.
        return isLiveRoom() && getRoomBean().roomMode > 1;
    }


    public boolean isPunish() {
        return isPunish;
    }

    public void setPunishState(boolean punish) {
        isPunish = punish;
    }

    public List<String> getAgoraUserList() {
        return agoraUserList;
    }

    public void userJoinAgoraChannel(String userId) {
        // Skips ids already present, so each id appears at most once.
        if (!agoraUserList.contains(userId)) {
            agoraUserList.add(userId);
        }
    }

    public void deleteUserInAgoraChannel(String userId) {
        // Stops after the first match; remove(Object) then deletes the first equal element.
        for (int i = agoraUserList.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(userId, agoraUserList.get(i))) {
                agoraUserList.remove(userId);
                break;
            }
        }
    }

    public boolean userIsInAgoraChannel(String userId) {
        // TextUtils.equals lets a null argument match a null entry.
        for (String s : agoraUserList) {
            if (TextUtils.equals(s, userId)) {
                return true;
            }
        }
        return false;
    }


    public boolean allAnchorSeatHadLeastOnePerson() {
        // Works on a copy with the first seat dropped. It returns true as soon as any later seat
        // is seated with a user, not only when all of them are.
        CopyOnWriteArrayList<MicroBean> copyOnWriteArrayList = getMicroBeans();
        CopyOnWriteArrayList<MicroBean> list = new CopyOnWriteArrayList<>();
        list.addAll(copyOnWriteArrayList);
        list.remove(0);
        for (MicroBean microBean : list) {
            if (microBean.status == 1) {
                if (microBean.userInfo != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public RoomAo getRoomAo() {
        if (roomAo == null) {
            // Not cached: with no stored RoomAo, each call builds a new one from RoomManager's
            // current room id, or from "-1" when that id is empty.
            String roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
            if (!TextUtils.isEmpty(roomId)) {
                return new RoomAo(roomId);
            }
            return new RoomAo("-1");
        }
        return roomAo;
    }

    public void setRoomAo(RoomAo roomAo) {
        this.roomAo = roomAo;
    }

    private RoomAo roomAo;

    private RoomAo roomSecretAo;


    public RoomAo getLastRoomAo() {
        // Treats null, an empty roomId and the "-1" placeholder used by getRoomAo as no previous
        // room.
        if (lastRoomAo == null) return null;
        if (TextUtils.isEmpty(lastRoomAo.roomId)) return null;
        if (TextUtils.equals(lastRoomAo.roomId, "-1")) return null;
        return lastRoomAo;
    }

    private RoomAo lastRoomAo;

    public void setPickId(long pickId) {
        this.pickId = pickId;
    }

    public long getPickId() {
        return pickId;
    }

    /**
     * -1 until setPickId is called; destroy() does not reset it.
     */
    private long pickId = -1;

    public static final int ORDERROOMSTATE_HADPICK_ANCHOR = 3;//接单房当前状态。
    public static final int ORDERROOMSTATE_LINKING = 4;//接单房当前状态。
    public static final int ORDERROOMSTATE_PICKING = 5;//接单房当前状态。

    public static final int ORDERROOMSTATE_PICKING_ANIMATIONEND = 2;//接单房当前状态。
    public static final int ORDERROOMSTATE_PICKING_ANIMATION_START = 1;//接单房当前状态。
    public static final int ORDERROOMSTATE_INTIAL = 0;//接单房当前状态。

    public void setOrederRoomState(int orederRoomState) {
        this.orederRoomState = orederRoomState;
    }

    public int getOrederRoomState() {
        return orederRoomState;
    }

    public boolean cpRoomHadAnchor() {
        // Iterates a copied snapshot and checks role value 3, then status 1 (STATUS_ON_THE_SEAT),
        // then a non-null user.
        CopyOnWriteArrayList<MicroBean> copyOnWriteArrayList = getMicroBeans();
        CopyOnWriteArrayList<MicroBean> list = new CopyOnWriteArrayList<>();
        list.addAll(copyOnWriteArrayList);
        for (MicroBean microBean : list) {
            if (microBean.role == 3) {
                if (microBean.status == 1) {
                    if (microBean.userInfo != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public UserInfoBean getBossSeatUserInfoBean() {
        return bossSeatUserInfoBean;
    }

    public void setBossSeatUserInfoBean(UserInfoBean bossSeatUserInfoBean) {
        if (bossSeatUserInfoBean == null) {
            // Both branches log under the "PKEvent" tag before storing; the nickname is read only
            // when the bean is non-null.
            LogUtil.logMethodLastLvel("PKEvent", "ownerMicoBean setBossSeatUserInfoBean  null");
        } else {
            LogUtil.logMethodLastLvel("PKEvent", "ownerMicoBean setBossSeatUserInfoBean not null " + bossSeatUserInfoBean.nickname);
        }

        this.bossSeatUserInfoBean = bossSeatUserInfoBean;
    }

    public UserInfoBean getAnchorPickedUserInfoBean() {
        return anchorPickedUserInfoBean;
    }

    public void setAnchorPickedUserInfoBean(UserInfoBean anchorPickedUserInfoBean) {
        this.anchorPickedUserInfoBean = anchorPickedUserInfoBean;
        if (anchorPickedUserInfoBean == null) {
            LogUtil.logMethodLastLvel("anchorPickedUserInfoBean is null");
        } else {
            LogUtil.logMethodLastLvel("anchorPickedUserInfoBean not null");
        }
    }

    /**
     * 自己是否在房主麦位上
     *
     * @return true | false
     */
    public boolean selfIsMasterSeat() {
        for (MicroBean microBean : getMicroBeans()) {
            if (microBean.isOwnerSeat() && microBean.userInfo != null && microBean.status == STATUS_ON_THE_SEAT) {
                // Compares the owner-seat user with PelvobexUserModel.getUserId(), not
                // RoomManager.getMyUserId() as isMicroMute does.
                if (TextUtils.equals(microBean.userInfo.userId, PelvobexUserModel.getUserId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean selfIsOwnerSeat() {
        for (MicroBean microBean : getMicroBeans()) {
            if (microBean.isOwnerSeat() && microBean.userInfo != null && microBean.status == STATUS_ON_THE_SEAT) {
                if (TextUtils.equals(microBean.userInfo.userId, PelvobexUserModel.getUserId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean OwnerSeatInMic() {
        // True if the room owner's userId sits on any seat, not only the owner seat.
        String ownerUserId = RoomManager.getInstance().getRoomData().getRoomBean().userId;
        for (MicroBean microBean : getMicroBeans()) {
            if (microBean.userInfo != null && microBean.status == STATUS_ON_THE_SEAT) {
                if (TextUtils.equals(microBean.userInfo.userId, ownerUserId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean pickAnchorIsRoomOwner() {
        MicroBean microBean = getAnchorPicedMicoBean();
        if (microBean != null) {//已经选中了主播
            Iterator<MicroBean> iterator = getMicroBeans().iterator();
            // Only the first seat in list order is checked. The result is true only when that seat
            // is the owner seat and its orderNo equals the picked anchor's seat.
            if (iterator.hasNext()) {//只看第一个麦位
                MicroBean firstMicroBean = iterator.next();
                if (firstMicroBean.isOwnerSeat()) {//如果是房主麦位
                    if (firstMicroBean.orderNo == microBean.orderNo) return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    private QueryPickInfoBean queryPickInfoBean;

    public QueryPickInfoBean getQueryPickInfoBean() {
        return queryPickInfoBean;
    }

    public void setQueryPickInfoBean(QueryPickInfoBean queryPickInfoBean) {
        this.queryPickInfoBean = queryPickInfoBean;
    }

    public MicroBean getAnchorPicedMicoBean() {
        // Scans RoomManager's room data rather than this instance's seats. It matches by userId
        // only and returns null when no anchor is picked.
        for (MicroBean microBean : RoomManager.getInstance().getRoomData().getMicroBeans()) {
            if (anchorPickedUserInfoBean != null) {
                if (microBean.status == 1 && microBean.userInfo!=null) {
                    if (TextUtils.equals(anchorPickedUserInfoBean.userId, microBean.userInfo.userId)) {
                        return microBean;
                    }
                }
            }
        }
        return null;
    }

    public MicroBean getBossSeatMicroBean() {
        // Same lookup as getAnchorPicedMicoBean, for the boss-seat user.
        for (MicroBean microBean : RoomManager.getInstance().getRoomData().getMicroBeans()) {
            if (bossSeatUserInfoBean != null) {
                if (microBean.status == 1 && microBean.userInfo!=null ) {
                    if (TextUtils.equals(bossSeatUserInfoBean.userId, microBean.userInfo.userId)) {
                        return microBean;
                    }
                }
            }
        }
        return null;
    }

    public RoomPkInfoMsg roomPkInfoMsg;//pk信息

    public void setPkInfo(RoomPkInfoMsg roomPkInfoBean) {
        roomPkInfoMsg = roomPkInfoBean;
    }

    public RoomPkInfoMsg getRoomPkInfoMsg() {
        return roomPkInfoMsg;
    }

    public RoomContributionBean roomContributionBean;//房间贡献榜

    public MemberBean getMemberBerByUserId(String userId) {
        // Reads the raw field, so it is null both when no member list is set and when the user is
        // absent.
        if (memberBeans != null) {
            for (MemberBean memberBean : memberBeans) {
                if (TextUtils.equals(memberBean.userId, userId)) {
                    return memberBean;
                }
            }
        }
        return null;
    }

    public void setPKMatchState(boolean pkmatchstate) {
    }

    /**
     * Changes only the in-memory seat. With no stored seat list the reset lands on a throwaway
     * default list.
     */
    public void downMicroSelf() {
        for (MicroBean microBean : getMicroBeans()) {
            // Seats without userInfo are skipped. Only the first matching seat is reset, to
            // STATUS_DEFAULT.
            if (microBean.userInfo != null && TextUtils.equals(microBean.userInfo.userId, RoomManager.getMyUserId())
                    &&microBean.status == STATUS_ON_THE_SEAT) {
                // 0 is STATUS_DEFAULT. userInfo stays on the seat, but every lookup ignores it
                // because the status is no longer seated.
                microBean.status = 0;
                break;
            }
        }
    }

}
