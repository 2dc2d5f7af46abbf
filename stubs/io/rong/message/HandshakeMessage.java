// Stand-in for the RongCloud SDK (not served): a built-in message body.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "sdk:Handshake", flag = 0)
public class HandshakeMessage extends MessageContent {
    private String content;

    public HandshakeMessage(String content) { this.content = content; }

    public HandshakeMessage(byte[] data) {
        try {
            content = new JSONObject(str(data)).optString("content", null);
        } catch (Exception ignored) {
        }
    }

    public String getContent() { return content; }

    @Override public byte[] encode() {
        try {
            return new JSONObject().put("content", content).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel out, int flags) { out.writeByteArray(encode()); }

    static String str(byte[] data) { return data == null ? "{}" : new String(data, StandardCharsets.UTF_8); }
}
