/*
 * Builds a directed push frame: the sender's appId and userId plus oAppId, oUserId, msgType and
 * content become a JSON body sent under the orientation type code, so AbsMessage encrypts it.
 * Callers can use the static factory, which fills every field, logs the message and returns it
 * typed as AbsMessage ready for parse(). Alternatively they can use the constructor plus the
 * setters.
 */
package com.obnotro.freecall.message.protocol;

import com.viva.live.up.socket.core.utils.SLog;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定向推送
 */
public class OrientationMessage extends AbsMessage {
    /**
     * appId : 66
     * userId : 20006
     * oAppId : 66
     * oUserId : 10000
     * content : 222
     * msgType : 1
     */

    public String appId;
    public String userId;
    public String oAppId;
    public String oUserId;
    public String content;
    public int msgType;

    public String getAppId() {
        return appId;
    }

    public String getContent() {
        return content;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getUserId() {
        return userId;
    }

    public String getoAppId() {
        return oAppId;
    }

    public String getoUserId() {
        return oUserId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setoAppId(String oAppId) {
        this.oAppId = oAppId;
    }

    public void setoUserId(String oUserId) {
        this.oUserId = oUserId;
    }


    /**
     * Sets only the sender fields; until the setters run, oAppId, oUserId and content stay null
     * and msgType is 0.
     */
    public OrientationMessage(String appId, String userId) {
        this.appId = appId;
        this.userId = userId;
    }


    public static AbsMessage createOrientationMessage(String appId, String userId, String oAppId, String oUserId, int msgType, String content) {
        OrientationMessage message = new OrientationMessage(appId, userId);
        message.oAppId = oAppId;
        message.oUserId = oUserId;
        message.msgType = msgType;
        message.content = content;
        // Logs at warn level every time a message is built, using toString below, including its
        // content.
        SLog.w(message.toString());
        return message;
    }

    @Override
    public byte[] parseBody() {
        byte[] byteBody;
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt leaves out null strings, but msgType is always written, as 0 if it was never
            // set.
            jsonObject.putOpt("appId", this.appId);
            jsonObject.putOpt("userId", this.userId);
            jsonObject.putOpt("oAppId", this.oAppId);
            jsonObject.putOpt("oUserId", this.oUserId);
            jsonObject.putOpt("msgType", this.msgType);
            jsonObject.putOpt("content", this.content);
            byteBody = jsonObject.toString().getBytes(Charset.defaultCharset());
        } catch (JSONException e) {
            e.printStackTrace();
            byteBody = null;
        }
        return byteBody;
    }


    @Override
    public String toString() {
        // oAppId does not appear in this text.
        return "userId is "
                + userId + " appId is "
                + appId + " oUserId is "
                + oUserId + " msgType is "
                + msgType + " content is "
                + content;
    }

    @Override
    public int getCode() {
        // Code 5 is not the auth code, so the body is TEA-encrypted.
        return Constants.HEADER_BIT_CODE_ORIENTATION;
    }
}
