/*
 * A callback invoked with the song a user long-presses.
 */
package app.music.callback;

import com.app.activitylib.music.bean.NativeSong;

public interface SongLongClickListener {
    void onSongLongClick(NativeSong song);
}
