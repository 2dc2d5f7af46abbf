/*
 * Carries one optional text field under the JSON key "content". encode and the byte[] constructor
 * convert it to and from UTF-8 JSON bytes. writeToParcel and the Parcel constructor, reached
 * through CREATOR, move the same field through a Parcel. The two routes do not depend on each
 * other, but each must read what it writes. JSON errors are logged and suppressed.
 */
package io.rong.imkit.custommessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.obnotro.freecall.common.util.LogUtil;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通话记录消息
 */
@MessageTag(value = "app:LiveMsg", flag = 3)
public class LiveMessage extends MessageContent {

    /**
     * Sole payload field, written as JSON key "content" and as the only parcel entry.
     */
    private String content;

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            // A null content omits the key, giving the payload "{}".
            jsonObj.put("content", getContent());
        } catch (JSONException e) {
            // Only logged, so the bytes returned still reflect whatever the object holds.
            LogUtil.loge("JSONException", e.getMessage());
        }

        // Content "hi" gives the UTF-8 bytes of {"content":"hi"}.
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }


    public String getContent() {
        return content;
    }

    /**
     * Any string or null is stored as given, with no checks.
     */
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // One string only, matching the single read in the Parcel constructor.
        ParcelUtils.writeToParcel(parcel, getContent());
    }

    /**
     * Android unparcels through this public static field named CREATOR; createFromParcel delegates
     * to the Parcel constructor, and newArray just allocates.
     */
    public static final Parcelable.Creator<LiveMessage> CREATOR =
            new Parcelable.Creator<LiveMessage>() {
                @Override
                public LiveMessage createFromParcel(Parcel source) {
                    return new LiveMessage(source);
                }

                @Override
                public LiveMessage[] newArray(int size) {
                    return new LiveMessage[size];
                }
            };

    public LiveMessage() {
    }

    public LiveMessage(byte[] data) {

        // Decoded with UTF-8 to match encode; invalid sequences become replacement characters.
        String jsonStr = new String(data, StandardCharsets.UTF_8);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Without the key, content stays null; malformed JSON is only logged and also leaves it
            // null.
            if (jsonObj.has("content")) {
                // optString renders non-string values as text, so {"content":10} gives "10".
                setContent(jsonObj.optString("content"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public LiveMessage(Parcel parcel) {
        setContent(ParcelUtils.readFromParcel(parcel));

    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }
}
