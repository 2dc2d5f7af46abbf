/*
 * Handles each incoming IM message in order. It forwards the message to RongCustomMessageManager,
 * caches the sender's profile in the local database, and then may show a popup. The popup appears
 * only when a live top activity exists that is neither a conversation screen nor LiveActivity, and
 * when the connection is more than six seconds old. Text, voice and image messages open a floating
 * bubble through RobotMessagePushWindow. Host-invitation messages open a dialog through
 * PelvobexService, and any other content type shows nothing.
 */
package io.rong.imkit.helper;

import android.app.Activity;
import android.text.TextUtils;

import app.service.ServiceLocator;

import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.service.db.DBService;
import com.obnotro.service.pelvobex.PelvobexService;

import io.rong.imkit.bean.UserHostInvitationMessageBean;
import io.rong.imkit.custommessage.UserHostInvitationMessage;
import io.rong.imkit.rongim.ConversationActivity;
import io.rong.imkit.unuiprovider.RongCustomMessageManager;
import io.rong.imkit.widget.RobotMessagePushWindow;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class IMMsgHelper {



    public static long mlastTime;

    /**
     * Inserts the sender's id, portrait and name only when a portrait string exists and the
     * database has no row for that id, so an existing row is never overwritten.
     */
    private static void insertRongUserInfo(Message message) {
        if (message != null
                && message.getContent() != null
                && message.getContent().getUserInfo() != null) {
            UserInfo userInfo = message.getContent().getUserInfo();
            // A missing portrait URI becomes null, which the isEmpty check below treats the same
            // as an empty string.
            String portrait = userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString();
            if (!TextUtils.isEmpty(portrait) && ServiceLocator.get(DBService.class).queryUserInfo(userInfo.getUserId()) == null) {
                ServiceLocator.get(DBService.class).insertRongUserInfo(userInfo.getUserId(), portrait, userInfo.getName());
            }
        }
    }

    /**
     * 处理收到的消息
     */
    public static void onReceived(Message message, long mConnectTime) {
        // This call comes before any early return, so it runs for every message, including those
        // that show no popup.
        RongCustomMessageManager.getDate(message);
        //把用户信息存入数据库
        insertRongUserInfo(message);
        Activity topActivity = AppManager.getAppManager().getTopActivity();
        // A finishing or destroyed activity cannot host the popup, and inside a conversation
        // screen the message is already visible.
        if (topActivity != null && !topActivity.isFinishing() && !topActivity.isDestroyed() && !(topActivity instanceof ConversationActivity)) {
            // Example: connected at 10,000 ms and received at 15,000 ms gives 5,000 < 6,000, so
            // nothing shows; received at 16,500 ms gives 6,500, so the popup may show.
            if (System.currentTimeMillis() - mConnectTime < 1000 * 6L) {
                //连接的6s内，不展示悬浮窗
                return;
            }

            // The match is on the simple class name string, so only a class named exactly
            // LiveActivity is excluded.
            if(topActivity.getClass().getSimpleName().equals("LiveActivity")){
                //直播间也不弹窗
                return ;
            }

            //弹弹窗
            showRobotMessagePushDialog(message);
        }

    }


    private static void sendBehavior(Message message) {
    }




    /**
     * A bubble is shown only if the content carries user info. Text shows its body, while voice
     * and image show the fixed labels "[Voice]" and "[Photo]".
     */
    private static void showRobotMessagePushDialog(Message message) {
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof VoiceMessage || messageContent instanceof ImageMessage || messageContent instanceof TextMessage) {
            //气泡弹窗
            UserInfo userInfo = messageContent.getUserInfo();
            if (userInfo != null) {
                if (messageContent instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) messageContent;
                    RobotMessagePushWindow.getInstance().showPushWindow(userInfo, textMessage.getContent());
                } else if (messageContent instanceof VoiceMessage) {
                    RobotMessagePushWindow.getInstance().showPushWindow(userInfo, "[Voice]");
                } else if (messageContent instanceof ImageMessage) {
                    RobotMessagePushWindow.getInstance().showPushWindow(userInfo, "[Photo]");
                }
            }
        }else if(messageContent instanceof UserHostInvitationMessage){
            // The invitation data comes from the message's extra JSON, and the dialog opens only
            // if parsing succeeds and guildUserId is non-empty.
            UserHostInvitationMessageBean invitationMessageBean = JsonUtil.parseDataC(((UserHostInvitationMessage) messageContent).getExtra(), UserHostInvitationMessageBean.class);
            if(invitationMessageBean!=null && !TextUtils.isEmpty(invitationMessageBean.guildUserId)){
                ServiceLocator.get(PelvobexService.class).showUserHostDialog(invitationMessageBean.guildUserId, invitationMessageBean.guildAppId, invitationMessageBean.guildUid, invitationMessageBean.guildNickname, invitationMessageBean.guildHeadImg);
            }
        }
    }







}
