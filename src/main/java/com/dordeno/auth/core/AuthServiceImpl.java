/*
 * Starts a login by storing the caller's listeners in static fields and launching
 * AuthActivityProxy with the login id, plus phone fields where given, in its Intent extras. The
 * proxy gets an AuthHandler for that id, starts it with itself as listener, and relays each result
 * to the stored listeners before finishing. The system builds the activity from the Intent, so the
 * static fields are the only link between the call and the activity, and only one login's
 * listeners are held at a time.
 */
package com.dordeno.auth.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.dordeno.auth.api.AuthListeners;
import com.dordeno.auth.api.api.AuthService;
import com.lorlavia.lib.annotation.Branch;
import com.lorlavia.lib.annotation.Leaf;
import com.lorlavia.lib.annotation.LeafType;
import com.vivalab.log.util.LogUtils;

/**
 * Registers the class as a service leaf under the BundleAuthMeta branch, named by string.
 */
@Leaf(branch = @Branch(name = "com.dordeno.auth.core.BundleAuthMeta"), leafType = LeafType.SERVICE)
public class AuthServiceImpl implements AuthService {
    private static final String TAG = "AuthServiceImpl";
    private static final String AUTH_ID = "authId";
    /**
     * Each auth call overwrites it; onRelease or the proxy's onDestroy clears it.
     */
    private static AuthListeners.LoginListener loginListener;
    /**
     * Only the seven-argument auth sets it, and the proxy's onDestroy does not clear it, so it
     * lasts until onRelease.
     */
    private static AuthListeners.LoginListener2 loginListener2;

    @Override
    public void onRelease() {
        loginListener = null;
        loginListener2 = null;
    }

    /**
     * A null bundle starts the proxy without extras, and the proxy then reads an id of 0.
     */
    private void startService(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, AuthActivityProxy.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    @Override
    public void auth(int mainId, Activity activity, AuthListeners.LoginListener listener) {
        loginListener = listener;
        Bundle bundle = new Bundle();
        bundle.putInt(AUTH_ID, mainId);
        startService(activity, bundle);
    }

    @Override
    public void auth(int mainId, Activity activity, String ctrycd, String ctrycode, String mobile, AuthListeners.LoginListener listener) {
        loginListener = listener;
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_iso_code", ctrycd);
        bundle.putString("intent_key_country_code", ctrycode);
        bundle.putString("intent_key_phone_number", mobile);
        bundle.putInt(AUTH_ID, mainId);
        startService(activity, bundle);
    }

    @Override
    public void auth(int mainId, Activity activity, String ctrycd, String ctrycode, String mobile, AuthListeners.LoginListener listener, AuthListeners.LoginListener2 listener2) {
        loginListener = listener;
        loginListener2 = listener2;
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_iso_code", ctrycd);
        bundle.putString("intent_key_country_code", ctrycode);
        bundle.putString("intent_key_phone_number", mobile);
        bundle.putInt(AUTH_ID, mainId);
        startService(activity, bundle);
    }

    @Override
    public void logout(int snsType, AuthListeners.LogoutListener logoutListener) {
        // No activity is started; the handler for snsType does the logout and reports to
        // logoutListener.
        AuthHandler authHandler = AuthHandler.Provider.obtain(snsType);
        authHandler.logout(logoutListener);
    }

    @Override
    public boolean isSuportGoogleService(Context context) {
        GoogleApiAvailability gms = GoogleApiAvailability.getInstance();
        int statusCode = gms.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS counts as unsupported.
        return statusCode == ConnectionResult.SUCCESS;
    }

    @Override
    public String getSnsName(int type) {
        // Unlisted types give the empty string: getSnsName(28) returns "facebook", getSnsName(1)
        // returns "".
        String snsName = "";
        switch (type) {
            case 3:
                snsName = "phone";
                break;
            case 28:
                snsName = "facebook";
                break;
            case 25:
                snsName = "google";
                break;
        }
        return snsName;
    }

    /**
     * Short-lived activity hosting one login; it receives handler callbacks through both listener
     * interfaces and forwards them to the static listeners.
     */
    public static class AuthActivityProxy extends Activity implements AuthListeners.LoginListener2, AuthListeners.LoginListener {
        private AuthHandler authHandler;
        private int authId;

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A missing key gives -1, while missing extras leave authId at its default 0.
                authId = extras.getInt(AUTH_ID, -1);
            }
            authHandler = AuthHandler.Provider.obtain(authId);
            // Passing itself as both listeners routes every handler callback back to this proxy.
            authHandler.start(this, this.getIntent(), this, this);
        }

        @Override
        public void onLoginComplete(int appId, Bundle result) {
            LogUtils.d(TAG, "onLoginComplete snsId:" + appId + " params:" + (result != null ? result.toString() : ""));
            // The caller is notified before finish(), because onDestroy clears loginListener.
            if (loginListener != null) {
                loginListener.onLoginComplete(appId, result);
            }

            LogUtils.d(TAG, "OnActivity Finish!!!");
            // The guard avoids calling finish() again once finishing has begun.
            if (!isFinishing()) {
                LogUtils.d(TAG, "OnActivity Finish!!!");
                finish();
            }
        }

        @Override
        public void onLoginCancel(int mainId) {
            if (loginListener != null) {
                loginListener.onLoginCancel(mainId);
            }

            if (!isFinishing()) {
                LogUtils.d(TAG, "OnActivity Finish!!!");
                finish();
            }
        }

        @Override
        public void onLoginFail(int auth_id, int errCode, String data) {
            LogUtils.d(TAG, "onLoginFail auth_id:" + auth_id + " errorCode:" + errCode + " errorMsg:" + data);
            if (loginListener != null) {
                loginListener.onLoginFail(auth_id, errCode, data);
            }

            if (!isFinishing()) {
                LogUtils.d(TAG, "OnActivity Finish!!!");
                finish();
            }
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Releases the caller's listener when the login ends; the next auth call sets it
            // again.
            loginListener = null;
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // authHandler is set in onCreate, so results arriving here always have a handler to go
            // to.
            authHandler.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onLoginStatus(int mainId, int snsId, String status, int errCode, String message) {
            if (loginListener2 != null) {
                loginListener2.onLoginStatus(mainId, snsId, status, errCode, message);
            }
        }
    }
}
