/*
 * Custom RongCloud message content, tagged app:GiftMsg with flag 3, that holds three strings:
 * giftName, giftPic and giftNum. encode and the byte[] constructor exchange them as a UTF-8 JSON
 * object addressed by key, so the key order there does not matter. writeToParcel and the Parcel
 * constructor exchange them by position instead. The no-arg constructor leaves all three null for
 * the setters to fill.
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

@MessageTag(value = "app:GiftMsg", flag = 3)
public class GiftMessage extends MessageContent {

    //礼物信息
    private String giftName, giftPic, giftNum;

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            // org.json omits any null field, so a gift with only giftName set encodes as
            // {"giftName":...} and decodes with the other two fields null.
            jsonObj.put("giftName", getGiftName());
            jsonObj.put("giftPic", getGiftPic());
            jsonObj.put("giftNum", getGiftNum());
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

    public String getGiftName() {
        return giftName;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public String getGiftPic() {
        return giftPic;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }

    public void setGiftPic(String giftPic) {
        this.giftPic = giftPic;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The Parcel order is name, num, pic, unlike the JSON order of name, pic, num; the Parcel
        // constructor has to follow this list, not the JSON one.
        ParcelUtils.writeToParcel(parcel, giftName);
        ParcelUtils.writeToParcel(parcel, giftNum);
        ParcelUtils.writeToParcel(parcel, giftPic);
    }

    public static final Parcelable.Creator<GiftMessage> CREATOR =
            new Parcelable.Creator<GiftMessage>() {
                @Override
                public GiftMessage createFromParcel(Parcel source) {
                    return new GiftMessage(source);
                }

                @Override
                public GiftMessage[] newArray(int size) {
                    return new GiftMessage[size];
                }
            };

    public GiftMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Each key is checked on its own, so a payload missing one field still fills the
            // others.
            if (jsonObj.has("giftName")) {
                setGiftName(jsonObj.optString("giftName"));
            }
            if (jsonObj.has("giftPic")) {
                setGiftPic(jsonObj.optString("giftPic"));
            }
            if (jsonObj.has("giftNum")) {
                // giftNum is kept as text; if a sender wrote a JSON number such as 3, optString
                // still yields the string "3".
                setGiftNum(jsonObj.optString("giftNum"));
            }
        } catch (JSONException e) {
        }
    }

    public GiftMessage() {

    }

    public GiftMessage(Parcel parcel) {
        // same order as writeToParcel
        this.giftName = ParcelUtils.readFromParcel(parcel);
        this.giftNum = ParcelUtils.readFromParcel(parcel);
        this.giftPic = ParcelUtils.readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
