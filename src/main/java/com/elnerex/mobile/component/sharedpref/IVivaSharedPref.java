/*
 * Key-value store contract with a plain and a secure string pair plus booleans; each getter takes
 * a default for a missing key.
 */
package com.elnerex.mobile.component.sharedpref;

/** Named key-value store of the app. */
public interface IVivaSharedPref {
    String getString(String key, String defValue);

    void setString(String key, String value);

    boolean getBoolean(String key, boolean defValue);

    void setBoolean(String key, boolean value);

    String getSecureString(String key, String defValue);

    void setSecureString(String key, String value);
}
