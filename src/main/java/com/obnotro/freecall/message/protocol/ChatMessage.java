/*
 * Serializes a chat message to JSON and sends it under the chat type code, so AbsMessage
 * TEA-encrypts it. Only content is set by the constructor; the room, sender and display fields
 * come through setters or direct field access before parse().
 */
package com.obnotro.freecall.message.protocol;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage extends AbsMessage {
    //房间类型

    public static final int CHAT_ROOM_TYPE_1V1 = 0; // 1V1房
    public static final int CHAT_ROOM_TYPE_VOICE = 1; // 连麦房
    public static final int CHAT_ROOM_TYPE_LIVE = 2; // 直播间

    public String content;
    public String roomId;
    //排除的userId
    public String excludeId;
    //用户所在app的id
    public String appId;

    public int roomType;
    public String msgType;
    public String nickname;
    public String vip;

    public String getAppId() {
        return appId;
    }

    public String getContent() {
        return content;
    }

    public String getExcludeId() {
        return excludeId;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getRoomType() {
        return roomType;
    }

    public String getVip() {
        return vip;
    }

    public ChatMessage(String content) {
        this.content = content;
    }

    @Override
    public int getCode() {
        return Constants.HEADER_BIT_CODE_CHAT;
    }

    @Override
    public byte[] parseBody() {
        byte[] byteBody;
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt drops string fields that are null, while roomType is boxed and always
            // written. For example, setting only content yields a body holding content and
            // roomType 0.
            jsonObject.putOpt("content", this.content);
            jsonObject.putOpt("roomId", this.roomId);
            jsonObject.putOpt("excludeId", this.excludeId);
            jsonObject.putOpt("appId", this.appId);
            jsonObject.putOpt("roomType", this.roomType);
            jsonObject.putOpt("msgType", this.msgType);
            jsonObject.putOpt("vip", this.vip);
            jsonObject.putOpt("nickname", this.nickname);
            // Non-ASCII content is encoded with the device's default charset.
            byteBody = jsonObject.toString().getBytes(Charset.defaultCharset());
        } catch (JSONException e) {
            e.printStackTrace();
            byteBody = null;
        }
        return byteBody;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setExcludeId(String excludeId) {
        this.excludeId = excludeId;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
