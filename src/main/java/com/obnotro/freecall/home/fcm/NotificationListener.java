/*
 * Callback contract stored by GrowNotificaitonMgr: token refreshes and messages arrive on the main
 * thread, while tag-setting failures arrive on the setPushTags worker thread.
 */
package com.obnotro.freecall.home.fcm;

public interface NotificationListener {

    /**
     *
     * 当推送有更新时，会收到这个回调；
     * @param token 更新后的token
     *
     */
    void onTokenRefresh(String token);
    /**
     * 设置push tag失败时，会收到这个回调
     */
    void onErrorSetPush(String tag);
    /**
     * push消息到达时会收到这个回调
     *
     */
    void onMessageReceived(NotificationMessage notificationMessage);

}
