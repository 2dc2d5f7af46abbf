/*
 * Serializable pair of an int drawableId and a desc string, both set by the only constructor; the
 * fields stay public and mutable.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class AnchorTagBean implements Serializable {

    public int drawableId;
    public String desc;

    public AnchorTagBean(int drawableId, String desc){
        this.drawableId = drawableId;
        this.desc = desc;
    }
}
