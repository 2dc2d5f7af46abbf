/*
 * Custom RongCloud message content, tagged app:FreeLink, whose whole payload is one string named
 * extra. The class round-trips that string through JSON bytes via encode and the byte[]
 * constructor. It also round-trips it through an Android Parcel via writeToParcel and the Parcel
 * constructor.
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

/**
 * 免费连接成功通知消息
 */
@MessageTag(value = "app:FreeLink")
@DestructionTag
public class FreeLinkMessage extends MessageContent {

    /**
     * The class only stores and forwards this string and never inspects what it contains.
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

        // Serialized as UTF-8 JSON: for example, extra "abc" becomes the bytes of {"extra":"abc"}.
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

    public static final Parcelable.Creator<FreeLinkMessage> CREATOR =
            new Parcelable.Creator<FreeLinkMessage>() {
                @Override
                public FreeLinkMessage createFromParcel(Parcel source) {
                    return new FreeLinkMessage(source);
                }

                @Override
                public FreeLinkMessage[] newArray(int size) {
                    return new FreeLinkMessage[size];
                }
            };

    public FreeLinkMessage(byte[] data) {

        String jsonStr = new String(data, StandardCharsets.UTF_8);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
        } catch (JSONException e) {
            // A parse failure is printed and swallowed, so the object still exists with extra left
            // null.
            e.printStackTrace();
        }

    }

    public FreeLinkMessage(Parcel parcel) {
        // Must read exactly one string, to match the single write in writeToParcel.
        setExtra(ParcelUtils.readFromParcel(parcel));

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
