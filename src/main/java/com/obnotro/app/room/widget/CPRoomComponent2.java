/*
 * Supplies one step of a guide overlay through the guideview Component interface: it inflates the
 * step layout and labels it from the room's mic mode. The anchor, fit position and zero offsets
 * are constants that the library reads to place the view.
 */
package com.obnotro.app.room.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.binioter.guideview.Component;

import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;

public class CPRoomComponent2 implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        //这里只修改引导页的文字
        View view = inflater.inflate(R.layout.layout_cp_room_component_1, null);
        TextView tv_guide1 = (TextView) view.findViewById(R.id.tv_guide_1);
        // takeMicMode 0 labels this step "2/3" and any other mode labels it "3/4".
        if (RoomManager.getInstance().getRoomData().getRoomBean().takeMicMode
                == 0) {
            tv_guide1.setText("2/3");
        } else {
            tv_guide1.setText("3/4");
        }
        return view;
    }

    @Override
    public int getAnchor() {
        return 5;
    }

    @Override
    public int getFitPosition() {
        return 4;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;

    }
}
