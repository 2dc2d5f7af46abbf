/*
 * Defines a message type with no payload, so every instance is identical. encode always returns
 * the two bytes of "{}". The byte[] constructor and CREATOR both build an empty instance and
 * discard whatever they are given. writeToParcel writes nothing.
 */
package io.rong.imkit.custommessage;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * 机器人消息
 */
@MessageTag(value = "app:RobotMessage")
public class RobotMessage extends MessageContent {

    /**
     * No payload: the type alone carries the meaning, so the body is "{}".
     */
    @Override
    public byte[] encode() {
        return "{}".getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Writes nothing; createFromParcel reads nothing back to match.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    public static final Parcelable.Creator<RobotMessage> CREATOR =
            new Parcelable.Creator<RobotMessage>() {
                @Override
                public RobotMessage createFromParcel(Parcel source) {
                    return new RobotMessage();
                }

                @Override
                public RobotMessage[] newArray(int size) {
                    return new RobotMessage[size];
                }
            };

    public RobotMessage() {
    }

    /**
     * Ignores data entirely, so any fields sent along are dropped.
     */
    public RobotMessage(byte[] data) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
