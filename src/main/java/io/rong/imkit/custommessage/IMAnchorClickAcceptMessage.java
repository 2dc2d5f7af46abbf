/*
 * Custom RongCloud message content, tagged app:AnchorClickAccept, whose payload is one string
 * named extra. encode and the byte[] constructor carry it as a one-key UTF-8 JSON object.
 * writeToParcel and the Parcel constructor carry it as a single parcel string. Both the no-arg
 * constructor and a failed decode leave extra null.
 */
package io.rong.imkit.custommessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.obnotro.freecall.common.util.LogUtil;

import io.rong.common.ParcelUtils;
import io.rong.imlib.DestructionTag;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

// 连接成功通知消息
@MessageTag(value = "app:AnchorClickAccept")
@DestructionTag
public class IMAnchorClickAcceptMessage extends MessageContent {

    /**
     * Stays null when it is never set or when decoded JSON lacks the key.
     */
    private String extra;

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            // A null extra is dropped by org.json, so the bytes encode {} and decode back to null.
            jsonObj.put("extra", getExtra());
        } catch (JSONException e) {
            LogUtil.loge("JSONException", e.getMessage());
        }

        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelUtils.writeToParcel(parcel, getExtra());
    }

    public static final Parcelable.Creator<IMAnchorClickAcceptMessage> CREATOR =
            new Parcelable.Creator<IMAnchorClickAcceptMessage>() {
                @Override
                public IMAnchorClickAcceptMessage createFromParcel(Parcel source) {
                    return new IMAnchorClickAcceptMessage(source);
                }

                @Override
                public IMAnchorClickAcceptMessage[] newArray(int size) {
                    return new IMAnchorClickAcceptMessage[size];
                }
            };

    public IMAnchorClickAcceptMessage(byte[] data) {

        String jsonStr = new String(data, StandardCharsets.UTF_8);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("extra")) {
                // A key present with a numeric value still becomes text through optString; for
                // example, 5 becomes "5".
                setExtra(jsonObj.optString("extra"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Leaves extra null until setExtra fills it before encode.
     */
    public IMAnchorClickAcceptMessage() {

    }

    public IMAnchorClickAcceptMessage(Parcel parcel) {
        // Reads the one string that writeToParcel wrote; both methods must change together.
        setExtra(ParcelUtils.readFromParcel(parcel));

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
