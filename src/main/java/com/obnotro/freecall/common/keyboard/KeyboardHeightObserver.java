package com.obnotro.freecall.common.keyboard;

/**
 * Interface for any observable who wants to send events regarding change in its height
 */
public interface KeyboardHeightObserver {
    /**
     * The height is in whatever units the observable reports, together with its orientation.
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
