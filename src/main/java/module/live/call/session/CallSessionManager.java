/*
 * Stops the ring tone, then frees the shared media player. Both steps do nothing when nothing is
 * active, so stop() can be called repeatedly.
 */
package module.live.call.session;

import app.context.AppContextHolder;
import live.call.app.media.CallSoundPlayer;
import live.call.app.media.MediaPlaybackManager;

/** The sound side of the call being set up: stop() ends its ring and media. */
public class CallSessionManager {
    private static final CallSessionManager INSTANCE = new CallSessionManager();

    public static CallSessionManager get() {
        return INSTANCE;
    }

    public void stop() {
        CallSoundPlayer.getInstance().stop();
        MediaPlaybackManager.getInstance(AppContextHolder.getContext()).release();
    }
}
