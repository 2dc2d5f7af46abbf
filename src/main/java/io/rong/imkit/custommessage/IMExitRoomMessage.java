/*
 * Custom RongCloud message content, tagged app:IMExitRoom, whose only payload is a string named
 * extra. encode serializes it as a UTF-8 JSON object, and the byte[] constructor restores it.
 * writeToParcel and the Parcel constructor handle the Android parcel form of the same value.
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

//双方有人退出即可加下定义的消息
@MessageTag(value = "app:IMExitRoom")
@DestructionTag
public class IMExitRoomMessage extends MessageContent {

    /**
     * Null until it is set or read from incoming JSON that has the key.
     */
    private String extra;

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("extra", getExtra());
        } catch (JSONException e) {
            LogUtil.loge("JSONException", e.getMessage());
        }

        // For example, extra "x" becomes the UTF-8 bytes of {"extra":"x"}, while a null extra
        // gives {}.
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

    public static final Parcelable.Creator<IMExitRoomMessage> CREATOR =
            new Parcelable.Creator<IMExitRoomMessage>() {
                @Override
                public IMExitRoomMessage createFromParcel(Parcel source) {
                    return new IMExitRoomMessage(source);
                }

                @Override
                public IMExitRoomMessage[] newArray(int size) {
                    return new IMExitRoomMessage[size];
                }
            };

    public IMExitRoomMessage(byte[] data) {

        String jsonStr = new String(data, StandardCharsets.UTF_8);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // The has() check keeps extra null for a missing key; optString alone would store an
            // empty string.
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
        } catch (JSONException e) {
            // On malformed input the exception is printed and the object is still constructed,
            // with extra null.
            e.printStackTrace();
        }

    }

    public IMExitRoomMessage(Parcel parcel) {
        // A single read that pairs with the single write in writeToParcel.
        setExtra(ParcelUtils.readFromParcel(parcel));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
