/*
 * Serializable gift record with an image URL, a double value and an int expire value.
 */
package com.app.activitylib.recharge;

import java.io.Serializable;

public class GiftBean implements Serializable {
    public String giftUrl;
    public double giftValue;
    public int expire;
}
