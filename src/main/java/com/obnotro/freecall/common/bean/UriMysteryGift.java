/*
 * Read-only url with the dialog width and height; with no setters, unset numbers stay 0 and the
 * url null.
 */
package com.obnotro.freecall.common.bean;

/** The mystery-gift web page and the size of its dialog, read from the app config. */
public class UriMysteryGift {
    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
