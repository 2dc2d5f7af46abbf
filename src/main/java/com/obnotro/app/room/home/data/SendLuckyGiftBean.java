/*
 * Response type of joinActivity, holding a single extra string.
 */
package com.obnotro.app.room.home.data;

import java.io.Serializable;

public class SendLuckyGiftBean implements Serializable {

    public String extra;
}
