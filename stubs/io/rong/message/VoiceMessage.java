// Stand-in for the RongCloud SDK (not served): a built-in message body.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "sdk:Voice", flag = 3)
public class VoiceMessage extends MessageContent {
    private String uri;
    private int duration;
    private String extra;

    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage m = new VoiceMessage();
        m.uri = uri == null ? null : uri.toString();
        m.duration = duration;
        return m;
    }

    public VoiceMessage() {
    }

    public VoiceMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(str(data));
            uri = o.optString("uri", null);
            duration = o.optInt("duration");
            extra = o.optString("extra", null);
        } catch (Exception ignored) {
        }
    }

    public Uri getUri() { return uri == null ? null : Uri.parse(uri); }

    public int getDuration() { return duration; }

    @Override public byte[] encode() {
        try {
            return new JSONObject().put("uri", uri).put("duration", duration).put("extra", extra).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel out, int flags) { out.writeByteArray(encode()); }

    static String str(byte[] data) { return data == null ? "{}" : new String(data, StandardCharsets.UTF_8); }
}
