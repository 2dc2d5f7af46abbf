/*
 * PkPunishView with only the attribute constructor, as layout inflation needs; its behavior is
 * inherited unchanged.
 */
package com.obnotro.app.room.rook_pk.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The punishment line inside the PK bar. */
public class PkPunishResultView extends PkPunishView {
    public PkPunishResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
