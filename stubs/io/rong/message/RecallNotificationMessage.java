// Stand-in for the RongCloud SDK (not served): a built-in message body.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "sdk:Recall", flag = 1)
public class RecallNotificationMessage extends MessageContent {
    private String operatorId;
    private long recallTime;
    private String originalObjectName;

    public RecallNotificationMessage(String operatorId, long recallTime, String originalObjectName) {
        this.operatorId = operatorId;
        this.recallTime = recallTime;
        this.originalObjectName = originalObjectName;
    }

    public RecallNotificationMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(str(data));
            operatorId = o.optString("operatorId", null);
            recallTime = o.optLong("recallTime");
            originalObjectName = o.optString("originalObjectName", null);
        } catch (Exception ignored) {
        }
    }

    public String getOperatorId() { return operatorId; }

    public long getRecallTime() { return recallTime; }

    public String getOriginalObjectName() { return originalObjectName; }

    @Override public byte[] encode() {
        try {
            return new JSONObject().put("operatorId", operatorId).put("recallTime", recallTime)
                    .put("originalObjectName", originalObjectName).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel out, int flags) { out.writeByteArray(encode()); }

    static String str(byte[] data) { return data == null ? "{}" : new String(data, StandardCharsets.UTF_8); }
}
