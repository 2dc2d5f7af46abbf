/*
 * A room gift built on GiftBean, adding the raw extra JSON, a subtype and a bubble image URL, with
 * helpers that classify the gift.
 */
package com.obnotro.app.room.gift;

import android.text.TextUtils;

import org.json.JSONObject;

import whh.gift.bean.GiftBean;

/** A room gift: the 1:1 GiftBean plus the room fields (extra, subType, bubble art). */
public class Room_GiftBean extends GiftBean {
    public String extra;
    public String subType;
    public String ninePatchUrl;

    public boolean isLuckGift() {
        // True only when extendType is exactly 13.
        return extendType == 13;
    }

    /** 1 when extra holds luckyGiftType 1, else 0 (as PropDetailBean reads giftExtra). */
    public int getLuckType() {
        if (!TextUtils.isEmpty(extra)) {
            try {
                // Any value other than 1, a missing key or JSON that fails to parse (which only
                // prints the stack trace) gives 0.
                if (new JSONObject(extra).optInt("luckyGiftType") == 1) return 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    // The codes of these three kinds appear nowhere in the tree; no gift is taken for one of them.
    public boolean isWeeklyGift() {
        return false;
    }

    public boolean isActivityGift() {
        return false;
    }

    public boolean isFloatGift() {
        return false;
    }
}
