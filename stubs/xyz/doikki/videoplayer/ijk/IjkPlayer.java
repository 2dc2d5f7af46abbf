// Stand-in for dkplayer player-ijk: plays through android.media.MediaPlayer (dkplayer's own
// AndroidMediaPlayer) instead of the native ijk decoder.
package xyz.doikki.videoplayer.ijk;

import android.content.Context;

import xyz.doikki.videoplayer.player.AndroidMediaPlayer;

public class IjkPlayer extends AndroidMediaPlayer {
    public IjkPlayer(Context context) {
        super(context);
    }
}
