/*
 * A single-method callback that switches the floating music control to a numbered state.
 */
package app.music.callback;

/** Drives the room's floating music control (1 show ... 5 hide, as the callers number them). */
public interface FloatMusicController {
    void controlFloatMusic(int position);
}
