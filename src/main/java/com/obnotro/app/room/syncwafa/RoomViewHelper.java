package com.obnotro.app.room.syncwafa;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obnotro.app.room.room.OnItemClickListener;
import com.obnotro.app.room.room.RoomData;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.setting.RoomModeSettingDialog;
import com.obnotro.app.room.room.setting.RoomSettingActivity;
import com.obnotro.app.room.widget.GuideJoinRoomPop;

/** The room screen's info sheet, owner menu (edit, password, seats, settings), announcement and join guide. */
public class RoomViewHelper {
    private static final long GUIDE_DELAY_MS = 30_000;
    private final AppCompatActivity activity;
    private OnRoomItemClickListener onRoomItemClickListener;
    private RoomInfoPopupWindowView roomInfoView;
    private GuideJoinRoomPop guideJoinRoomPop;
    private CountDownTimer countDownTimer;

    public interface OnRoomItemClickListener {
        void onRoomItemClick(MemberBean memberBean, int position);
    }

    public RoomViewHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setOnRoomItemClickListener(OnRoomItemClickListener listener) {
        onRoomItemClickListener = listener;
    }

    public void loadRoomInfo(String roomId, RoomAo roomAo, RoomBean roomBean) {
        if (activity.isFinishing()) return;
        roomInfoView = new RoomInfoPopupWindowView(activity, roomId, roomAo, roomBean);
        roomInfoView.setOnItemClickListener(new OnItemClickListener<MemberBean>() {
            @Override
            public void onItemClickListener(MemberBean memberBean, int position) {
                if (onRoomItemClickListener != null) onRoomItemClickListener.onRoomItemClick(memberBean, position);
            }
        });
        roomInfoView.show();
    }

    public void showRoomManager(View anchor) {
        Room_ShowManagerPopWindow pop = new Room_ShowManagerPopWindow(activity);
        pop.setEditManagerClickListener(() -> activity.startActivity(new Intent(activity, Room_EditRoomView.class)));
        pop.setSetPwdClickListener(() -> new Room_PasswordView(activity).show());
        pop.setRoomTypeChangeListener(() -> new RoomModeSettingDialog(activity).show());
        pop.setRoomDataClickListener(() -> activity.startActivity(new Intent(activity, RoomSettingActivity.class)));
        pop.showSelectDialog(anchor);
    }

    public void editNotify() {
        RoomData data = RoomManager.getInstance().getRoomData();
        new Room_AnnouncePopView(activity, data.isOwnerOrAdmin(), data.getRoomBean().announcement).show();
    }

    public void showGuideJoinRoomPop() {
        RoomData data = RoomManager.getInstance().getRoomData();
        if (activity.isFinishing() || !data.unJoin()) return;
        if (guideJoinRoomPop == null) guideJoinRoomPop = new GuideJoinRoomPop(activity, data.getRoomBean().roomId);
        guideJoinRoomPop.show();
    }

    public void showGuideJoinRoomPop2() {
        stopCountDownTime();
        countDownTimer = new CountDownTimer(GUIDE_DELAY_MS, GUIDE_DELAY_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                showGuideJoinRoomPop();
            }
        }.start();
    }

    public void stopCountDownTime() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void destroyView() {
        stopCountDownTime();
        if (roomInfoView != null && roomInfoView.isShowing()) roomInfoView.dismiss();
        if (guideJoinRoomPop != null && guideJoinRoomPop.isShowing()) guideJoinRoomPop.dismiss();
    }
}
