/*
 * Represents a message that carries no data of its own. encode always emits the UTF-8 bytes of
 * "{}", and the byte[] constructor ignores its input. Parcelling writes nothing, and CREATOR
 * returns a fresh empty instance without reading the parcel. Any two instances are therefore
 * interchangeable.
 */
package io.rong.imkit.custommessage;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * 系统消息
 */
@MessageTag(value = "app:SystemMessage", flag = 3)
public class SystemMessage extends MessageContent {

    /**
     * No payload: the type alone carries the meaning, so the body is "{}".
     */
    @Override
    public byte[] encode() {
        return "{}".getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Empty on purpose of matching createFromParcel, which reads no bytes.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    public static final Parcelable.Creator<SystemMessage> CREATOR =
            new Parcelable.Creator<SystemMessage>() {
                @Override
                public SystemMessage createFromParcel(Parcel source) {
                    return new SystemMessage();
                }

                @Override
                public SystemMessage[] newArray(int size) {
                    return new SystemMessage[size];
                }
            };

    public SystemMessage() {
    }

    /**
     * Received bytes are not parsed, so extra JSON keys are lost.
     */
    public SystemMessage(byte[] data) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
