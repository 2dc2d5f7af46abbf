/*
 * One wheel slot: it pairs an ImageView and a TextView with a position, while type, num, imgUrl
 * and sort are filled in after construction.
 */
package com.obnotro.freecall.home.home.data;

import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;

public class LuckBean implements Serializable {

    public int type;
    public int num;
    public String imgUrl;
    public ImageView iv;
    public TextView tv;
    public int position;//转盘的位置需要和后台定义的对应
    public int sort;

    public LuckBean(ImageView iv, TextView tv,  int position) {
        this.iv = iv;
        this.tv = tv;
        this.position = position;
    }
}
