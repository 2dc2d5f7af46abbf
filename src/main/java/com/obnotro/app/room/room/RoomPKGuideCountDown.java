/*
 * Schedules a one-shot PK guide prompt for the room owner. About three minutes after
 * startCountDown, if the fragment's activity is alive and the user still owns the same room, it
 * posts a RoomPkInviteMsg on the default EventBus.
 */
package com.obnotro.app.room.room;

import android.os.Handler;
import android.os.Looper;

import com.obnotro.app.room.room.main.CommonRoomFragment;
import com.obnotro.freecall.message.pojo.RoomPkInviteMsg;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/** After a while in one's own room, raises the same local PK guide event (invite type 999) as the GuidePkMsg push. */
public class RoomPKGuideCountDown {
    /**
     * 180,000 ms is three minutes.
     */
    private static final long DELAY_MS = 180_000;
    /**
     * The reference is weak so the pending callback does not keep a closed fragment reachable.
     */
    private final WeakReference<CommonRoomFragment> fragment;

    public RoomPKGuideCountDown(CommonRoomFragment fragment) {
        this.fragment = new WeakReference<>(fragment);
    }

    public void startCountDown() {
        if (!RoomManager.getInstance().getRoomData().isOwner()) return;
        // The room id is captured now so that switching rooms during the delay suppresses the
        // prompt.
        final String roomId = RoomManager.getInstance().getMyRoomId();
        // Each call schedules another independent callback, and nothing in this class removes
        // earlier ones.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            CommonRoomFragment f = fragment.get();
            if (f == null || f.getActivity() == null || f.getActivity().isFinishing()) return;
            if (!RoomManager.getInstance().getRoomData().isOwner() || !android.text.TextUtils.equals(roomId, RoomManager.getInstance().getMyRoomId())) return;
            RoomPkInviteMsg inviteMsg = new RoomPkInviteMsg();
            inviteMsg.inviteType = 999;
            EventBus.getDefault().post(inviteMsg);
        }, DELAY_MS);
    }
}
