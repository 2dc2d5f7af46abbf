/*
 * Single-method callback that is handed the FloatRootView when it moves.
 */
package com.obnotro.app.room.room.floatroom.listener;

import com.obnotro.app.room.room.floatroom.FloatRootView;

public interface FloatMoveListener {
    void onMove(FloatRootView view);
}
