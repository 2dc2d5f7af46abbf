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
 * 目标奖励通知消息
 */
@MessageTag(value = "app:TargetRewardMessage")
@DestructionTag
public class TargetRewardMessage extends MessageContent {

    /**
     * Sole payload field, written as JSON key "extra" and as the only parcel entry.
     */
    private String extra;

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            // A null extra omits the key, giving the payload "{}".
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
        // One string only, matching the single read in the Parcel constructor.
        ParcelUtils.writeToParcel(parcel, getExtra());
    }

    public static final Parcelable.Creator<TargetRewardMessage> CREATOR =
            new Parcelable.Creator<TargetRewardMessage>() {
                @Override
                public TargetRewardMessage createFromParcel(Parcel source) {
                    return new TargetRewardMessage(source);
                }

                @Override
                public TargetRewardMessage[] newArray(int size) {
                    return new TargetRewardMessage[size];
                }
            };

    public TargetRewardMessage() {
    }

    public TargetRewardMessage(byte[] data) {

        String jsonStr = new String(data, StandardCharsets.UTF_8);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Without the key, extra stays null; malformed JSON is only logged and also leaves it
            // null.
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public TargetRewardMessage(Parcel parcel) {
        setExtra(ParcelUtils.readFromParcel(parcel));

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
