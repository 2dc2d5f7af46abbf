/*
 * Custom RongCloud message content, tagged app:IMAcceptLink, with a single string payload named
 * extra. The JSON pair (encode and the byte[] constructor) and the Parcel pair (writeToParcel and
 * the Parcel constructor) each round-trip that one value. Its only constructors take encoded bytes
 * or a Parcel.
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

// 主播接受连接成功通知消息
@MessageTag(value = "app:IMAcceptLink")
@DestructionTag
public class IMAcceptLinkMessage extends MessageContent {

    /**
     * Null unless it is set, or unless the decoded JSON held the key.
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

        // Returns the UTF-8 bytes of the JSON text; an unset extra gives the bytes of {} because
        // org.json drops null values.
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

    public static final Parcelable.Creator<IMAcceptLinkMessage> CREATOR =
            new Parcelable.Creator<IMAcceptLinkMessage>() {
                @Override
                public IMAcceptLinkMessage createFromParcel(Parcel source) {
                    return new IMAcceptLinkMessage(source);
                }

                @Override
                public IMAcceptLinkMessage[] newArray(int size) {
                    return new IMAcceptLinkMessage[size];
                }
            };

    public IMAcceptLinkMessage(byte[] data) {
        String jsonStr = new String(data, StandardCharsets.UTF_8);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
        } catch (JSONException e) {
            // Bad input is printed to stderr and ignored, and the message keeps extra null.
            e.printStackTrace();
        }

    }

    public IMAcceptLinkMessage(Parcel parcel) {
        // A single read that mirrors the single write in writeToParcel.
        setExtra(ParcelUtils.readFromParcel(parcel));
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel contains no file descriptors.
        return 0;
    }
}
