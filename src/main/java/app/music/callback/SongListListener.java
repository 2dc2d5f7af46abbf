/*
 * Receives the updated song list together with the removed song, or a notice that the list was
 * cleared.
 */
package app.music.callback;

import com.app.activitylib.music.bean.NativeSong;

import java.util.List;

/** Told when the room's song list changes or is closed. */
public interface SongListListener {
    void onSongListChanged(List<NativeSong> songs, NativeSong delSong);

    void onCleared();
}
