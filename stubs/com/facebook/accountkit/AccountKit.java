// Stand-in for Facebook Account Kit (a retired sign-in service): initialisation only, done locally.
package com.facebook.accountkit;

import android.content.Context;

public final class AccountKit {
    private static volatile Context context;

    private AccountKit() {
    }

    public interface InitializeCallback {
        void onInitialized();
    }

    public static void initialize(Context applicationContext, InitializeCallback callback) {
        context = applicationContext.getApplicationContext() != null ? applicationContext.getApplicationContext() : applicationContext;
        if (callback != null) callback.onInitialized();
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
