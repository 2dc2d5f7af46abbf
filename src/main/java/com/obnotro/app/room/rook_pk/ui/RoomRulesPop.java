/*
 * Bottom popup showing the PK rules layout at a fixed height of 242 dp converted to pixels;
 * tapping its close icon dismisses it. RoomPkInvitePop opens it from its rule icon, anchored at
 * the bottom of the activity.
 */
package com.obnotro.app.room.rook_pk.ui;

import android.content.Context;
import android.view.View;

import com.obnotro.app.room.R;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.BottomPop;

public class RoomRulesPop extends BottomPop {
    public RoomRulesPop(Context context) {
        super(context, false);
    }

    @Override
    public void afterInit(View view) {
        View  ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_room_rule_pk;
    }

    @Override
    public int setHeight() {
        return ScreenUtil.dpToPx(242);
    }


}
