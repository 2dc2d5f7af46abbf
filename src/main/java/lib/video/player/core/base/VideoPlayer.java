/*
 * Contract for a player made by VideoPlayerFactory. It is set up with a context and an optional
 * sound choice, gives a view to render into, plays a URL given to prepare, seeks in milliseconds
 * and reports state to a registered PlayerStateListener.
 */
package lib.video.player.core.base;

import android.content.Context;
import android.view.View;

public interface VideoPlayer {
    void init(Context context);

    void init(Context context, boolean needVoice);

    View getRenderView(Context context);

    ResourceDescriptor getResourceDescripor();

    long getTime();

    long getCurrentPosition();

    boolean hasRealease();

    void registeStateListener(PlayerStateListener stateListener);

    void prepare(String url);

    boolean isPlaying();

    void pause();

    void resume();

    void stop();

    void seekTo(long positionMs);

    void release();

    void setNeedVoice(boolean needVoice);
}
