package com.obnotro.freecall.home.fcm;

/**
 * 推送事件code，对应需要跳转的子模块
 */
public class TodoCode {
    public static final int TODO_CODE_FOLLOW = 6103; // 关注
    public static final int CODE_MODULE_HOME = 62001; // 首页的跳转
    public static final int TODO_CODE_ATMENTION = 6113; // 消息中心--@我
    public static final int TODO_CODE_COMMENT = 6102; // 消息中心--评论
    public static final int TODO_CODE_DOWNLOAD = 6105; // 资料库下载
    public static final int TODO_CODE_LIKE = 6101; // 消息中心--赞
    public static final int TODO_CODE_NEW_VIDEO = 6104; // 新作品
    public static final int TODO_CODE_WITHDRAW_CREATOR_COIN = 6108; // 创作者提现金币
    public static final int TODO_CODE_WITHDRAW_CREATOR_STATUS_CHANGE = 6109; // 创作者状态切换
    public static final int TODO_CODE_WITHDRAW_FAILED = 6111; // 创作者提现失败
    public static final int TODO_CODE_WITHDRAW_PAUSE = 6107; // 创作者提现暂停
    public static final int TODO_CODE_WITHDRAW_REFUSE = 6106; // 创作者提现拒绝
    public static final int TODO_CODE_WITHDRAW_SUCCESS = 6110; // 创作者提现成功

    public static final int CREATOR_STATUS_REFUSED = -1;//不是UP主
    public static final int CREATOR_STATUS_CANCEL = 0;
    public static final int CREATOR_STATUS_SUCCESS =1;
    public static final int TODO_CODE_ENTER_TOOL_GALLERY = 630001;//Enter gallery page
    public static final int TODO_CODE_ENTER_TOOL_CAPTURE = 630002;//Enter capture page
    public static final int TODO_CODE_ENTER_TOOL_LYRICS = 630003;//Enter lyrics page
    public static final int TODO_CODE_ENTER_TOOL_MAST = 630004;//Enter mast page
    public static final int TODO_CODE_UPLOAD_LOG = 61008;//上传日志
    public static final int TODO_CODE_ACCOUNT = 62006;
    /**
     * The "Nearby" tab of the HomePage
     */
    public static final int TODO_CODE_HOME_NEARBY_TAB = 61014;
    /**
     * The "Notification" tab of the HomePage
     */
    public static final int TODO_CODE_HOME_NOTIFCATION_TAB = 61011;
    /**
     * The "Profile" page
     */
    public static final int TODO_CODE_PERSON_PAGE = 61003;
    /**
     * The personal page of the other user.
     */
    public static final int TODO_CODE_PERSONAL_PAGE = 61006;
    public static final int TODO_CODE_PRIVATE_CHAT = 61010; // 去私聊界面
    public static final int TODO_CODE_LIVE_LIANMAI = 61015; // 去直播连麦页面
    public static final int TODO_CODE_LIVE_PRIVATE_CHAT = 61016; // 去直播私聊页面
    public static final int TODO_CODE_OPEN_MUSIC_CLASS_LIST = 61012;
    public static final int TODO_CODE_OPEN_MUSIC_DETAIL = 61013;
    public static final int TODO_CODE_START_TOOLS = 630000;
    public static final int TODO_CODE_JUMP_GP = 61009;

    public static final int TODO_CODE_PUBLISH_VIDEO_PAGE = 1202;

    public static final int TODO_CODE_VIDEO_DETAIL = 1201;

    public static final int TODO_TYPE_GO_SLIDE_FRAGMENT = 61002; // 跳转到滑动页面
    public static final int TODO_CODE_ACTIVITY_DETAIL = 501;
    public static final int TODO_CODE_TAG_DETAIL = 502;
    // 资料库或合集详情页
    public static final int TODO_CODE_OPEN_MATERIAL_VIDEO_COLLECTION = 503;
    public static final int TODO_CODE_OPEN_URL = 902;
}
