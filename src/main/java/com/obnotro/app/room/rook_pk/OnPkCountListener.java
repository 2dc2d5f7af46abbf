/*
 * Callback pair for a countdown: repeated remaining-time ticks, then one completion call.
 */
package com.obnotro.app.room.rook_pk;

/** A countdown's seconds left, then its end. */
public interface OnPkCountListener {
    void timeInterval(long time);

    void complete();
}
