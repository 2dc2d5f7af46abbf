/*
 * Carries an event payload as a public map of strings plus a KEY string, alongside a large set of
 * static String event codes. The codes mix numeric strings, such as "1" to "18" and "2019", with
 * word strings, and every value shown is distinct. Most codes are static but not final, so they
 * are not compile-time constants and cannot be switch labels. Any assignment to one of them
 * changes that code for every user of the class.
 */
package com.obnotro.service.data;

import java.io.Serializable;
import java.util.HashMap;

public class EventBusBaseData implements Serializable {

    /**
     * Public and uninitialised, so a new instance holds null here; callers must assign a map
     * before reading or putting entries.
     */
    public HashMap<String, String> map;
    /**
     * Null until set, since the constructor assigns nothing.
     */
    public String KEY;

    /**
     * Not final, so the value can be reassigned at runtime and that change reaches every reader.
     * Compare codes with equals, because a string built at runtime is not the same object as this
     * literal.
     */
    public static String LINKEVENT2008 = "1";
    public static String IMNUMCHANGE = "2";
    public static String RobotLinkInsertMessage = "3";

    public static String RejectedForLianM2006 = "4";
    /*****  余额不足 */
    public static String AccountBalanceInsufficient = "5";
    /*****  视频连麦结束 */
    public static String ExitChannelMessage2005 = "6";
    public static String AccountBalanceChanged = "7";
    public static String StartLiveActivity = "8";
    /*****  礼物 */
    public static String SpecialEffectGift = "9";

    public static String closeVipActivity = "10";

    /*****  绑定手机号码*/
    public static String bindPhone = "11";
    /*****  主播开始/结束 */
    public static String anchorStatusUpdate = "12";
    /*****  房间列表更新 */
    public static String roomListUpdate = "13";
    public static String RobotStateUpDate = "14";
    /***** 相机权限*/
    public static String CameraPermission = "15";
    /*****  签到成功*/
    public static String signSuccess = "16";
    /*****  跳转到相似推荐 */
    public static String goRecommend = "17";
    /*****  获取到bean */
    public static String getBeanChange = "18";
    public static String NEWAPPLY = "50";
    public static String RefreshMsgItem = "51";
    /**
     * This and showLuckDialog are the only two final codes here, so they alone are compile-time
     * constants usable as switch labels.
     */
    public static final String MusicChange = "MusicChange";
    /*****  开始活体验证 */
    public static String getFace = "getFace";
    public static String topSupportChange = "topSupportChange";
    public static String getMatchCard = "getMatchCard";
    /*****  刷新Im List */
    public static String RongIMListRefresh = "41";
    /*****  去人气列表 */
    public static String goPopularFragment = "42";
    /*****  点击视频 */
    public static String clickVideo = "39";
    /*****  查看我的宝贝号 */
    public static String clickBaoNum = "44";
    /*****  聊天页 --> 房间*/
    public static String leaveLiveToRoom = "46";
    /*****  房间--> 聊天页*/
    public static String leaveRoomToLive = "47";

    public static String goFriendList = "33";
    /*****  视频页设置当前Index */
    public static String videoPlayerSetCurrentItem = "35";

    /*****  关闭除了首页的界面 */
    public static String CloseAllUnHomeActivity = "24";

    /**
     * Four-digit codes sit alongside the one- and two-digit ones; a new numeric code must not
     * reuse any value already in this class.
     */
    public static String message2019 = "2019";
    public static String message2020 = "2020";


    public static String message2022 = "2022";

    public static String goToRoomAfterRecharge = "goToRoomAfterRecharge";

    public static String reEnterRoom = "reEnterRoom";

    public static String gotoLinkAnchorRoom = "gotoLinkAnchorRoom";

    public static String roomInfoPopCall = "roomInfoPopCall";

    /** 开始支付流程*/
    public static String payMentActivityEvent = "payMentActivityEvent";

    /** 支付切换*/
    public static String paySwitch = "paySwitch";

    public static String RoomSysTemMessage = "RoomSysTemMessage";

    /** 随机连接屏蔽用户*/
    public static String BlockUserEvent = "BlockUserEvent";

    /** 随机连接举报用户*/
    public static String ReprotEvent = "ReprotEvent";

    /** 第一次进入房间*/
    public static String firstEnterRoom = "firstEnterRoom";

    public static String joinRoomFragment = "joinRoomFragment";

    public static String silenceState = "silenceState";


    /*****   隐藏房间视频*/
    public static String hideRoomVideo = "hideRoomVideo";

    public static String showGiftPopView = "showGiftPopView";

    public static String changeWishGift = "changeWishGift";

    public static String roomTypeChange = "roomTypeChange";

    public static String updateTextTag = "updateTextTag";

    public static String controlFloatLucky = "controlFloatLucky";

    public static String getTargetReward = "getTargetReward";

    public static String changeSeatLimitType = "changeSeatLimitType";

    public static String inviteTakeSeatSuccess = "inviteTakeSeatSuccess";

    public static String callInRoom = "callInRoom";

    public static String callAnswerInRoom = "callAnswerInRoom";

    public static String whoOpenPK = "whoOpenPK";

    public static String onSeatStateChange = "onSeatStateChange";

    public static String fromIMRobotRequest = "fromIMRobotRequest";

    public static String kickedOut = "kickedOut";

    public static String refreshFreeLinkState = "refreshFreeLinkState";

    public static String LuckBuyVipDialog2Dismiss = "LuckBuyVipDialog2Dismiss";

    public static String LiveActivityFinishShowDialog = "LiveActivityFinishShowDialog";

    public static String CommonRoomFragmentAfterInject = "CommonRoomFragmentAfterInject";

    public static String ExchangeDialogDismiss = "ExchangeDialogDismiss";

    public static String liveActivityCreate = "liveActivityCreate";

    public static String discoverStartPlay = "discoverStartPlay";

    public static String showUnlikeButton = "showUnlikeButton";

    /**
     * Its value is clickLikeSuccess, not the field name, so matching code must use this field
     * rather than the text showLikeButton.
     */
    public static String showLikeButton = "clickLikeSuccess";

    /*****  开始连麦*/
    public static String LiveRoomClickJoinMic = "LiveRoomClickJoinMic";
    public static String LiveRoomSeatNumChange = "LiveRoomSeatNumChange";

    public static String MsgRoomMicroListChange = "MsgRoomMicroListChange";


    public static String guideToAnchorRoom = "guideToAnchorRoom";
    public static String guideToDatingRoom = "guideToDatingRoom";

    public static String cpRoomStartCpVideo = "cpRoomStartCpVideo";
    public static String ANCHOR_INROOM_STATUS_CHANGE = "ANCHOR_INROOM_STATUS_CHANGE";

    public static String requestErrorFinishLive = "requestErrorFinishLive";
    public static String showSVIPBanner = "showSVIPBanner";

    public static String anchorInRoomStatusUpdate = "anchorInRoomStatusUpdate";
    public static String requestLinkRefreshState = "requestLinkRefreshState";

    public static String tabShowGuide = "tabShowGuide";

    public static String showLiveListGuide = "showLiveListGuide";

    public static final String showLuckDialog = "showLuckDialog";

    public static String goPopular = "goPopular";

    public static String goIMList = "goIMList";

    public static String showMissCallDialog = "showMissCallDialog";
    public static String showCallClickGuide = "showCallClickGuide";

    public static String goMineFragmentWithGuide = "goMineFragmentWithGuide";

    public static String showAchieveUserAnchorLevelDialog = "showAchieveUserAnchorLevelDialog";

    /**
     * A separate code from goRecommend, whose value is "17"; the two are not interchangeable.
     */
    public static String goRecommend2 = "goRecommend2";

    public static String WeelyStarGirlDisMiss = "WeelyStarGirlDisMiss";

    /**
     * Leaves map and KEY null; both are set directly through the public fields.
     */
    public EventBusBaseData() {
    }
}
