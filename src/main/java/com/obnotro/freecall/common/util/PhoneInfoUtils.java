/*
 * Adds a country found from the client IP to Room_PhoneInfoUtils. saveCountryCodeByIp stores it in
 * KeyValueStore, and getISOCodeForEdge prefers it over the inherited getSimCode and the device
 * locale.
 */
package com.obnotro.freecall.common.util;

import android.text.TextUtils;

import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.obnotro.app.room.login.Room_PhoneInfoUtils;

import java.util.Locale;

/** Room_PhoneInfoUtils with the country found from the client IP. */
public class PhoneInfoUtils extends Room_PhoneInfoUtils {
    private static final String KEY_COUNTRY_BY_IP = "country_by_server_ip";

    public static String getCountryCodeByIp() {
        return KeyValueStore.getString(AppContextHolder.getContext(), KEY_COUNTRY_BY_IP, "");
    }

    public static void saveCountryCodeByIp(String isoCode) {
        KeyValueStore.putString(AppContextHolder.getContext(), KEY_COUNTRY_BY_IP, isoCode);
    }

    /** The country by IP, else the saved SIM country, else the locale's. */
    public static String getISOCodeForEdge() {
        String code = getCountryCodeByIp();
        // Fallback order in practice: with no stored IP country and an empty SIM code, the result
        // is the locale's country, such as "US" for en-US.
        if (TextUtils.isEmpty(code)) code = getSimCode();
        return TextUtils.isEmpty(code) ? Locale.getDefault().getCountry() : code;
    }
}
