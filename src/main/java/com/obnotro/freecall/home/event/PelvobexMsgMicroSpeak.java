/*
 * An event object holding the SparseIntArray reference it was given, without copying it.
 */
package com.obnotro.freecall.home.event;

import android.util.SparseIntArray;

public class PelvobexMsgMicroSpeak {
    public SparseIntArray sparseIntArray;

    public PelvobexMsgMicroSpeak(SparseIntArray sparseIntArray) {
        this.sparseIntArray = sparseIntArray;
    }
}
