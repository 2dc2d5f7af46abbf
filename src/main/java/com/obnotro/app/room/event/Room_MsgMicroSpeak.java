/*
 * Event wrapping a SparseIntArray passed by reference; toString shows the array's own text for
 * logging.
 */
package com.obnotro.app.room.event;

import android.util.SparseIntArray;

public class Room_MsgMicroSpeak {
    public SparseIntArray sparseIntArray;

    public Room_MsgMicroSpeak(SparseIntArray sparseIntArray) {
        this.sparseIntArray = sparseIntArray;
    }

    @Override
    public String toString() {
        return "Room_MsgMicroSpeak{" +
                "sparseIntArray=" + sparseIntArray +
                '}';
    }
}
