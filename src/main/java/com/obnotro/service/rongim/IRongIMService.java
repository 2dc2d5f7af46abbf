/*
 * Declares the messaging contract behind the class named in its ServiceName annotation, covering
 * setup, connection, conversation screens, inserted and sent messages, blacklist handling and
 * unread-count observers. Most methods return nothing, so an outcome such as a block check reaches
 * the caller through a BlockListener. init takes a Context and connection takes a token, and the
 * interface itself does not enforce calling one before the other.
 */
package com.obnotro.service.rongim;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import app.core.service.ServiceName;
import app.base.core.im.BlockListener;

import java.io.Serializable;

/**
 * 融云相关逻辑接口
 */
@ServiceName("io.rong.imkit.api.IRongIMServiceImp")
public interface IRongIMService extends Serializable {
    /**
     * A fixed id kept as the text 999999999, not a number, and shared by all users of the
     * interface.
     */
    String systemId = "999999999";

    void init(Context context);

    void setSystemUserInfo();

    /**
     * 连接融云
     *
     * @param token
     */
    void connection(String token);

    void notifyAnchor(String userId, String targetAppId, String targetUserId, String msg, int type);

    /**
     * 重新设置头像和姓名
     */
    void refreshUserInfo(String vsId, String nickName, String headUrl);

    void setUserInfoProvider(final String vsId, final String nickName, final String headUrl);

    Fragment getConversationListFragment();

    /**
     * 启动聊天会话
     */
    void startConversation(Activity activity, String userId, String title);

    void sendRobotZText(String targetId, String text);

    void sendSystemMessage();

    /**
     * 插入一条系统文本
     *
     * @param userId
     */
    void insertSystemMessage(String userId);

    /**
     * 发送tips文本消息
     */
    void sendTipContent(String userId, String text);

    /**
     * 插入一条客服文本消息
     */
    void insertFeedBackMessage(String userId);

    /**
     * 插入一条Vip系统消息
     */
    void inserVipMessage(String content);

    /**
     * 插入一条连麦消息
     */
    void insertLinkMessage(boolean isSend,String targetId,String channel);

    /**
     * 发送一条连麦消息
     */
    void sendLinkMessage(String channel,String targetId,String type);

    /**
     * 插入一条解锁消息
     */
    void insertUnlockMessage(String userId);

    /**
     * 发送一条礼物消息
     */
    void sendGiftMessage(String giftNum,String giftPic,String giftName,String targetId);

    /**
     * 插入一条文本
     */
    void insertTextMessage(boolean isSend,String targetId,String text);

    /**
     * 显示融云页后显示进入房间弹窗
     */
    public void showAfterCallEnterRoom(String headUrl,String nickName);

    /**
     * 提示 明星已经回复了您的消息
     */
    void showIMPop();

    /**
     * 告诉服务器 用户已经阅读了这条messageId的消息
     */
    void userReadAngleMessage(String messageId,String angleUserId);

    /**
     * 判断用户是否在消息黑名单中
     */
    void isBlock(String angleUserId,BlockListener mBlockCallback);

    /**
     * addToBlacklist and removeFromBlacklist return nothing; isBlock with its BlockListener is the
     * only block query declared here.
     */
    void addToBlacklist(String angleUserId);

    void removeFromBlacklist(String angleUserId);

    void clear();

    /**
     * 获取角标数目
     */
    void addUnReadMessageCountChangedObserver();

    /**
     * 取消获取角标数目
     */
    void removeUnReadMessageCountChangedObserver();


    /**
     * getSysName and getSysPic return strings directly, unlike most members here, which hand
     * nothing back.
     */
    String getSysName();
    String getSysPic();

}
