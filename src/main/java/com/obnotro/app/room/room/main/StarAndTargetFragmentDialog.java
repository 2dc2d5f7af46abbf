package com.obnotro.app.room.room.main;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.QueryTargetAo;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.app.room.room.data.TargetBean;
import com.obnotro.app.room.widget.Room_TargetView_NewAndWeek;
import com.obnotro.freecall.common.user.PelvobexUserModel;

import java.util.List;

/** Loads the room's star and target cards and opens them in Room_TargetView_NewAndWeek on the given tab. */
public class StarAndTargetFragmentDialog extends DialogFragment {

    public static StarAndTargetFragmentDialog newInstance(int tab) {
        StarAndTargetFragmentDialog dialog = new StarAndTargetFragmentDialog();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(false);
        QueryTargetAo ao = new QueryTargetAo();
        ao.userId = PelvobexUserModel.getUserId();
        ao.roomId = RoomManager.getInstance().getMyRoomId();
        RoomModel.getInstance().queryTargetInfo(ao, new RetrofitCallback<List<TargetBean>>() {
            @Override
            public void onSuccess(List<TargetBean> data) {
                if (!isAdded() || data == null) return;
                Room_TargetView_NewAndWeek view = Room_TargetView_NewAndWeek.newInstance(new Gson().toJson(data));
                view.position = getArguments() == null ? 0 : getArguments().getInt("tab");
                view.show(getParentFragmentManager(), "Room_TargetView_NewAndWeek");
                dismissAllowingStateLoss();
            }

            @Override
            public void onError(int code, String msg) {
                if (isAdded()) dismissAllowingStateLoss();
            }
        });
    }
}
