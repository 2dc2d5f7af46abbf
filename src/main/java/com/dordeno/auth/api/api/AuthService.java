/*
 * Contract for running a login: callers give a login id, an Activity to launch from and listeners
 * for the result. Logout, a Play services check and a type-to-name lookup round it out, and
 * onRelease drops held listeners.
 */
package com.dordeno.auth.api.api;

import android.app.Activity;
import android.content.Context;

import com.dordeno.auth.api.AuthListeners;
import com.dordeno.vivashow.router.IBaseKeepProguardService;

public interface AuthService extends IBaseKeepProguardService {
    void auth(int mainId, Activity activity, AuthListeners.LoginListener loginListener);

    void auth(int mainId, Activity activity, String ctrycd, String ctrycode, String mobile, AuthListeners.LoginListener loginListener);

    /**
     * Adds a second listener that also receives intermediate login status updates.
     */
    void auth(int mainId, Activity activity, String ctrycd, String ctrycode, String mobile, AuthListeners.LoginListener loginListener, AuthListeners.LoginListener2 loginListener2);

    void logout(int snsType, AuthListeners.LogoutListener logoutListener);

    boolean isSuportGoogleService(Context context);

    String getSnsName(int snsType);

    @Override
    void onRelease();
}
