/*
 * Serializable event that wraps a SparseIntArray handed to its constructor; toString embeds the
 * array's own text form.
 */
package com.obnotro.app.room.event;

import android.util.SparseIntArray;

import java.io.Serializable;

public class MsgMicroSpeak implements Serializable {
    /**
     * Held by reference, so later writes to the array by its owner are visible through this event.
     */
    public SparseIntArray sparseIntArray;

    public MsgMicroSpeak(SparseIntArray sparseIntArray) {
        this.sparseIntArray = sparseIntArray;
    }

    @Override
    public String toString() {
        return "MsgMicroSpeak{" +
                "sparseIntArray=" + sparseIntArray +
                '}';
    }
}
