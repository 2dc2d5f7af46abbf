/*
 * Carries the outcome of a payment for one resource id: a code, a message, a success flag, a
 * refresh flag and an extra Bundle, and it can be passed between components as a Parcelable. The
 * two shorter constructors fill in a default. A success flag alone gives code -1, and a code alone
 * marks the result as failed.
 */
package com.dordeno.xiaoying.vivaiap.payment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PayResult implements Parcelable {

    private final int code;
    private final String message;
    private final boolean success;
    private final String resId;
    /**
     * No constructor sets this. It stays true unless setRefresh changes it, and it is kept when
     * the result is parceled.
     */
    private boolean refresh = true;
    private Bundle extra;

    public PayResult(boolean success, String resId, String message) {
        this(success, -1, resId, message);
    }

    public PayResult(int code, String resId, String message) {
        this(false, code, resId, message);
    }

    public PayResult(boolean success, int code, String resId, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.resId = resId;
        // Starts empty, so callers can add entries through getExtra before sending.
        extra = new Bundle();
    }

    public int getCode() {
        return code;
    }

    public Bundle getExtra() {
        return extra;
    }

    public String getMessage() {
        return message;
    }

    public String getResId() {
        return resId;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    @Override
    public String toString() {
        return "PayResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", success=" + success +
                ", refresh=" + refresh +
                ", extra=" + extra +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor. The booleans are written as
        // bytes of 1 or 0.
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeByte((byte) (this.success ? 1 : 0));
        dest.writeString(this.resId);
        dest.writeByte((byte) (this.refresh ? 1 : 0));
        dest.writeBundle(this.extra);
    }
    
    public PayResult(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        // Any non-zero byte counts as true.
        this.success = in.readByte() != 0;
        this.resId = in.readString();
        this.refresh = in.readByte() != 0;
        // This class's loader is passed so that Parcelable values held in extra can be rebuilt.
        this.extra = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<PayResult> CREATOR = new Creator<PayResult>() {
        @Override
        public PayResult createFromParcel(Parcel in) {
            return new PayResult(in);
        }
        
        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };
}
