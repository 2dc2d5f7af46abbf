/*
 * A callback invoked with the song a user taps in a list.
 */
package app.music.callback;

import com.app.activitylib.music.bean.NativeSong;

public interface SongClickListener {
    void onSongClick(NativeSong song);
}
