/*
 * Callback for showing the lucky wheel or music layer with a type code.
 */
package com.obnotro.app.room.room.poplevel;

import android.view.View;

public interface LevelControlListener {

    void showLuckyWheelByType(View contentView, int type);

    void showMusicByType(View contentView, int type);
}
