/*
 * Generic click callback delivering the clicked item and its position.
 */
package com.obnotro.app.room.room;

public interface OnItemClickListener<T> {

    void onItemClickListener(T t, int position);
}
