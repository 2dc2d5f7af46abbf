/*
 * Centered text showing the description of the punishment whose option matches the given one.
 */
package com.obnotro.app.room.rook_pk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.obnotro.freecall.message.pojo.RoomPkInfoMsg;

import java.util.List;

/** Shows the punishment the loser drew: the entry whose option was chosen. */
public class PkPunishView extends TextView {
    public PkPunishView(Context context) {
        this(context, null);
    }

    public PkPunishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Shows the first entry whose option equals option. With a null list or no match the old text
     * stays; for example, options 1 and 2 with option 3 leave the text unchanged.
     */
    public void setPunishInfo(List<RoomPkInfoMsg.PunishBean> list, int option) {
        if (list == null) return;
        for (RoomPkInfoMsg.PunishBean bean : list) {
            if (bean.option == option) {
                setText(bean.desc);
                return;
            }
        }
    }
}
