/*
 * Serializable record of a view's hash-code string and its x, y position.
 */
package com.obnotro.app.room.gift;

import java.io.Serializable;

public class GiftPosition implements Serializable {
    public String viewhashCode;
    public int x;
    public int y;
}
