/*
 * Reads the ringer mode through the application context.
 */
package com.obnotro.freecall.common.util;

import android.content.Context;
import android.media.AudioManager;

import app.context.AppContextHolder;

public class RingtoneUtils {
    /** True when the ringer is set to silent or vibrate. */
    public static boolean iSilentMode() {
        AudioManager am = (AudioManager) AppContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Any mode other than normal counts, and a missing AudioManager counts as not silent.
        return am != null && am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }
}
