/*
 * Centered tab for a pending PK invite or match. Callers push the countdown text through
 * timeInterval and reset it with clearInfo.
 */
package com.obnotro.app.room.rook_pk;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The small tab shown while an invite (1) or a random match (0) waits; shows the seconds left. */
public class RoomPkWaitView extends TextView {
    public interface OnHandUpListener {
        void handUp();
    }

    /**
     * -1 means no wait is in progress; startWait stores the type and clearInfo puts -1 back.
     */
    private int waitType = -1;

    public RoomPkWaitView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void startWait(int type) {
        waitType = type;
    }

    public void timeInterval(String time) {
        setText(time);
    }

    public void clearInfo() {
        waitType = -1;
        setText("");
    }

    public void setOnHandUpListener(OnHandUpListener listener) {
        // Replaces any earlier click listener, and listener must be non-null because a tap calls
        // it unchecked.
        setOnClickListener(v -> listener.handUp());
    }
}
