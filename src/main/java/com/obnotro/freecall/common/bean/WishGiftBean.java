/*
 * Parcelable gift entry whose boxed fields may be null. The constructor reads the fields from a
 * Parcel in exactly the order writeToParcel writes them, and CREATOR lets the platform rebuild
 * instances and arrays from a Parcel.
 */
package com.obnotro.freecall.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A gift on a wish list: how many are wished and how many have been sent. */
public class WishGiftBean implements Parcelable {
    private String title;
    private String url;
    private Long price;
    private Integer num;
    private Integer send;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public Long getPrice() {
        return price;
    }

    public Integer getNum() {
        return num;
    }

    public Integer getSend() {
        return send;
    }

    protected WishGiftBean(Parcel in) {
        title = in.readString();
        url = in.readString();
        // readValue, paired with writeValue, keeps a null price, num or send as null, which
        // readLong or readInt could not.
        price = (Long) in.readValue(Long.class.getClassLoader());
        num = (Integer) in.readValue(Integer.class.getClassLoader());
        send = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order title, url, price, num, send must match the constructor's reads; swapping two
        // lines would assign values to the wrong fields or fail to read them.
        dest.writeString(title);
        dest.writeString(url);
        dest.writeValue(price);
        dest.writeValue(num);
        dest.writeValue(send);
    }

    @Override
    public int describeContents() {
        // No file descriptors in the fields, so no special contents flag.
        return 0;
    }

    public static final Creator<WishGiftBean> CREATOR = new Creator<WishGiftBean>() {
        @Override
        public WishGiftBean createFromParcel(Parcel in) {
            return new WishGiftBean(in);
        }

        @Override
        public WishGiftBean[] newArray(int size) {
            return new WishGiftBean[size];
        }
    };
}
