/*
 * Serializable, multi-type list entry for one sign-in day, with counts and a state code that
 * defaults to "2".
 */
package com.obnotro.freecall.home.home.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class SignBean implements Serializable, MultiItemEntity {
    public static final int typeNomal = 0;
    public static final int typeDay7 = 1;
    public int dayNum = 0; // 1 · 7 , num
    public String dayName = "DAY";
    public String num;
    public String state = "2";  //1 已领取 ；2 未达标， 不可领取 ; 3 可领取
    public int mixCardNum;
    public int panNum;

    @Override
    public int getItemType() {
        // Only day 7 gets typeDay7; a dayNum of 3 or the default 0 gives typeNomal.
        return dayNum==7 ? typeDay7 : typeNomal;
    }
}
