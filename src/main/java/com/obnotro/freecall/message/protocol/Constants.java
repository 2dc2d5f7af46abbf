/*
 * Holds the shared values of the socket protocol: the frame layout that AbsMessage uses when
 * writing and LiveReaderProtocol uses when reading, the business type codes placed in the two-byte
 * header field, and a long list of server push codes that callers match against. Every field
 * except TEA_KEY is a compile-time constant, so it is inlined into the code that uses it, and
 * changing one requires recompiling that code.
 */
package com.obnotro.freecall.message.protocol;

public class Constants {
    /**
     * Public and non-final. AbsMessage copies it into its own static key when that class
     * initializes, so it must hold the intended key before the first message class loads.
     */
    public static String TEA_KEY = "YOUR_TEA_KEY";

    /**
     * Written twice as the first two bytes of every frame. 204 exceeds the signed byte range, so
     * (byte) 204 is -52 in Java while the bit pattern on the wire is unchanged; compare received
     * bytes against (byte) HEADER_BIT_START.
     */
    public static final int HEADER_BIT_START = 204;//包头2个字节
    /**
     * Sent as one byte, so a value above 255 would keep only its low 8 bits.
     */
    public static final int HEADER_BIT_VERSION = 1;//版本号
    /**
     * 2 start bytes + 4 length + 1 version + 2 type + 2 sequence + 4 reserved = 15. Both the
     * sender's buffer size and the reader's body length depend on this value.
     */
    public static final int HEADER_LENGTH = 15;//消息头的长度
    /**
     * The CRC16 bytes appended after the body; they count toward the total length written in the
     * header.
     */
    public static final int TAIL_LENGTH = 2;//消息尾的长度
    /**
     * Written into all four reserved bytes.
     */
    public static final int HEADER_BIT_PLACE = 0;//预留字段

    //0-1 为消息头固定直:204
    //2-5 包长度
    //6 版本号
    //7-8 业务类型
    //9-10 序列号
    //11-14 预留位
    //15-末尾 消息体
    //末尾两个字节 为crc16的16位校验值

    //业务类型定义
    public static final int HEADER_BIT_CODE_AUTH = 1;//发送:权限校验
    /**
     * Each receive code is its send code plus 32768, the top bit of the 16-bit type field: 1 and
     * 32769, 2 and 32770, 3 and 32771, 5 and 32773.
     */
    public static final int HEADER_BIT_CODE_AUTH_RESPONSE = 32769;//接收:权限校验

    public static final int HEADER_BIT_CODE_PLUSE = 2;//发送:心跳包
    public static final int HEADER_BIT_CODE_PLUSE_RESPONSE = 32770;//接收:心跳包

    public static final int HEADER_BIT_CODE_CHAT = 3;//发送: 聊天
    public static final int HEADER_BIT_CODE_CHAT_RESPONSE = 32771;//接收:聊天

    public static final int HEADER_BIT_CODE_ORIENTATION = 5;//发送: 定向推送
    public static final int HEADER_BIT_CODE_ORIENTATION_RESPONSE = 32773;//接收:定向推送

    /**
     * Follows the same rule: 35225 is 32768 plus 2457, which is the value of
     * HEADER_BIT_CODE_PUSH_FROM_SERVER.
     */
    public static final int HEADER_BIT_CODE_PUSH_RESPONSE = 35225;//接收:服务端推送push

    //服务端推送 CODE
    public static final int CODE_PUSH_CHAT_CONTENT_FROM_SERVER = 2011;
    public static final int HEADER_BIT_CODE_PUSH_FROM_SERVER = 2457;
    public static final int CODE_PUSH_FROM_SERVER_GIFT_SPECIAL_RECEIVED = 2003;
    public static final int CODE_PUSH_FROM_SERVER_BALANCE_CHANGED = 2004;
    public static final int CODE_PUSH_ANCHORSTATUS = 2012;
    public static final int CODE_PUSH_FROM_SERVER_EXIT_1V1_ROOM = 2005;
    public static final int CODE_PUSH_FROM_SERVER_LM_REJECTED = 2006;
    public static final int CODE_PUSH_FROM_SERVER_LM_REQUEST = 2007;
    public static final int CODE_PUSH_FROM_SERVER_LM_ACCEPTED = 2008;
    public static final int CODE_PUSH_FROM_SERVER_BALANCE_INSUFFICIENT = 2009;
    public static final int CODE_PUSH_FROM_SERVER_MATCH_TIME = 2010;
    public static final int CODE_PUSH_FROM_SERVER_VIPUSER_STATE = 2013;
    public static final int CODE_PUSH_FROM_SERVER_VIPUSER_STATE_CHANGE = 2014;
    public static final int CODE_PUSH_FROM_SERVER_USER_POWER_STATE = 2015;//个人私心里vip身份发生变化
    public static final int CODE_PUSH_FROM_SERVER_2017 = 2017;
    public static final int CODE_PUSH_FROM_SERVER_2018 = 2018;
    public static final int CODE_PUSH_FROM_SERVER_2408 = 2408;
    public static final int CODE_PUSH_2019 = 2019;
    public static final int CODE_PUSH_2020 = 2020;
    public static final int SERVER_PUSH_ShareVideo = 2022;

    /**
     * This value, and every other one above 65535 (the seven-, eight- and nine-digit codes),
     * cannot be carried in the two-byte header type field, where intTo2Bytes would keep only the
     * low 16 bits.
     */
    public static final int SERCER_PUSH_ROOM_CLOSE = 103041010;//房间关闭
    public static final int SERVER_PUSH_LUDO_GAME_MATCH = 30130001;

    public static final int SERVER_PUHS_ROOM_PK_COINS = 103041001;//用于向房间用户推送主播加的金币数
    public static final int SERVER_PUHS_ROOM_PK_COINS_END = 103041002;//用于向房间用户推送主播加的结束时加的金币数

    public static final int SERVER_PUHS_ROOM_PK_INFO_MSG = 2321;
    public static final int SERVER_PUHS_ROOM_PK_INFO_END = 2322;
    public static final int SERVER_PUHS_ROOM_PK_INFO_POLL = 2323;

    public static final int SERVER_PUHS_ROOM_PK_INVITE_MSG = 2324;
    public static final int SERVER_PUHS_ROOM_PK_INVITE_REFUSE = 2325;

    public static final int SERVER_PUSH_CLEAN_CHAT_MSG = 2326; // 清除聊天消息

    public static final int SERVER_PUSH_BOX_GIFT = 3104;
    public static final int SERVER_PUSH_BOX_LEVEL = 3106;
    public static final int SERVER_PUSH_PK_GAME_START = 3107;
    public static final int SERVER_PUSH_PK_GAME_CHANGE = 3108;
    public static final int SERVER_PUSH_PK_GAME_END = 3109;

    public static final int SERVER_PUSH_BOX_OPEN_MSG = 3015002;
    public static final int SERVER_PUSH_GET_CARD = 3015003;
    public static final int SERVER_PUSH_GAME_RESULT = 3015004;
    public static final int SERVER_PUSH_ANCHOR_GET_BEANS_FROM_GAME = 3015006;

    public static final int SERVER_PUSH_PK_GUIDE = 3002010; // PK游戏引导
    public static final int SERVER_PUSH_GET_BEANS = 3002005;

    public static final int SERVER_PUSH_TOPSUPPORTCHANGE = 3006001; //房间支持数前3变更

    public static final int SERVER_PUSH_USER_SCORE_CHANGED = 2403;//积分变动

    public static final int SERVER_PUSH_THEME_UPDATE = 2313;
    public static final int SERVER_PUSH_TOPIC_UPDATE = 2312;
    public static final int SERVER_PUSH_USER_INFO = 2311;

    public static final int SERVER_PUSH_CAL_SWITCH = 2314;
    public static final int SERVER_PUSH_CAL_POINTS = 2315;

    public static final int SERVER_LEVEL_CREATROOM = 103041021;
    public static final int SERVER_PUSH_ALREADY_BECOME_FAN = 103041017; //已经成为此房间的 %s 号VIP了
    public static final int SERVER_PUSH_ANCHOR_INROOM_STATUS_CHANGE = 103041007;
    public static final int SERVER_PUSH_ROOM_TYPE_CHANGE = 103041008;
    public static final int SERVER_PUSH_CHANG_ROOMNUM = 2306;
    public static final int SERVER_PUSH_CHAT_GUIDE_FLOW = 2307;
    public static final int SERVER_PUSH_CHAT_GUIDE_SEND_GIFT = 2308;
    public static final int SERVER_PUSH_FAN_UPDATE = 103041022;
    public static final int SERVER_PUSH_FRIEND_ADD_REQ = 2309;
    public static final int SERVER_PUSH_INVITE_ROOM = 103041003; //约麦房(成功推送给主播)
    public static final int SERVER_PUSH_PICK_ANCHOR = 103041005; //接受投递 (投中用户接收）
    public static final int SERVER_PUSH_PICK_END = 103041006; //用于投递结束详细信息（房间用户接收）
    public static final int SERVER_PUSH_PICK_SEND_GIFT = 103041009; //送礼筛选(只推送开启用户)
    public static final int SERVER_PUSH_PICK_START = 103041004; //投递开始(房间主播接收）
    public static final int SERVER_PUSH_CHANGE_SEAT_LIMIT_TYPE = 103041018;
    public static final int SERVER_PUSH_ROOMOWNER_CALL = 103041013;
    public static final int SERVER_PUSH_ROOM_ANNOUNCEMENT = 2310;
    public static final int SERVER_PUSH_ROOM_INVITE = 2316;
    public static final int SERVER_PUSH_ROOM_INVITE_START = 2317;
    public static final int SERVER_PUSH_ROOM_NOTICATION = 103041012;
    public static final int SERVER_PUSH_ROOM_PK_WHO_OPEN = 103041011;
    public static final int SERVER_PUHS_ROOM_PK_SWITCH = 103041000;
    public static final int SERVER_ANCHORHONOR_EXP = 103041020;
    public static final int SERVER_BOSSPRICE_CHANGE = 103041019;
    public static final int SERVER_PUSH_CP_HOME_UNLOCK = 3201001;


    public static final int SERVER_PUSH_COINS_MESSAGE = 3102;//实时推送送礼，主播
    public static final int SERVER_PUSH_COINS_RESULT_MESSAGE = 3103;//向主播推送总加金币结果

    public static final int SERVER_PUSH_CHAT_IN_ROOM = 2304; // 摇一摇的消息
    public static final int SERVER_PUSH_VOICE_SYSTEM_TIP = 2305; // 系统提示消息

    public static final int SERVER_PUSH_SCREEN_SEND_GIFT = 2404; // 表情类礼物推送给所有在新版视频房的用户
    public static final int SERVER_PUSH_SCREEN_SEND_GIFT_IM = 2405; // 即时即得类礼物推送给所有在新版视频房的用户
    public static final int SERVER_PUSH_SCREEN_SEND_GIFT_BLIND = 2406; // 盲盒礼物推送给所有在新版视频房的用户
    public static final int SERVER_PUSH_SCREEN_SEND_GIFT_LUCK = 2407; // 拼人品礼物推送给所有在新版视频房的用户

    public static final int SERVER_PUSH_VOICE_ENTER_ROOML = 2201;
    public static final int SERVER_PUSH_VOICE_KICKED_OUT_ROOM = 2203; // 被踢出房间
    public static final int SERVER_PUSH_VOICE_KICKED_OUT_ROOM_OHTER = 103041014;
    public static final int SERVER_PUSH_VOICE_OUT_ROOM = 2202;
    public static final int SERVER_PUSH_VOICE_ON_WHEAT_USER = 2101;
    public static final int SERVER_PUSH_VOICE_EMBRACE_WHEAT_ANCHOR = 2103;
    public static final int SERVER_PUSH_VOICE_THE_WHEAT_ANCHOR = 2104;
    public static final int SERVER_PUSH_VOICE_THE_WHEAT_USER = 2102;
    public static final int SERVER_PUSH_VOICE_LOCK_WHEAT_ANCHOR = 2105;
    public static final int SERVER_PUSH_VOICE_USER_LIST_CHANGED = 2301;
    public static final int SERVER_PUSH_VOICE_MIC_LIST_CHANGED = 2302;
    public static final int SERVER_PUSH_VOICE_CLOSE_MIC_CANCEL = 2108;

    public static final int SERVER_PUSH_VOICE_SEND_GIFT = 2400;
    public static final int SERVER_PUSH_VOICE_SEND_GIFT_Secret = 2411;//神秘人送礼的信息
    public static final int SERVER_PUSH_VOICE_SEND_MYSTERY_GIFT = 2412;//送神秘人礼物协议推送
    public static final int SERVER_ORI_VOICE_CLOSE_WHEAT_ANCHOR = 2107; // 关闭我的连麦（麦位上的用户，被自己关闭了连麦功能）
    public static final int SERVER_ORI_VOICE_LOCKED_CANCEL = 2106; // 主播上麦被取消
    public static final int SERVER_ORI_VOICE_ERROR = 2112; // 连麦socket出现原因不明的异常
    public static final int SERVER_TAKE_MIC_MODE_CHANGE_MSG = 2327; // 上麦模式改变消息，该消息只发布在语音房

    public static final int SERVER_APPLY_SEAT_NOTICE = 2329; // 嘉宾申请上麦通知,该消息只发送给房主和管理员
    public static final int SERVER_NEW_APPLY_SEAT_QUEUE = 2328;
    public static final int SERVER_COM_FLOAT = 2410;//勋章和神秘人协议盲盒接受代发
    public static final int SERVER_PUSH_WISH_GIFT = 2502; // 心愿礼物助力

    public static final int SERVER_PUSH_WHEEL_MESSAGE = 3001;


    public static final int SERVER_PUSH_USER_LEVEL_CHANGE = 2501;
    public static final int SERVER_PUBLIC_SWITCH = 2338; // 公屏的开启关闭
    public static final int SERVER_PUSH_TEXT_TAG = 103041023;//文本标点符号给房主的推送
    /**
     * Zero, which none of the push codes above uses, so it cannot be mistaken for one.
     */
    public static final int CODE_SUCCESS = 0;

}
