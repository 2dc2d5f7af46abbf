/*
 * Holds string tags naming where a purchase was started, plus three static slots for the current,
 * previous and pending tag. The slots start as empty strings and nothing in this class writes
 * them, so callers own every update. Because the tags are plain strings, compare them with equals
 * rather than by reference.
 */
package app.core.membership;

public class PurchaseSource {
    /**
     * Static, so there is one value per process; a screen that sets it overwrites it for every
     * reader.
     */
    public static String currentSource = "";
    public static String previousSource = "";
    public static String pendingSource = "";

    // 会员中心
    public static final String FROM_MEMBERSHIP_CENTER = "From_Membership_Center";
    // 购买Coins
    public static final String FROM_MINE_BUY_COINS = "FromMineFragment_Buy_Coins";
    public static final String FROM_IM_BUY_COINS = "FromIMFragment_Buy_Coins";
    // 解锁私密图片
    public static final String FROM_UNLOCK_PRIVATE_MEDIA = "From_Unlock_PrivateImageVideo";
    // IM赠送礼物
    public static final String FROM_IM_SEND_GIFT = "FromIMActivity_SendGift";
    // VIP CLUB
    public static final String FROM_VIP_CLUB = "FromVipClubActivity";
    // IM发送消息
    public static final String FROM_IM_SEND_MESSAGE = "FromIMActivity_SendMessage";
    // 房间列表
    public static final String FROM_ROOM_LIST_VIDEO_TO_PIC= "FromNewRoomListAdapter_VediotoPic";
    public static final String FROM_ROOM_LIST_CARD_CLICK = "FromNewRoomListAdapter_ClickmCardView";
    public static final String FROM_ROOM_LIST_DISCOVER = "FromRoomListFragmentFromTvDiscover";
    public static final String FROM_ROOM_LIST_LIVE = "FromRoomListFragmentFromTLiveActivity";
    // 匹配预览
    public static final String FROM_MATCH_PREVIEW = "Form_MatchPreview";
}
