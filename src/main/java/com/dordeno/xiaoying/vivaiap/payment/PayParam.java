/*
 * Holds the fields of one payment request and can be passed between components as a Parcelable.
 * Callers usually fill it through Builder, which needs a client key and resource id up front and
 * defaults refresh to true; build() passes every field to the public constructor. The builder does
 * not set extra data. Each built instance starts with an empty Bundle that callers fill through
 * getExtra(). writeToParcel and the Parcel constructor must keep the same field order, because
 * CREATOR rebuilds instances by reading the fields back in sequence.
 */
package com.dordeno.xiaoying.vivaiap.payment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PayParam implements Parcelable {

    private String clientKey;
    private final String resId;
    private String title;
    private String description;
    private int amount;
    private String type;
    private String channel;
    private String userId;
    private String currency;
    private String country;
    private boolean refresh;
    /**
     * getExtra returns this Bundle itself, so entries the caller adds are written out with the
     * object when it is parceled.
     */
    private Bundle extra;

    public PayParam(String clientKey, String resId, String title,
                    String description, int amount, String type, String channel, String userId,
                    String currency, String country, boolean refresh) {
        this.clientKey = clientKey;
        this.resId = resId;
        this.title = title;
        this.description = description;
        this.amount = amount;
        this.type = type;
        this.channel = channel;
        this.userId = userId;
        this.currency = currency;
        this.country = country;
        this.refresh = refresh;
        // Starts empty, so getExtra on an instance built here never returns null.
        extra = new Bundle();
    }

    public int getAmount() {
        return amount;
    }

    public String getChannel() {
        return channel;
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public Bundle getExtra() {
        return extra;
    }

    public String getResId() {
        return resId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isRefresh() {
        return refresh;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. The Parcel constructor reads these twelve values in
        // exactly this sequence, and reordering either side would shift every later field.
        dest.writeString(clientKey);
        dest.writeString(resId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(amount);
        dest.writeString(type);
        dest.writeString(channel);
        dest.writeString(userId);
        dest.writeString(currency);
        dest.writeString(country);
        // The boolean goes out as a byte of 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte((byte) (refresh ? 1 : 0));
        dest.writeBundle(extra);
    }
    
    public PayParam(Parcel in) {
        this.clientKey = in.readString();
        this.resId = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.amount = in.readInt();
        this.type = in.readString();
        this.channel = in.readString();
        this.userId = in.readString();
        this.currency = in.readString();
        this.country = in.readString();
        this.refresh = in.readByte() != 0;
        // This class's own loader is passed so that Parcelable values stored in extra can be
        // unmarshalled.
        this.extra = in.readBundle(getClass().getClassLoader());
    }

    /**
     * Android uses this to rebuild a PayParam from a Parcel and to allocate arrays of it.
     */
    public static final Creator<PayParam> CREATOR = new Creator<PayParam>() {
        @Override
        public PayParam createFromParcel(Parcel in) {
            return new PayParam(in);
        }

        @Override
        public PayParam[] newArray(int size) {
            return new PayParam[size];
        }
    };

    public static class Builder {
        private String clientKey;
        private String resId;
        private String title;
        private String description;
        private int amount;
        private String type;
        private String channel;
        private String userId;
        private String currency;
        private String country;
        /**
         * Defaults to true. If no setter is called, amount stays 0 and the string fields stay
         * null.
         */
        private boolean refresh = true;

        /**
         * The client key and resource id are the only required inputs, and every setter returns
         * this for chaining.
         */
        public Builder(String clientKey, String resId) {
            this.clientKey = clientKey;
            this.resId = resId;
        }

        /**
         * Each call creates a new PayParam with its own empty extra, so one builder can produce
         * several independent requests.
         */
        public PayParam build() {
            return new PayParam(clientKey, resId, title, description, amount, type, channel, userId,
                    currency, country, refresh);
        }

        /**
         * Set the payment amount.
         *
         * @param amount payment amount.
         * @return this.
         */
        public Builder setAmount(int amount) {
            this.amount = amount;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setRefresh(boolean refresh) {
            this.refresh = refresh;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }

}
