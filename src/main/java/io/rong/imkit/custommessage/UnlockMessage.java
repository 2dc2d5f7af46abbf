/*
 * Models a message with no fields: encode always returns the two bytes of "{}", and the byte[]
 * constructor throws its argument away. writeToParcel writes nothing, and CREATOR builds a new
 * empty instance without touching the parcel. Every instance behaves identically.
 */
package io.rong.imkit.custommessage;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * 解锁消息
 */
@MessageTag(value = "app:UnlockMessage", flag = 3)
public class UnlockMessage extends MessageContent {

    /**
     * No payload: the type alone carries the meaning, so the body is "{}".
     */
    @Override
    public byte[] encode() {
        return "{}".getBytes(StandardCharsets.UTF_8);
    }

    /**
     * No data is written, and createFromParcel reads none, so the two stay in step.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    public static final Parcelable.Creator<UnlockMessage> CREATOR =
            new Parcelable.Creator<UnlockMessage>() {
                @Override
                public UnlockMessage createFromParcel(Parcel source) {
                    return new UnlockMessage();
                }

                @Override
                public UnlockMessage[] newArray(int size) {
                    return new UnlockMessage[size];
                }
            };

    public UnlockMessage() {
    }

    /**
     * The argument is ignored; nothing sent in the payload survives decoding.
     */
    public UnlockMessage(byte[] data) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
