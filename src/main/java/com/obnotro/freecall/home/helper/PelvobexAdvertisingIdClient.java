/*
 * Reads the stored Google advertising id from the key-value store, returning an empty string when
 * none has been saved.
 */
package com.obnotro.freecall.home.helper;

import android.content.Context;

import app.fileutil.KeyValueStore;
import lib.common.data.constant.GlobeConst;

/** The Google advertising id the app has stored (cleared on logout). */
public class PelvobexAdvertisingIdClient {
    public static String getGoogleAdId(Context context) {
        return KeyValueStore.getString(context, GlobeConst.SP_GOOGLE_AID, "");
    }
}
