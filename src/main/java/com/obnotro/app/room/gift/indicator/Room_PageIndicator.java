/*
 * Page indicator contract that also receives page-change callbacks; it is bound to a RecyclerView,
 * with setters for column count, current item and listener, plus a data-refresh call.
 */
package com.obnotro.app.room.gift.indicator;

import androidx.recyclerview.widget.RecyclerView;

public interface Room_PageIndicator extends Room_OnPageChangeListener {
    void setCurrentItem(int item);

    void setOnPageChangeListener(Room_OnPageChangeListener listener);

    void setPageColumn(int column);

    void setRecyclerView(RecyclerView recyclerview);

    void setRecyclerView(RecyclerView recyclerview, int initialPosition);

    void notifyDataSetChanged();
}
