/*
 * Serializable holder pairing a coins string with a selection flag, both set through the
 * constructor.
 */
package com.app.activitylib.coins;

import java.io.Serializable;

public class CoinsBean implements Serializable {

    public String coins;
    public boolean isChecked;

    public CoinsBean(String coins, boolean isChecked) {
        this.coins = coins;
        this.isChecked = isChecked;
    }
}
