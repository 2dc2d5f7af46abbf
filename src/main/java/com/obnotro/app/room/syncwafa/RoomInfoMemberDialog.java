package com.obnotro.app.room.syncwafa;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obnotro.app.room.room.OnItemClickListener;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.MemberAo;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.RoomModel;

import java.util.List;

/** The room's joined members (count given by the info sheet); a tap hands the member to the listener. */
public class RoomInfoMemberDialog extends Dialog {
    private final int roomMembers;
    private final OnItemClickListener listener;
    private LinearLayout list;

    public RoomInfoMemberDialog(Context context, int roomMembers, OnItemClickListener listener) {
        super(context);
        this.roomMembers = roomMembers;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(getContext());
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scroll);
        TextView title = new TextView(getContext());
        title.setText(String.valueOf(roomMembers));
        list.addView(title);
        MemberAo ao = new MemberAo();
        ao.userId = RoomManager.getMyUserId();
        ao.roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
        ao.pageNo = 1;
        ao.pageSize = 100;
        RoomModel.getInstance().queryRoomMemberList(ao, new RetrofitCallback<List<MemberBean>>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(List<MemberBean> members) {
                if (members == null || !isShowing()) return;
                for (int i = 0; i < members.size(); i++) {
                    final MemberBean m = members.get(i);
                    final int pos = i;
                    TextView row = new TextView(getContext());
                    row.setText(m.userName);
                    row.setPadding(24, 16, 24, 16);
                    row.setOnClickListener(v -> {
                        if (listener != null) listener.onItemClickListener(m, pos);
                        dismiss();
                    });
                    list.addView(row);
                }
            }
        });
    }
}
