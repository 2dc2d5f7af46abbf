/*
 * Custom RongCloud message content, tagged app:badgeAward, that carries a single string named
 * extra. encode writes it as a UTF-8 JSON object, and the byte[] constructor parses it back.
 * writeToParcel and the Parcel constructor move the same string through Android parcels. Each
 * encode/decode pair must agree on the key or the field order, or the value is lost in transit.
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

@MessageTag(value = "app:badgeAward")
@DestructionTag
public class BadgeGetMessage extends MessageContent {

    /**
     * Null until it is set or decoded, and left null when the incoming JSON lacks the key.
     */
    private String extra;

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            // org.json drops a key whose value is null, so an unset extra encodes as {} and
            // decodes back as null.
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

    public static final Parcelable.Creator<BadgeGetMessage> CREATOR =
            new Parcelable.Creator<BadgeGetMessage>() {
                @Override
                public BadgeGetMessage createFromParcel(Parcel source) {
                    return new BadgeGetMessage(source);
                }

                @Override
                public BadgeGetMessage[] newArray(int size) {
                    return new BadgeGetMessage[size];
                }
            };

    public BadgeGetMessage(byte[] data) {

        String jsonStr = new String(data, StandardCharsets.UTF_8);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
        } catch (JSONException e) {
            // Malformed bytes still produce a message object, only with extra left null.
            e.printStackTrace();
        }
    }

    public BadgeGetMessage(Parcel parcel) {
        setExtra(ParcelUtils.readFromParcel(parcel));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
