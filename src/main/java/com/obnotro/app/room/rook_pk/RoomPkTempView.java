/*
 * Compact centered label for a minimized PK; tapping it calls the OnHandUpListener, and it can
 * hold the current RoomPkInfoMsg.
 */
package com.obnotro.app.room.rook_pk;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.obnotro.app.room.R;
import com.obnotro.freecall.message.pojo.RoomPkInfoMsg;

/** The PK bar folded to a small tab; a tap unfolds it. */
public class RoomPkTempView extends TextView {
    public interface OnHandUpListener {
        void handUp();
    }

    private RoomPkInfoMsg roomPkInfoMsg;

    public RoomPkTempView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.str_room_pk);
    }

    public void setOnHandUpListener(OnHandUpListener listener) {
        // Each call replaces the click listener; listener must be non-null, since a tap calls it
        // unchecked.
        setOnClickListener(v -> listener.handUp());
    }

    public void setRoomPkInfoMsg(RoomPkInfoMsg roomPkInfoMsg) {
        this.roomPkInfoMsg = roomPkInfoMsg;
    }
}
