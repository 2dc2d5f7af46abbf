/*
 * Pulls robot-message metadata out of a received message. The message content is serialized with
 * Gson to JSON so its extra field can be read generically. Text and voice content use the key
 * "extra" and image content uses "mExtra". That string is then parsed as JSON and turned into a
 * RobotMessageBean. The result is null for other content types, for missing keys and for malformed
 * JSON; JSON errors are logged under the tag "RobotMsg".
 */
package io.rong.imkit.helper;

import com.google.gson.Gson;
import com.obnotro.freecall.common.util.LogUtil;

import io.rong.imkit.bean.RobotMessageBean;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageHelper {




    public static RobotMessageBean getLastRobotMessageBean(Message message) {
        MessageContent messageContent = null;
        RobotMessageBean messageBean = null;

        // A null content fails both instanceof checks, so the method returns null without parsing
        // anything.
        if (message.getContent() instanceof TextMessage || message.getContent() instanceof VoiceMessage) {
            messageContent = message.getContent();
            try {
                // Gson leaves out null fields by default, so a message with no extra has no such
                // key, and getString throws. That exception is caught below and the method returns
                // null.
                JSONObject jsonObject = new JSONObject(new Gson().toJson(messageContent));
                String extra = jsonObject.getString("extra");
                messageBean = getRobotMessageBean(messageBean, extra);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.loge("RobotMsg", "JSONException  " + e.getMessage());
            }

        } else if (message.getContent() instanceof ImageMessage) {
            messageContent = message.getContent();
            try {
                JSONObject jsonObject = new JSONObject(new Gson().toJson(messageContent));
                // Image content exposes its extra under the serialized field name "mExtra", not
                // "extra".
                String mExtra = jsonObject.getString("mExtra");
                messageBean = getRobotMessageBean(messageBean, mExtra);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.loge("RobotMsg", "JSONException  " + e.getMessage());
            }
        }
        return messageBean;

    }


    /**
     * The passed-in bean is returned unchanged when extra is null or when either required key is
     * absent; both callers pass null. A non-JSON extra throws JSONException to the caller.
     */
    private static RobotMessageBean getRobotMessageBean(RobotMessageBean messageBean, String extra) throws JSONException {
        if (extra != null) {
            JSONObject json = new JSONObject(extra);
            String msgId = null;
            String angleUserId = null;
            String robotType = null;
            String extendType = null;
            if (json.has("msgId")) {
                msgId = json.getString("msgId");
            }
            if (json.has("angleUserId")) {
                angleUserId = json.getString("angleUserId");
            }
            if (json.has("robotType")) {
                robotType = json.getString("robotType");
            }
            if (json.has("extendType")) {
                extendType = json.getString("extendType");
            }
            // msgId and angleUserId are required, while robotType and extendType may be null.
            // Example: {"msgId":"7","angleUserId":"u1"} yields a bean with msgId "7", angleUserId
            // "u1" and the other two fields null.
            if (msgId != null && angleUserId != null) {
                messageBean = new RobotMessageBean();
                messageBean.msgId = msgId;
                messageBean.angleUserId = angleUserId;
                messageBean.robotType = robotType;
                messageBean.extendType = extendType;
            }
        }
        return messageBean;
    }

}
