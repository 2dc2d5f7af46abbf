// Stand-in for the sign-in SDK's facade (its Google and Facebook services can't be had): runs a sign-in through standin.signin.
package com.dordeno.auth.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dordeno.auth.api.AuthListeners;

import standin.signin.SignIn;

/** Runs the sign-in of one service (25 Google, 28 Facebook) and reports its access token. */
public class AuthHandler {
    private final int snsType;

    private AuthHandler(int snsType) {
        this.snsType = snsType;
    }

    public static class Provider {
        public static AuthHandler obtain(int snsType) {
            return new AuthHandler(snsType);
        }
    }

    public void start(Activity activity, Intent intent, AuthListeners.LoginListener listener, AuthListeners.LoginListener2 listener2) {
        String token = SignIn.signIn(snsType);
        if (token == null) {
            listener.onLoginCancel(snsType);
            return;
        }
        Bundle info = new Bundle();
        info.putString("accesstoken", token);
        listener.onLoginComplete(snsType, info);
    }

    public void logout(AuthListeners.LogoutListener listener) {
        SignIn.signOut(snsType);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
