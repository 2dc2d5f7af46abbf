/*
 * Single-method callback that is handed the FloatRootView on a click.
 */
package com.obnotro.app.room.room.floatroom.listener;

import com.obnotro.app.room.room.floatroom.FloatRootView;

public interface FloatClickListener {
    void onClick(FloatRootView view);
}
