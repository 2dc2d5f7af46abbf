/*
 * Groups the sign-in callback interfaces; a LoginListener hears exactly one of complete (with a
 * Bundle), fail (with code and message) or cancel for each authId.
 */
package com.dordeno.auth.api;

import android.os.Bundle;

/** The sign-in callbacks. */
public interface AuthListeners {
    interface LoginListener {
        void onLoginComplete(int authId, Bundle info);

        void onLoginFail(int authId, int errorCode, String errorMessage);

        void onLoginCancel(int authId);
    }

    interface LoginListener2 {
        void onLoginStatus(int mainId, int snsId, String status, int errCode, String message);
    }

    interface LogoutListener {
    }
}
