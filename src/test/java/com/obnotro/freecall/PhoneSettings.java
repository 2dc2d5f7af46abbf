/*
 * Shadows Settings.Secure.getString so that ANDROID_ID returns a random 16-hex-digit id. The id is
 * kept for as long as the Application instance stays the same and renewed when Robolectric makes a
 * new one; every other name goes to the default shadow.
 */
package com.obnotro.freecall;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

import java.util.Random;

/** The phone of the tests and the start run: like any phone it has an ANDROID_ID of its own, a new one for each install (each test). */
@Implements(Settings.Secure.class)
public class PhoneSettings extends ShadowSettings.ShadowSecure {
    /**
     * This holds the application the current id was made for, and it is compared by identity only.
     */
    private static Object install;
    private static String androidId;

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        if (!Settings.Secure.ANDROID_ID.equals(name)) return ShadowSettings.ShadowSecure.getString(resolver, name);
        if (install != RuntimeEnvironment.getApplication()) {
            install = RuntimeEnvironment.getApplication();
            // %016x pads to 16 digits, so nextLong 255 gives "00000000000000ff"; a negative long
            // prints as its two's-complement hex.
            androidId = String.format("%016x", new Random().nextLong());
        }
        return androidId;
    }
}
