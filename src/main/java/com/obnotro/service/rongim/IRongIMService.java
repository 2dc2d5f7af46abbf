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
     * A fixed user id used for system messages; other code can compare against this constant to
     * tell system senders from real users.
     */
    String systemId = "999999999";

    void init(Context application);

    void setSystemUserInfo();

    /**
     * 连接融云
     *
     * @param token
     */
    void connection(String token);

    void notifyAnchor(String fromUserId, String toUserId, String name, String roomId, int source);

    /**
     * 重新设置头像和姓名
     */
    void refreshUserInfo(String uid, String nickName, String head);

    /**
     * Parameters are final, so an implementation may capture them in a provider callback.
     */
    void setUserInfoProvider(final String uid, final String nickName, final String head);

    Fragment getConversationListFragment();

    /**
     * 启动聊天会话
     */
    void startConversation(Activity activity, String name, String userId);

    /**
     * Takes a message id next to the content, so a send can be tied back to a RobotMessageInfo
     * msgId.
     */
    void sendRobotZText(String msgContent, String msgId);

    void sendSystemMessage();

    /**
     * 插入一条系统文本
     *
     * @param text
     */
    void insertSystemMessage(String text);

    /**
     * 发送tips文本消息
     */
    void sendTipContent(String uid, String context);

    /**
     * 插入一条客服文本消息
     */
    void insertFeedBackMessage(String content);

    /**
     * 插入一条Vip系统消息
     */
    void inserVipMessage(String content);

    /**
     * 插入一条连麦消息
     */
    void insertLinkMessage(boolean isUnlock,String roomId,String userName);

    /**
     * 发送一条连麦消息
     */
    void sendLinkMessage(String msgId,String roomId,String userName);

    /**
     * 插入一条解锁消息
     */
    void insertUnlockMessage(String userName);

    /**
     * 发送一条礼物消息
     */
    void sendGiftMessage(String userId,String giftNum,String giftId,String giftName);

    /**
     * 插入一条文本
     */
    void insertTextMessage(boolean isSend,String userName,String msg);

    /**
     * 显示融云页后显示进入房间弹窗
     */
    public void showAfterCallEnterRoom(String userId,String roomId);

    /**
     * 提示 明星已经回复了您的消息
     */
    void showIMPop();

    /**
     * 告诉服务器 用户已经阅读了这条messageId的消息
     */
    void userReadAngleMessage(String angleUserId,String messageId);

    /**
     * 判断用户是否在消息黑名单中
     */
    void isBlock(String angleUserId,BlockListener mBlockCallback);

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
     * Paired with getSysPic for showing the sender behind systemId.
     */
    String getSysName();
    String getSysPic();

}
