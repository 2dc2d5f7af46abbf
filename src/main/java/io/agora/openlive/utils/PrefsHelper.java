/*
 * Opens the one private preferences file every caller shares, whichever Context is passed in.
 */
package io.agora.openlive.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("agora_engine", Context.MODE_PRIVATE);
    }
}
