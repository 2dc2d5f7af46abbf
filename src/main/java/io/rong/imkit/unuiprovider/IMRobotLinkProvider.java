/*
 * Handles incoming robot-link IM messages that have no chat UI. It throttles them, parses the JSON
 * extra into a robot bean, filters by the foreground screen and the pay state, and then asks the
 * call service to start a robot live call. RongCustomMessageManager fills the inherited message
 * field before calling getData, and the throttled path reads that field, so that order matters.
 * The throttle time and the parsed bean live in static, process-wide state shared through
 * RobotMessageInfo.
 */
package io.rong.imkit.unuiprovider;

import android.app.Activity;
import android.text.TextUtils;

import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.google.gson.Gson;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.rongim.RobotMessageInfo;

import io.rong.imkit.api.IRongIMServiceImp;
import io.rong.imkit.custommessage.IMRobotLinkMessage;
import com.obnotro.service.rongim.RobotMessageInfo.RobotBean;
import io.rong.imlib.model.Message;

import java.util.HashMap;

public class IMRobotLinkProvider extends UnUIProvider<IMRobotLinkMessage> {



    private static long lastTime = 0;

    /**
     * 连接后 6 秒内、上次处理后 6 秒内不处理机器人消息
     */
    private void isRobotLinkMessage(IMRobotLinkMessage content) {
        // Example: connected at t=0, a message at 4000 ms is dropped; one at 7000 passes and sets
        // lastTime to 7000; one at 12000 is dropped (5000 < 6000); one at 13000 passes. Dropped
        // messages never move lastTime.
        if (System.currentTimeMillis() - IRongIMServiceImp.mConnectTime < 6000)
            return;
        if (System.currentTimeMillis() - lastTime < 6000)
            return;
        lastTime = System.currentTimeMillis();
        // Passes the inherited message field, not content, so it must already hold the Message
        // that carried this content.
        isRobotLinkMessage(message);

    }

    @Override
    public void getData(IMRobotLinkMessage messageContent) {
        isRobotLinkMessage(messageContent);
    }


    public static void isRobotLinkMessage(Message message) {
        Activity topActivity = AppManager.getAppManager().getTopActivity();
        if (topActivity == null || topActivity.isFinishing())
            return;
        if (topActivity.isDestroyed())
            return;
        String activitySimpleName = topActivity.getClass().getSimpleName();
        IMRobotLinkMessage content = (IMRobotLinkMessage) message.getContent();
        String extra = content.getExtra();
        // Gson gives null for a null or empty extra, which leads to the error event below. The
        // second parse gives RobotMessageInfo its own object, so later edits to dataBean never
        // reach the shared copy. The shared copy is replaced even when the message is filtered out
        // afterwards.
        RobotBean dataBean = new Gson().fromJson(extra, RobotBean.class);
        RobotMessageInfo.robotBean = new Gson().fromJson(extra, RobotMessageInfo.RobotBean.class);
        if (dataBean == null) {
            HashMap<String, String> params = new HashMap<>();
            if (content.getExtra() == null) {
                params.put("data", "data is null");
            } else {
                params.put("data", content.getExtra());
            }
            // 用户行为
            PelvobexUserBehaviorManager.getInstance().onKVEvent("IMRobotLinkMessageError", params);
            return;
        }
        //直播页面和vip页面 内购页面指定链接 不显示机器人通知消息
        if (activitySimpleName.equals("LiveActivity") || activitySimpleName.equals("VipActivity") ||
                activitySimpleName.equals("PurchaseActivity") ||
                (activitySimpleName.equals("CommonWebPage") && !dataBean.isRobotZ)) {
            return;
        }

        // Only non-empty values overwrite the shared fields, so an empty robotType keeps the value
        // from an earlier message.
        if (!TextUtils.isEmpty(dataBean.robotType)) {
            RobotMessageInfo.robotType = dataBean.robotType;
        }
        if (!TextUtils.isEmpty(dataBean.extendType)) {
            RobotMessageInfo.extendType = dataBean.extendType;
        }

        // The shared type fields are already updated when shouldBlock runs; the block applies only
        // while the pay switch is off.
        if (!ServiceLocator.getService(IPayService.class).isPaySwitch() && RobotMessageInfo.shouldBlock())
            return;

        if (dataBean.isRobotZ) {
            dataBean.robotStyleAbVersion = "2";
        }

        // 为空时回退到 message / headImg
        if (TextUtils.isEmpty(dataBean.privateVideoUrl)) {
            dataBean.privateVideoUrl = dataBean.message;
        }
        if (TextUtils.isEmpty(dataBean.privatePhotoUrl)) {
            dataBean.privatePhotoUrl = dataBean.headImg;
        }
        ServiceLocator.getService(IArgoraService.class).startLiveFromRobot(AppContextHolder.getContext(),
                message.getSenderUserId(), dataBean.privateVideoUrl, dataBean.privatePhotoUrl,
                dataBean.rejectNotify,
                dataBean.msgId, dataBean.angleUserId, dataBean.robotStyleAbVersion,
                false, message.getSenderUserId(), "", "");
    }

}
