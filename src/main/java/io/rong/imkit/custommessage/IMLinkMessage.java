/*
 * Custom RongCloud message content, tagged app:IMLinkMsg, that carries four strings: channel,
 * contentType, imageHeadUrl and ohterVsId. encode and the byte[] constructor exchange them as a
 * UTF-8 JSON object keyed by those names. writeToParcel and the Parcel constructor exchange them
 * by position, in a different order. The no-arg constructor leaves all four null for the setters,
 * and any change to the field set must be made in all four of these places.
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

@MessageTag(value = "app:IMLinkMsg")
@DestructionTag
public class IMLinkMessage extends MessageContent {

    //用户连接的频道
    private String channel;
    //用户的性别和类型
    private String contentType;
    //用户头像
    private String imageHeadUrl;
    //用户视频通话ID
    private String ohterVsId;

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("channel", getChannel());
            jsonObj.put("contentType", getContentType());
            jsonObj.put("imageHeadUrl", getImageHeadUrl());
            // The key is spelled ohterVsId in the JSON too, so the peer must use that same
            // spelling; org.json drops any null value instead of writing it.
            jsonObj.put("ohterVsId", getOhterVsId());
        } catch (JSONException e) {
            LogUtil.loge("JSONException", e.getMessage());
        }

        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getChannel() {
        return channel;
    }

    public String getContentType() {
        return contentType;
    }

    public String getImageHeadUrl() {
        return imageHeadUrl;
    }

    public String getOhterVsId() {
        return ohterVsId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setImageHeadUrl(String imageHeadUrl) {
        this.imageHeadUrl = imageHeadUrl;
    }

    public void setOhterVsId(String ohterVsId) {
        this.ohterVsId = ohterVsId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The Parcel order is channel, contentType, ohterVsId, imageHeadUrl, which differs from
        // the JSON order; the Parcel constructor reads in this same order.
        ParcelUtils.writeToParcel(parcel, getChannel());
        ParcelUtils.writeToParcel(parcel, getContentType());
        ParcelUtils.writeToParcel(parcel, getOhterVsId());
        ParcelUtils.writeToParcel(parcel, getImageHeadUrl());
    }

    public static final Parcelable.Creator<IMLinkMessage> CREATOR =
            new Parcelable.Creator<IMLinkMessage>() {
                @Override
                public IMLinkMessage createFromParcel(Parcel source) {
                    return new IMLinkMessage(source);
                }

                @Override
                public IMLinkMessage[] newArray(int size) {
                    return new IMLinkMessage[size];
                }
            };

    /**
     * Reading in any other order would silently swap values such as ohterVsId and imageHeadUrl,
     * since both are plain strings and the parcel stores no names.
     */
    public IMLinkMessage(Parcel parcel) {
        setChannel(ParcelUtils.readFromParcel(parcel));
        setContentType(ParcelUtils.readFromParcel(parcel));
        setOhterVsId(ParcelUtils.readFromParcel(parcel));
        setImageHeadUrl(ParcelUtils.readFromParcel(parcel));
    }

    public IMLinkMessage(byte[] data) {
        String jsonStr = new String(data, StandardCharsets.UTF_8);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Keys are checked one by one; for example, {"channel":"c1"} sets only channel and
            // leaves the other three null.
            if (jsonObj.has("channel")) {
                setChannel(jsonObj.optString("channel"));
            }

            if (jsonObj.has("contentType")) {
                setContentType(jsonObj.optString("contentType"));
            }

            if (jsonObj.has("imageHeadUrl")) {
                setImageHeadUrl(jsonObj.optString("imageHeadUrl"));
            }

            if (jsonObj.has("ohterVsId")) {
                setOhterVsId(jsonObj.optString("ohterVsId"));
            }

        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so a malformed payload leaves all
            // four fields null.
            e.printStackTrace();
        }

    }

    public IMLinkMessage() {

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
