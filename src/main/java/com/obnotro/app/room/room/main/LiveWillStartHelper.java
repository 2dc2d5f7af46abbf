/*
 * Shows a "live will start" countdown overlay over a room view, from a ViewStub that the
 * constructor inflates, so the helper must be built before any show or hide call. showOrHideView
 * reads the room state, and for viewers it either hides the overlay or starts it with the seat's
 * countdown. showLiveWillStart swaps the background and the start button depending on whether the
 * user owns the room, then loads a blurred room avatar into the background. It then runs a
 * one-second CountDownTimer that updates the label and hides the overlay when the countdown ends.
 * finish cancels the shared timer.
 */
package com.obnotro.app.room.room.main;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.CamdyImageView;

public class LiveWillStartHelper {
    private View rootView;
    public CountDownTimer countDownTimer;

    public LiveWillStartHelper(View v) {
        this.rootView = v;
        ((ViewStub) v.findViewById(R.id.viewStub_live_start)).inflate();
    }

    private void hideLiveWillStart() {
        rootView.findViewById(R.id.con_livestart).setVisibility(View.GONE);
    }


    public void finish() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void pkStart() {
        hideLiveWillStart();
    }

    /**
     * Owners see the start button instead of the background, though the blurred avatar is still
     * loaded into that hidden background view.
     */
    public void showLiveWillStart(int time) {
        if (RoomManager.getInstance().getRoomData().isRoomOwner()) {
            rootView.findViewById(R.id.iv_live_will_star_bg).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_start_instantly).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.iv_live_will_star_bg).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_start_instantly).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.con_livestart).setVisibility(View.VISIBLE);
        CamdyImageView bgView = rootView.findViewById(R.id.iv_live_will_star_bg);
        ImageUtils.onBlurCover(RoomManager.getInstance().getRoomData().getRoomBean().avatarUrl, bgView, 3, 10);
        final TextView tv_time_will_start = (TextView) rootView.findViewById(R.id.tv_time_will_start);
        tv_time_will_start.setText(time + "s");


        // Any previous timer is cancelled so that two countdowns never both write the label and
        // hide the overlay.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }


        // For example, time 5 gives a 5000 ms countdown with ticks about every second.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4998 ms left shows "4s".
                tv_time_will_start.setText(millisUntilFinished / 1000 + "s");

            }

            @Override
            public void onFinish() {
                rootView.findViewById(R.id.con_livestart).setVisibility(View.GONE);
            }
        };

        countDownTimer.start();
    }

    /**
     * In PK the overlay is hidden, and for the room owner this method changes nothing.
     */
    public void showOrHideView() {
        if (RoomManager.getInstance().cpRoomIsPk()) {
            hideLiveWillStart();
        } else if (!RoomManager.getInstance().getRoomData().isRoomOwner()) {
            MicroBean anchorPicedMicoBean = RoomManager.getInstance().getRoomData().getAnchorPicedMicoBean();
            // The overlay shows only for seat status 1 with a countdown above zero, so a countdown
            // of 0 or a missing seat bean hides it.
            if (anchorPicedMicoBean != null && anchorPicedMicoBean.status == 1) {
                int countDown = anchorPicedMicoBean.liveCountDown;
                if (countDown > 0) {
                    showLiveWillStart(countDown);
                } else {
                    hideLiveWillStart();
                }
            } else {
                hideLiveWillStart();
            }
        }
    }
}
