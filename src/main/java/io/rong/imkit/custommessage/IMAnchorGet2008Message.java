/*
 * Custom RongCloud message content, tagged app:AnchorGet2008, that carries a single string named
 * extra. encode writes {"extra": ...} as UTF-8 bytes, and the byte[] constructor reads that key
 * back. writeToParcel and the Parcel constructor pass the same string by position. The no-arg
 * constructor starts with extra null.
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
@MessageTag(value = "app:AnchorGet2008")
@DestructionTag
public class IMAnchorGet2008Message extends MessageContent {

    /**
     * Null by default; only setExtra or a decode that finds the key assigns it.
     */
    private String extra;

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            // org.json removes keys whose value is null, so an empty message encodes as {}.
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

    public static final Parcelable.Creator<IMAnchorGet2008Message> CREATOR =
            new Parcelable.Creator<IMAnchorGet2008Message>() {
                @Override
                public IMAnchorGet2008Message createFromParcel(Parcel source) {
                    return new IMAnchorGet2008Message(source);
                }

                @Override
                public IMAnchorGet2008Message[] newArray(int size) {
                    return new IMAnchorGet2008Message[size];
                }
            };

    public IMAnchorGet2008Message(byte[] data) {

        String jsonStr = new String(data, StandardCharsets.UTF_8);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
        } catch (JSONException e) {
            // Parse errors are printed and swallowed, so a corrupted payload yields an instance
            // with extra null rather than an exception.
            e.printStackTrace();
        }

    }

    public IMAnchorGet2008Message() {

    }

    public IMAnchorGet2008Message(Parcel parcel) {
        // Must stay in step with writeToParcel, which writes exactly one string.
        setExtra(ParcelUtils.readFromParcel(parcel));

    }

    @Override
    public int describeContents() {
        // Returns zero because nothing in the parcel is a file descriptor.
        return 0;
    }
}
