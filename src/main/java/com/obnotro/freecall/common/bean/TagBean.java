/*
 * Lets tags be sorted by their sort number, lowest first.
 */
package com.obnotro.freecall.common.bean;

import java.io.Serializable;

public class TagBean implements Serializable, Comparable<TagBean> {

    public Integer sort;
    public String tag;
    public String num;
    @Override
    public int compareTo(TagBean o) {
        // Throws NullPointerException if either sort is null.
        return sort.compareTo(o.sort);
    }
}
