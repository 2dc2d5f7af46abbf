/*
 * Keeps cameraClosed in step with the engine's local video mute and the local view's visibility.
 * release removes a mute left by a closed camera. lastSpeakingTime records when this user last
 * spoke.
 */
package live.call.app.link;

import android.view.View;

import io.agora.openlive.activities.LiveActivity;

/**
 * The other side may close or open this user's camera during a call (message 2022): the local
 * video is muted or sent again and the local view hidden or shown.
 */
public class LinkStateHelper {
    protected final LiveActivity activity;
    public boolean cameraClosed;
    public long lastSpeakingTime;

    public LinkStateHelper(LiveActivity activity) {
        this.activity = activity;
    }

    /**
     * The flag is set even when the engine or view is missing. INVISIBLE keeps the view's space in
     * the layout, unlike GONE.
     */
    private void setCamera(boolean closed) {
        cameraClosed = closed;
        if (activity.rtcEngine() != null) activity.rtcEngine().muteLocalVideoStream(closed);
        if (activity.localView != null) activity.localView.setVisibility(closed ? View.INVISIBLE : View.VISIBLE);
    }

    public void onCameraClosed() {
        setCamera(true);
    }

    public void onCameraOpened() {
        setCamera(false);
    }

    public void onLocalSpeaking() {
        lastSpeakingTime = System.currentTimeMillis();
    }

    public void release() {
        if (cameraClosed && activity.rtcEngine() != null) activity.rtcEngine().muteLocalVideoStream(false);
        cameraClosed = false;
    }
}
