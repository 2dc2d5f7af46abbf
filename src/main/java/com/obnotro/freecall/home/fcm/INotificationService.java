/*
 * Shared constants for push handling plus a service contract. The string constants serve as JSON
 * keys and values that label a push: FCMMessagingService writes message_type with one of the type
 * values and reads the push_json data key. The methods cover showing and clearing notifications
 * and managing tags and tokens.
 */
package com.obnotro.freecall.home.fcm;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashSet;

public interface INotificationService {
    /**
     * These numeric-string values are separate from the string message types below and are not
     * interchangeable with them.
     */
    String MESSAGE_TYPE_NOMAL = "1";//默认的
    String MESSAGE_TYPE_LARGE = "2";
    String MESSAGE_TYPE_FULLSCREEN = "3";//全屏的
    String MESSAGE_TYPE_CUSTOM = "4";//自定义的

    /**
     * Set as the message type on every IM message built by transformToNotificationMessage.
     */
    String MESSAGE_TYPE_IM = "message_type_im";//IM消息
    String EVENT_MESSAGE_TYPE_WITHDRAW_DELAY = "withdraw_Delay";
    String EVENT_MESSAGE_TYPE_WITHDRAW_COMPLETED = "withdraw_Completed";
    String EVENT_MESSAGE_TYPE_WITHDRAW_REFUNDED = "withdraw_Refunded";
    String EVENT_MESSAGE_TYPE_WITHDRAW_DENIED = "withdraw_Denied";

    //推送
    String MESSAGE_TYPE_NOTIFICATION = "notification_msg";
    //透传
    String MESSAGE_TYPE_DATA = "data_msg";
    //本地推送
    String MESSAGE_TYPE_LOCAL_PUSH = "local_push_msg";
    /**
     * Sits beside the notification, data and local-push type values stored under the message_type
     * key.
     */
    String MESSAGE_TYPE_RECALL_PUSH = "recall_push_msg";
    /**
     * Names of push channels; "FCM" matches the Firebase client used in this package.
     */
    String PUSH_CHANNEL_FCM = "FCM";
    String PUSH_CHANNEL_MIPUSH = "MIPUSH";
    String NOTIFICATION_TYPE_LOCAL = "NOTIFICATION_TYPE_LOCAL";
    // 邀请聊天
    String EVENT_MESSAGE_TYPE_PRIVATE_CHAT = "private_chat";
    // 直播裸聊
    String EVENT_MESSAGE_TYPE_LIVE_PRIVATE_CHAT = "live_private_chat";
    // 直播连麦
    String EVENT_MESSAGE_TYPE_LIVE_LIANMAI = "live_lianmai";
    // 打开活动页面
    String EVENT_MESSAGE_TYPE_ACTIVITY_DETAIL = "activity_detail";
    // 打开标签页面
    String EVENT_MESSAGE_TYPE_TAG_DETAIL = "tag_detail";
    // 打开个人信息页面
    String EVENT_MESSAGE_TYPE_PERSON_PAGE = "person_page";
    // 打开官方列表
    String EVENT_MESSAGE_TYPE_VIDEO_DETAIL = "official_detail";
    // 下载链接
    String EVENT_MESSAGE_TYPE_DOWNLOAD = "news";
    // 关注
    String EVENT_MESSAGE_TYPE_FOLLOW = "auto_follow";
    // 评论
    String EVENT_MESSAGE_TYPE_COMMENT = "auto_comment";
    // 点赞
    String EVENT_MESSAGE_TYPE_LIKE = "auto_like";
    // 视频@
    String EVENT_MESSAGE_TYPE_ATMENTION = "auto_atmention";
    // 创作者状态变化
    String EVENT_MESSAGE_TYPE_CREATOR_STATUS = "creator_status";
    // 创作者金币变化
    String EVENT_MESSAGE_TYPE_CREATOR_COIN = "creator_coin";
    // 我关注的人发布新的视频
    String EVENT_MESSAGE_TYPE_NEW_VIDEO ="auto_following_video";
    //未知
    String EVENT_MESSAGE_TYPE_UNKNOWN ="unknown";


    int PUSH_LOCAL_MESSAGE_ID = 10000;
    String EVENT_MESSAGE_MI_ID = "mi.message_id";
    String EVENT_MESSAGE_ID = "event_message_id";
    /**
     * Same literal as the raw "message_type" key FCMMessagingService writes in its extras path, so
     * every delivery path sets one key.
     */
    String EVENT_XY_MESSAGE_TYPE = "message_type";
    String EVENT_XY_MESSAGE_TAG = "xy_message_tag";
    String EVENT_XY_MESSAGE_ID = "unique_messageid";
    String EVENT_XY_PUSH_TYPE = "push_type";
    String EVENT_TODO_CODE = "event_todo_code";
    String EVENT_TODO_CONTENT = "event_todo_content";
    String EVENT_PUSH_JSON ="push_json";
    String PUSH_LOCAL_ACTION = "close_local_notification_action";
    String LORLAVIA_IM_CHANNEL = "lorlavia_im_channel";
    String LORLAVIA_PUSH_LOCAL_CHANNEL = "lorlavia_push_local_channel";
    String LORLAVIA_DEFAULT_CHANNEL = "lorlavia_default_channel";

    //google push id
    String EVENT_FCM_NOTIFICATION_MESSAGE_ID = "google.message_id";


    /**
     * Declares no methods and is only passed to setPendingIntentCallback.
     */
    interface IPendingIntentCallback {
    }

    void init(Context context);

    String getPushToken();

    void showLocalNotification(Context context, NotificationMessage notificationMessage, long broadcastTimeStamp, boolean isFromBroadcastReceiver);

    Notification getLocalNotification(Context context, NotificationMessage notificationMessage, Bitmap bmpNotification, boolean hasSound);

    void showNotification(Application application, NotificationMessage notificationMessage, boolean clearable, boolean ignoreNotificationid);

    void clearNotification(Context context);

    /**
     * Takes a HashSet, while GrowNotificaitonMgr accepts any Set.
     */
    void setPushTags(HashSet<String> mPushTags);

    void removePushTags(HashSet<String> mPushTags);

    void setPendingIntentCallback(IPendingIntentCallback callback);

    String checkPushType(int messageType);
}
