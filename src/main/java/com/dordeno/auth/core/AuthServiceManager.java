/*
 * Starts a third-party login by storing the caller's listeners in static fields, packing the auth
 * id and optional phone defaults into a Bundle, and opening AuthActivityProxy. The proxy reads the
 * auth id, builds a BaseAuth through its factory and passes itself in as both listener types. It
 * then forwards each callback to whatever listener is stored at that moment and finishes after a
 * login outcome. Because the listeners are static, a new start call replaces the one before, so
 * only one flow is served at a time. initSdks and the Google Play check are separate helpers that
 * share no state with the login path.
 */
package com.dordeno.auth.core;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import app.context.AppContextHolder;
import com.lib.auth.R;
import dordeno.auth.base.BaseAuth;
import dordeno.auth.callback.AuthCallbacks;

import com.facebook.FacebookSdk;
import com.facebook.accountkit.AccountKit;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class AuthServiceManager {

    /**
     * Each start call sets this, the proxy reads it through getListener when a callback arrives,
     * and the proxy's onDestroy resets it to null.
     */
    private static AuthCallbacks.LoginListener listener;
    /**
     * Only startAuthWithCallbacks sets this. The other start methods leave the existing value, and
     * only clearListeners resets it.
     */
    private static AuthCallbacks.ResultListener secondListener;

    /**
     * initSdks passes this to the Facebook SDK, so set it before calling initSdks.
     */
    private static boolean debugEnabled;

    private static final String LOG_TAG = "AuthServiceManager";

    /**
     * Bundle key that carries the auth id to the proxy, which reads it back with a default of -1.
     */
    private static final String AUTH_ID_KEY = "authId";

    public static AuthCallbacks.LoginListener getListener() {
        return listener;
    }

    /**
     * Returns the listener it was given, so the call can be used inline.
     */
    public static AuthCallbacks.LoginListener setListener(AuthCallbacks.LoginListener listener) {
        AuthServiceManager.listener = listener;
        return listener;
    }

    public static AuthCallbacks.ResultListener getSecondListener() {
        return secondListener;
    }

    /**
     * Replaces the stored login listener, then starts the proxy with only the auth id. The
     * activity is both the Intent's context and the starter, so it must not be null.
     */
    public static void startAuth(final int authId, final Activity activity, AuthCallbacks.LoginListener listener) {
        AuthServiceManager.listener = listener;

        Bundle bundle = new Bundle();
        bundle.putInt(AUTH_ID_KEY, authId);
        launchProxy(activity, bundle);
    }

    /**
     * The three strings go into the same Bundle under fixed keys. The proxy hands its whole Intent
     * to loginWithResult, so the BaseAuth implementation is what reads them.
     */
    public static void startAuthWithCountry(final int authId, final Activity activity, String isoCode, String defaultCountryCode, String defaultPhoneNumber, AuthCallbacks.LoginListener listener) {
        AuthServiceManager.listener = listener;

        Bundle bundle = new Bundle();
        bundle.putString("intent_key_iso_code", isoCode);
        bundle.putString("intent_key_country_code", defaultCountryCode);
        bundle.putString("intent_key_phone_number", defaultPhoneNumber);
        bundle.putInt(AUTH_ID_KEY, authId);
        launchProxy(activity, bundle);
    }

    /**
     * Works like startAuthWithCountry, but also stores a ResultListener that receives the proxy's
     * onResult calls.
     */
    public static void startAuthWithCallbacks(final int authId, Activity activity, String isoCode, String defaultCountryCode, String defaultPhoneNumber, final AuthCallbacks.LoginListener loginListener, AuthCallbacks.ResultListener listener) {
        AuthServiceManager.listener = loginListener;
        AuthServiceManager.secondListener = listener;

        Bundle bundle = new Bundle();
        bundle.putString("intent_key_iso_code", isoCode);
        bundle.putString("intent_key_country_code", defaultCountryCode);
        bundle.putString("intent_key_phone_number", defaultPhoneNumber);
        bundle.putInt(AUTH_ID_KEY, authId);
        launchProxy(activity, bundle);
    }


    /**
     * 初始化混合登录需要的SDK
     */
    public static void initSdks() {
        // Catching Throwable covers errors such as a missing SDK class as well as exceptions, so a
        // failed setup is printed and never reaches the caller.
        try {
            FacebookSdk.setIsDebugEnabled(debugEnabled);

            // Uses the context held by AppContextHolder rather than one from the caller.
            AccountKit.initialize(AppContextHolder.getContext(), null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean isDebugEnabled) {
        debugEnabled = isDebugEnabled;
    }

    /**
     * 判断当前手机设备是否有GooglePlay服务
     */
    public static boolean isGooglePlayAvailable(Context context) {
        // Any status other than SUCCESS, such as services missing or needing an update, gives
        // false.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Builds a BaseAuth through the same factory the proxy uses and attaches the cancel listener
     * to it. Whether that is the proxy's own instance depends on the factory.
     */
    public static void registerSnsListener(int authId, AuthCallbacks.CancelListener listener) {
        BaseAuth auth = BaseAuth.Factory.create(authId);
        auth.setCancelListener(listener);
    }

    /**
     * The proxy clears only the login listener, so call this to drop both.
     */
    public static void clearListeners() {
        listener = null;
        secondListener = null;
    }

    /**
     * The null check allows no extras, though each caller in this class passes a Bundle.
     */
    private static void launchProxy(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, AuthActivityProxy.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * Hosts the BaseAuth login so that activity results come back here and reach authClient. It
     * finishes after any of the three login outcomes, but not after onResult.
     */
    public static class AuthActivityProxy extends Activity implements AuthCallbacks.LoginListener, AuthCallbacks.ResultListener {
        private int authId;
        private BaseAuth authClient;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar);

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Without extras, authId stays at the int field default of 0, not -1.
                authId = bundle.getInt(AUTH_ID_KEY, -1);
            }

            // Kept in a field so onActivityResult forwards results to the same client that started
            // the login.
            authClient = BaseAuth.Factory.create(authId);
            // The proxy is passed as both LoginListener and ResultListener, so every outcome goes
            // through the forwarding methods below.
            authClient.loginWithResult(this, getIntent(), this, this);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            authClient.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Clears only the login listener, so a login callback that arrives after this is
            // dropped. secondListener stays set.
            AuthServiceManager.setListener(null);
        }

        @Override
        public void onLoginComplete(int authId, Bundle params) {
            // Forwards first and finishes afterwards. The isFinishing check skips finish when the
            // activity is already closing.
            if (AuthServiceManager.getListener() != null) {
                AuthServiceManager.getListener().onLoginComplete(authId, params);
            }

            if (!isFinishing()) {
                finish();
            }
        }

        @Override
        public void onLoginFail(int authId, int errorCode, String errorMsg) {
            if (AuthServiceManager.getListener() != null) {
                AuthServiceManager.getListener().onLoginFail(authId, errorCode, errorMsg);
            }

            if (!isFinishing()) {
                finish();
            }
        }

        @Override
        public void onLoginCancel(int authId) {
            if (AuthServiceManager.getListener() != null) {
                AuthServiceManager.getListener().onLoginCancel(authId);
            }

            if (!isFinishing()) {
                finish();
            }
        }

        @Override
        public void onResult(int authId, int errorCode, String errorMsg, int detailErrorCode, String detailErrorMsg) {
            // Does not finish the activity; closing is left to the login outcome callbacks.
            if (AuthServiceManager.getSecondListener() != null) {
                AuthServiceManager.getSecondListener().onResult(authId, errorCode, errorMsg, detailErrorCode, detailErrorMsg);
            }
        }
    }

    /**
     * 获取平台名称
     *
     * @param snsId Sns平台定义
     * @return 名称
     */
    public static String getSnsTypeName(int snsId) {
        // Maps four platform ids to names; any other id, such as 0, gives an empty string.
        switch (snsId) {
            case 3:
                return "phone";
            case 25:
                return "google";
            case 28:
                return "facebook";
            case 47:
                return "trueCaller";
            default:
                return "";
        }
    }
}
