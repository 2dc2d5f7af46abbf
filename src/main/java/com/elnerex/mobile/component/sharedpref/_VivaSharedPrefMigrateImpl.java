/*
 * Moves preference values lazily, key by key, from an old store into a new one as callers read
 * them, while exposing a single IVivaSharedPref. Each getter prefers the new store, falls back to
 * the old store for a key the new store lacks, copies that value into the new store, and then
 * drops the key from the old store. Setters and removes also delete the old copy, so a value the
 * new store no longer holds cannot be pulled back in from the old store later. Plain methods pass
 * the key as given, and secure methods go through the new store's secure variants.
 */
package com.elnerex.mobile.component.sharedpref;

import androidx.annotation.Nullable;

import android.content.Context;

/**
 * 读取时把老的sharedpref中的数据迁移到新的sharedpref，并删除老的数据
 */
public class _VivaSharedPrefMigrateImpl implements IVivaSharedPref {

    /**
     * Target store: every read is answered from here first, and every write and clear lands here.
     */
    private IVivaSharedPref mNewVivaSharedPref;
    /**
     * Source store: it is only read from while a key is missing in the new store, and each key is
     * removed from it once it has been read or written.
     */
    private IVivaSharedPref mOldSharedPreferences;

    /**
     * The new store uses the given name, and the old store is named from the app's package name
     * followed by "_preferences".
     */
    public _VivaSharedPrefMigrateImpl(Context context, String name) {
        mNewVivaSharedPref = new _VivaSharedPref(context, name);
        mOldSharedPreferences = new _VivaSharedPref(context, context.getPackageName() + "_preferences");
    }

    /**
     * Despite its name, packageName becomes the new store's name, and sharedPreferenceName names
     * the old store being drained.
     */
    public _VivaSharedPrefMigrateImpl(Context context, String packageName, String sharedPreferenceName) {
        mNewVivaSharedPref = new _VivaSharedPref(context, packageName);
        mOldSharedPreferences = new _VivaSharedPref(context, sharedPreferenceName);
    }

    /**
     * Only the new store is emptied, so a key still present in the old store will be copied back
     * into the new store by the next getter that asks for it.
     */
    public void clear() {
        mNewVivaSharedPref.clear();
    }

    /**
     * Checks the new store only, so a key that exists solely in the old store reports false until
     * a getter has migrated it.
     */
    public boolean contains(String key) {
        return mNewVivaSharedPref.contains(key);
    }

    /**
     * Passes the key through AESUtil.encrypt and looks for the result in the new store. Any
     * exception from the encryption is printed and turns into false.
     */
    public boolean containsSecureKey(String key) {
        try {
            String decryptKey = AESUtil.encrypt(key);
            return mNewVivaSharedPref.contains(decryptKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Result order is the new store's value, then the old store's value, then defaultValue. For
     * example, if the new store lacks "k", the old store has true and the default is false, the
     * call returns true, writes true into the new store and removes "k" from the old store. The
     * next call finds "k" in the new store and never touches the old store.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        boolean vivaSharePrefContains = mNewVivaSharedPref.contains(key);
        if (vivaSharePrefContains) {
            defaultValue = mNewVivaSharedPref.getBoolean(key, defaultValue);
        }

        // The old key is removed even when the new store already had a value. The new store wins,
        // and the old value is discarded unread.
        boolean sharePrefContains = mOldSharedPreferences.contains(key);
        if (sharePrefContains) {
            if (!vivaSharePrefContains) {  // viva sharedpref没有获取到默认值，之前的sharedpref获取
                defaultValue = mOldSharedPreferences.getBoolean(key, defaultValue);
                mNewVivaSharedPref.setBoolean(key, defaultValue);   // 把默认值保存中vivasharedpref
            }
            mOldSharedPreferences.remove(key);  // 迁移完成之后，删除老的数据
        }
        return defaultValue;
    }

    /**
     * Same new-then-old lookup and migration as getBoolean, using float accessors.
     */
    public float getFloat(String key, float defaultValue) {
        boolean vivaSharePrefContains = mNewVivaSharedPref.contains(key);
        if (vivaSharePrefContains) {
            defaultValue = mNewVivaSharedPref.getFloat(key, defaultValue);
        }

        boolean sharePrefContains = mOldSharedPreferences.contains(key);
        if (sharePrefContains) {
            if (!vivaSharePrefContains) {  // viva sharedpref没有获取到默认值，之前的sharedpref获取
                defaultValue = mOldSharedPreferences.getFloat(key, defaultValue);
                mNewVivaSharedPref.setFloat(key, defaultValue);   // 把默认值保存中vivasharedpref
            }
            mOldSharedPreferences.remove(key);  // 迁移完成之后，删除老的数据
        }
        return defaultValue;
    }

    /**
     * Same new-then-old lookup and migration as getBoolean, using int accessors.
     */
    public int getInt(String key, int defaultValue) {
        boolean vivaSharePrefContains = mNewVivaSharedPref.contains(key);
        if (vivaSharePrefContains) {
            defaultValue = mNewVivaSharedPref.getInt(key, defaultValue);
        }

        boolean sharePrefContains = mOldSharedPreferences.contains(key);
        if (sharePrefContains) {
            if (!vivaSharePrefContains) {  // viva sharedpref没有获取到默认值，之前的sharedpref获取
                defaultValue = mOldSharedPreferences.getInt(key, defaultValue);
                mNewVivaSharedPref.setInt(key, defaultValue);   // 把默认值保存中vivasharedpref
            }
            mOldSharedPreferences.remove(key);  // 迁移完成之后，删除老的数据
        }
        return defaultValue;
    }

    /**
     * Same new-then-old lookup and migration as getBoolean, using long accessors.
     */
    public long getLong(String key, long defaultValue) {
        boolean vivaSharePrefContains = mNewVivaSharedPref.contains(key);
        if (vivaSharePrefContains) {
            defaultValue = mNewVivaSharedPref.getLong(key, defaultValue);
        }

        boolean sharePrefContains = mOldSharedPreferences.contains(key);
        if (sharePrefContains) {
            if (!vivaSharePrefContains) {  // viva sharedpref没有获取到默认值，之前的sharedpref获取
                defaultValue = mOldSharedPreferences.getLong(key, defaultValue);
                mNewVivaSharedPref.setLong(key, defaultValue);   // 把默认值保存中vivasharedpref
            }
            mOldSharedPreferences.remove(key);  // 迁移完成之后，删除老的数据
        }
        return defaultValue;
    }

    /**
     * Secure variant of the migration. The new store is probed with containsSecureKey and read
     * with getSecureBoolean. The old store is probed and removed with the plain key but read
     * through getSecureBoolean, and the value is written back with setSecureBoolean.
     */
    public boolean getSecureBoolean(String key, boolean defaultValue) {
        boolean vivaSharePrefContains = mNewVivaSharedPref.containsSecureKey(key);
        if (vivaSharePrefContains) {
            defaultValue = mNewVivaSharedPref.getSecureBoolean(key, defaultValue);
        }
        boolean sharePrefContains = mOldSharedPreferences.contains(key);
        if (sharePrefContains) {
            if (!vivaSharePrefContains) {  // viva sharedpref没有获取到默认值，之前的sharedpref获取
                defaultValue = mOldSharedPreferences.getSecureBoolean(key, defaultValue);
                mNewVivaSharedPref.setSecureBoolean(key, defaultValue);   // 把默认值保存中vivasharedpref
            }
            mOldSharedPreferences.remove(key);  // 迁移完成之后，删除老的数据
        }
        return defaultValue;
    }

    /**
     * Same secure migration pattern as getSecureBoolean, using float accessors.
     */
    public float getSecureFloat(String key, float defaultValue) {
        boolean vivaSharePrefContains = mNewVivaSharedPref.containsSecureKey(key);
        if (vivaSharePrefContains) {
            defaultValue = mNewVivaSharedPref.getSecureFloat(key, defaultValue);
        }
        boolean sharePrefContains = mOldSharedPreferences.contains(key);
        if (sharePrefContains) {
            if (!vivaSharePrefContains) {  // viva sharedpref没有获取到默认值，之前的sharedpref获取
                defaultValue = mOldSharedPreferences.getSecureFloat(key, defaultValue);
                mNewVivaSharedPref.setSecureFloat(key, defaultValue);   // 把默认值保存中vivasharedpref
            }
            mOldSharedPreferences.remove(key);  // 迁移完成之后，删除老的数据
        }
        return defaultValue;
    }

    public int getSecureInt(String key, int defaultValue) {
        boolean vivaSharePrefContains = mNewVivaSharedPref.containsSecureKey(key);
        if (vivaSharePrefContains) {
            defaultValue = mNewVivaSharedPref.getSecureInt(key, defaultValue);
        }
        boolean sharePrefContains = mOldSharedPreferences.contains(key);
        if (sharePrefContains) {
            if (!vivaSharePrefContains) {  // viva sharedpref没有获取到默认值，之前的sharedpref获取
                defaultValue = mOldSharedPreferences.getSecureInt(key, defaultValue);
                mNewVivaSharedPref.setSecureInt(key, defaultValue);   // 把默认值保存中vivasharedpref
            }
            mOldSharedPreferences.remove(key);  // 迁移完成之后，删除老的数据
        }
        return defaultValue;
    }

    public long getSecureLong(String key, long defaultValue) {
        boolean vivaSharePrefContains = mNewVivaSharedPref.containsSecureKey(key);
        if (vivaSharePrefContains) {
            defaultValue = mNewVivaSharedPref.getSecureLong(key, defaultValue);
        }
        boolean sharePrefContains = mOldSharedPreferences.contains(key);
        if (sharePrefContains) {
            if (!vivaSharePrefContains) {  // viva sharedpref没有获取到默认值，之前的sharedpref获取
                defaultValue = mOldSharedPreferences.getSecureLong(key, defaultValue);
                mNewVivaSharedPref.setSecureLong(key, defaultValue);   // 把默认值保存中vivasharedpref
            }
            mOldSharedPreferences.remove(key);  // 迁移完成之后，删除老的数据
        }
        return defaultValue;
    }

    /**
     * When neither store holds the key, the caller's defaultValue is returned as is, including
     * null.
     */
    public String getSecureString(String key, @Nullable String defaultValue) {
        boolean vivaSharePrefContains = mNewVivaSharedPref.containsSecureKey(key);
        if (vivaSharePrefContains) {
            defaultValue = mNewVivaSharedPref.getSecureString(key, defaultValue);
        }
        boolean sharePrefContains = mOldSharedPreferences.contains(key);
        if (sharePrefContains) {
            if (!vivaSharePrefContains) {  // viva sharedpref没有获取到默认值，之前的sharedpref获取
                defaultValue = mOldSharedPreferences.getSecureString(key, defaultValue);
                mNewVivaSharedPref.setSecureString(key, defaultValue);   // 把默认值保存中vivasharedpref
            }
            mOldSharedPreferences.remove(key);  // 迁移完成之后，删除老的数据
        }
        return defaultValue;
    }

    /**
     * Plain string migration. A null defaultValue comes back unchanged when neither store has the
     * key.
     */
    public String getString(String key, @Nullable String defaultValue) {
        boolean vivaSharePrefContains = mNewVivaSharedPref.contains(key);
        if (vivaSharePrefContains) {
            defaultValue = mNewVivaSharedPref.getString(key, defaultValue);
        }
        boolean sharePrefContains = mOldSharedPreferences.contains(key);
        if (sharePrefContains) {
            if (!vivaSharePrefContains) {  // viva sharedpref没有获取到默认值，之前的sharedpref获取
                defaultValue = mOldSharedPreferences.getString(key, defaultValue);
                mNewVivaSharedPref.setString(key, defaultValue);   // 把默认值保存中vivasharedpref
            }
            mOldSharedPreferences.remove(key);  // 迁移完成之后，删除老的数据
        }
        return defaultValue;
    }

    /**
     * Deleting from both stores keeps the old value from being migrated back on the next read.
     */
    public void remove(String key) {
        mOldSharedPreferences.remove(key);
        mNewVivaSharedPref.remove(key);
    }

    /**
     * The old store is cleared with the plain key and the new store with removeSecure.
     */
    public void removeSecure(String key) {
        mOldSharedPreferences.remove(key);
        mNewVivaSharedPref.removeSecure(key);
    }

    /**
     * Removing the old copy before writing means that a later clear() followed by a get cannot
     * resurrect this stale value from the old store.
     */
    public void setBoolean(String key, boolean value) {
        if (mOldSharedPreferences.contains(key)) {
            mOldSharedPreferences.remove(key);
        }
        mNewVivaSharedPref.setBoolean(key, value);
    }

    public void setFloat(String key, float value) {
        if (mOldSharedPreferences.contains(key)) {
            mOldSharedPreferences.remove(key);
        }
        mNewVivaSharedPref.setFloat(key, value);
    }

    public void setInt(String key, int value) {
        if (mOldSharedPreferences.contains(key)) {
            mOldSharedPreferences.remove(key);
        }
        mNewVivaSharedPref.setInt(key, value);
    }

    public void setLong(String key, long value) {
        if (mOldSharedPreferences.contains(key)) {
            mOldSharedPreferences.remove(key);
        }
        mNewVivaSharedPref.setLong(key, value);
    }

    public void setSecureBoolean(String key, boolean value) {
        if (mOldSharedPreferences.contains(key)) {
            mOldSharedPreferences.remove(key);
        }
        mNewVivaSharedPref.setSecureBoolean(key, value);
    }

    public void setSecureFloat(String key, float value) {
        if (mOldSharedPreferences.contains(key)) {
            mOldSharedPreferences.remove(key);
        }
        mNewVivaSharedPref.setSecureFloat(key, value);
    }

    public void setSecureInt(String key, int value) {
        if (mOldSharedPreferences.contains(key)) {
            mOldSharedPreferences.remove(key);
        }
        mNewVivaSharedPref.setSecureInt(key, value);
    }

    public void setSecureLong(String key, long value) {
        if (mOldSharedPreferences.contains(key)) {
            mOldSharedPreferences.remove(key);
        }
        mNewVivaSharedPref.setSecureLong(key, value);
    }

    public void setSecureString(String key, @Nullable String value) {
        if (mOldSharedPreferences.contains(key)) {
            mOldSharedPreferences.remove(key);
        }
        mNewVivaSharedPref.setSecureString(key, value);
    }

    public void setString(String key, @Nullable String value) {
        if (mOldSharedPreferences.contains(key)) {
            mOldSharedPreferences.remove(key);
        }
        mNewVivaSharedPref.setString(key, value);
    }

}
