/*
 * Serializable tag whose natural order is its sort value.
 */
package com.obnotro.app.room.room.data;

import java.io.Serializable;

public class TagBean implements Serializable, Comparable<TagBean> {

    public String id;
    public String name;
    public Integer sort;

    @Override
    public int compareTo(TagBean o) {
        // Orders by sort alone, ascending; a null sort on either bean throws NullPointerException,
        // so every bean in a sorted list needs sort set.
        return this.sort.compareTo(o.sort);
    }
}
