// Stand-in for the RongCloud SDK (not served): a built-in message body.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "sdk:Image", flag = 3)
public class ImageMessage extends MessageContent {
    private String mRemoteUri;
    private String mExtra;
    private boolean destruct;
    private long destructTime = 10;

    /** An image already stored at remoteUri. */
    public static ImageMessage obtain(Uri remoteUri) {
        ImageMessage m = new ImageMessage();
        m.mRemoteUri = remoteUri == null ? null : remoteUri.toString();
        return m;
    }

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(str(data));
            mRemoteUri = o.optString("imageUri", null);
            mExtra = o.optString("extra", null);
            destruct = o.optBoolean("burn");
            destructTime = o.optLong("burnDuration", 10);
        } catch (Exception ignored) {
        }
    }

    public Uri getRemoteUri() { return mRemoteUri == null ? null : Uri.parse(mRemoteUri); }

    public String getExtra() { return mExtra; }

    public void setExtra(String extra) { mExtra = extra; }

    public boolean isDestruct() { return destruct; }

    public void setDestruct(boolean destruct) { this.destruct = destruct; }

    /** Seconds the receiver sees it once read. */
    public long getDestructTime() { return destructTime; }

    @Override public byte[] encode() {
        try {
            return new JSONObject().put("imageUri", mRemoteUri).put("extra", mExtra).put("burn", destruct)
                    .put("burnDuration", destructTime).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel out, int flags) { out.writeByteArray(encode()); }

    static String str(byte[] data) { return data == null ? "{}" : new String(data, StandardCharsets.UTF_8); }
}
