/*
 * Builds a receipt message: parseBody serialises the stored msgId and the current time in
 * milliseconds as a JSON object in the default charset, and getCode returns the fixed message
 * code.
 */
package com.obnotro.freecall.message.protocol;

import com.viva.live.up.socket.core.utils.SLog;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回执消息，消息体为包含 msgId 和时间戳的 JSON
 */
public class ResMessage extends AbsMessage {

    public String msgId;

    public ResMessage(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public byte[] parseBody() {
        JSONObject object = new JSONObject();
        byte[] result = null;
        try {
            // putOpt skips the key when msgId is null, so the body then holds only the time.
            object.putOpt("msgId", msgId);
            object.putOpt("time", System.currentTimeMillis());
            result = object.toString().getBytes(Charset.defaultCharset());
        } catch (JSONException e) {
            e.printStackTrace();
            SLog.e("error when parseBody ------ ");
        }
        return result;
    }

    @Override
    public String toString() {
        return msgId;
    }

    @Override
    public int getCode() {
        return 0x8999;
    }
}
