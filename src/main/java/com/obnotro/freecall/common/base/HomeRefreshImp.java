/*
 * Implemented by pages that update the bottom tab icon; isTop says whether the page is at its top.
 */
package com.obnotro.freecall.common.base;

public interface HomeRefreshImp {
    void refreshBottomIcon(boolean isTop);
}
