/*
 * Queues users' ride animations and plays them one at a time in a single SVGA view. add2Queue
 * enqueues an entry and starts playback when idle. The player's onFinished callback fires after
 * the single loop set in the constructor and pulls the next entry; the view is hidden once the
 * queue runs dry. The playing flag keeps a second add from interrupting the animation on screen.
 */
package com.obnotro.app.room.widget;

import android.app.Activity;
import android.view.View;

import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.message.pojo.EnterRoom;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.LinkedList;

/** Plays the ride (SVGA) of each user entering the room, one after another, in the given view. */
public class CarScreenDialog implements SVGACallback {
    private final Activity activity;
    private final SVGAImageView svga;
    private final LinkedList<EnterRoom> queue = new LinkedList<>();
    private boolean playing;

    public CarScreenDialog(Activity activity, SVGAImageView svga) {
        this.activity = activity;
        this.svga = svga;
        svga.setLoops(1);
        svga.setCallback(this);
    }

    public void add2Queue(EnterRoom enterRoom) {
        // Entries without a ride address are dropped here, so the queue holds only entries that
        // can be loaded.
        if (enterRoom == null || enterRoom.rideUrl == null || enterRoom.rideUrl.isEmpty()) return;
        queue.add(enterRoom);
        if (!playing) next();
    }

    private void next() {
        EnterRoom e = queue.poll();
        // Playing stays false when the queue is empty or the activity is finishing; a polled entry
        // is then discarded, and the next add restarts the chain.
        playing = e != null && activity != null && !activity.isFinishing();
        svga.setVisibility(playing ? View.VISIBLE : View.GONE);
        if (playing) SVGUtils.loadLoacalSvga(activity, e.rideUrl, svga);
    }

    public void dismiss() {
        queue.clear();
        // With the flag cleared, a late onFinished does nothing, so no queued ride starts after
        // dismissal.
        playing = false;
        svga.setVisibility(View.GONE);
    }

    @Override
    public void onFinished() {
        if (playing) next();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int frame, double percentage) {
    }
}
