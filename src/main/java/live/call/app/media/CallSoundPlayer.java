/*
 * Plays one tone at a time through a single ToneGenerator on the ring stream, shared through one
 * instance. play and stop are synchronized, so they never interleave.
 */
package live.call.app.media;

import android.media.AudioManager;
import android.media.ToneGenerator;

/** The ring heard while a call is being set up, until stop(). */
public class CallSoundPlayer {
    private static final CallSoundPlayer INSTANCE = new CallSoundPlayer();
    private ToneGenerator tone;

    public static CallSoundPlayer getInstance() {
        return INSTANCE;
    }

    /** incoming: true rings as an incoming call, false as the ring-back of a call placed. */
    public synchronized void play(boolean incoming) {
        // Stopping first releases any earlier generator, so repeated play calls never leave two
        // tones running.
        stop();
        try {
            // The volume is 80 on ToneGenerator's 0 to 100 scale. If the generator cannot be
            // created, no tone plays and the field stays null.
            tone = new ToneGenerator(AudioManager.STREAM_RING, 80);
            tone.startTone(incoming ? ToneGenerator.TONE_SUP_RINGTONE : ToneGenerator.TONE_CDMA_NETWORK_USA_RINGBACK);
        } catch (RuntimeException e) {
            tone = null;
        }
    }

    public synchronized void stop() {
        if (tone != null) {
            tone.stopTone();
            tone.release();
            tone = null;
        }
    }
}
