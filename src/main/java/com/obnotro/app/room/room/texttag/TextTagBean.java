package com.obnotro.app.room.room.texttag;

import java.io.Serializable;

/** The text label an anchor pins on the live room, with its place as fractions of the screen. */
public class TextTagBean implements Serializable {
    public String text;
    public float x;
    public float y;
}
