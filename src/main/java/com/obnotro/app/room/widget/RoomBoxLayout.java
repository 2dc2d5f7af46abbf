/*
 * A text view that writes the treasure box state from a pushed message as a single line.
 */
package com.obnotro.app.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obnotro.freecall.message.pojo.BoxLevleMessage;

/** The room treasure box: its level and the energy gathered towards the next one. */
public class RoomBoxLayout extends TextView {
    public RoomBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshBoxLevel(BoxLevleMessage msg) {
        if (msg == null) return;
        // For level 3 with 40 of 100 energy the text reads "Lv.3 40/100"; a null message leaves
        // the previous text.
        setText("Lv." + msg.curBoxLevel + " " + msg.curEnergy + "/" + msg.boxLevelEnergy);
    }
}
