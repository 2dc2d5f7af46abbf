/*
 * Callback contract for page scroll-state changes and for selecting a page by position.
 */
package com.obnotro.app.room.gift.indicator;

public interface Room_OnPageChangeListener {
    void onPageScrollStateChanged(int state);

    void onPageSelected(int position);
}
