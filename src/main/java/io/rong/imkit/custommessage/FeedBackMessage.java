/*
 * Custom RongCloud message content, tagged app:FeedBackMsg with flag 3, that carries one string
 * named content. encode renders it as a UTF-8 JSON object, and the byte[] constructor reads the
 * same key back. The Parcel pair moves the string between Android components. The no-arg
 * constructor leaves content null for setContent to fill.
 */
package io.rong.imkit.custommessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.obnotro.freecall.common.util.LogUtil;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:FeedBackMsg", flag = 3)
public class FeedBackMessage extends MessageContent {

    private String content;


    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            // Under org.json rules a null content removes the key, giving {}, and decoding that
            // leaves content null.
            jsonObj.put("content", getContent());
        } catch (JSONException e) {
            LogUtil.loge("JSONException", e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelUtils.writeToParcel(parcel, content);
    }

    public static final Parcelable.Creator<FeedBackMessage> CREATOR =
            new Parcelable.Creator<FeedBackMessage>() {
                @Override
                public FeedBackMessage createFromParcel(Parcel source) {
                    return new FeedBackMessage(source);
                }

                @Override
                public FeedBackMessage[] newArray(int size) {
                    return new FeedBackMessage[size];
                }
            };

    public FeedBackMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // The has() check keeps content null for a missing key; without it, optString would
            // store an empty string.
            if (jsonObj.has("content")) {
                setContent(jsonObj.optString("content"));
            }

        } catch (JSONException e) {
        }
    }

    public FeedBackMessage() {

    }

    public FeedBackMessage(Parcel parcel) {
        // Reads the one string that writeToParcel wrote, so a new field has to be added to both
        // methods at the same position.
        this.content = ParcelUtils.readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }
}
