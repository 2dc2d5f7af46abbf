/*
 * Lazily creates one process-wide MediaPlayer. After release, getPlayer makes a new player, so a
 * player held from before a release must not be reused.
 */
package live.call.app.media;

import android.content.Context;
import android.media.MediaPlayer;

/** One media player shared by the call screens; release() frees it. */
public class MediaPlaybackManager {
    private static MediaPlaybackManager sInstance;
    private final Context context;
    private MediaPlayer player;

    private MediaPlaybackManager(Context context) {
        // Only the application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized MediaPlaybackManager getInstance(Context context) {
        // The context from the first call is used. Later contexts are ignored.
        if (sInstance == null) sInstance = new MediaPlaybackManager(context);
        return sInstance;
    }

    public synchronized MediaPlayer getPlayer() {
        if (player == null) player = new MediaPlayer();
        return player;
    }

    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
