package app.mediasource;

import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.dordeno.mobile.platform.mediasource._MediaSourceManager;
import com.obnotro.freecall.common.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSource {
    /**
     * Set once the lookup has finished or could not start; never reset here.
     */
    public static volatile boolean handled = false;
    /**
     * URL-decoded install referrer, e.g. raw "utm_source%3Dx%26utm_medium%3Dy" becomes
     * "utm_source=x&utm_medium=y"; null until an OK response carries a non-empty referrer.
     */
    public static volatile String referrer = null;

    public GoogleSource() {

    }

    public static void init(final Context context) {
        Logger.d(MediaSourceFacade.LOG_TAG, "_MediaSourceGoogle init");

        try {
            // A missing library makes this throw, and the source finishes at once with whatever
            // referrer is set, normally null.
            Logger.d("simple", "simple = " + InstallReferrerClient.class.getSimpleName());
        } catch (Throwable e) {
            // detect not using gp referrer sdk
            reportFallback();
            return;
        }

        try{
            final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    Logger.d(MediaSourceFacade.LOG_TAG, "Google onInstallReferrerSetupFinished responseCode=" + responseCode);
                    // Every branch falls through to triggerFallback below, so any response code
                    // finishes the source; only OK can set referrer.
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            _MediaSourceManager.getInstance().reportSourceResult(false, "GPRefer", "service unavailable");
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            try {
                                ReferrerDetails response = client.getInstallReferrer();
                                // An empty referrer string produces no report at all, though the
                                // source still finishes.
                                if (!TextUtils.isEmpty(response.getInstallReferrer())) {
                                    // Decoding turns %XX escapes and '+' into characters; a
                                    // malformed escape throws IllegalArgumentException, which the
                                    // catch below reports as "exception".
                                    String referrer = URLDecoder.decode(response.getInstallReferrer(), "utf-8");
                                    Logger.d(MediaSourceFacade.LOG_TAG, "Google response.getInstallReferrer()=" + referrer);
                                    GoogleSource.referrer = referrer;
                                    if (GoogleSource.referrer != null) {
                                        _MediaSourceManager.getInstance().reportSourceResult(true, "GPRefer", GoogleSource.referrer);
                                    } else {
                                        _MediaSourceManager.getInstance().reportSourceResult(false, "GPRefer", "no ref");
                                    }
                                }
                            } catch (RemoteException | UnsupportedEncodingException | IllegalArgumentException e) {
                                _MediaSourceManager.getInstance().reportSourceResult(false, "GPRefer", "exception");
                            }
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            _MediaSourceManager.getInstance().reportSourceResult(false, "GPRefer", "not supported");
                            break;
                        default:
                            _MediaSourceManager.getInstance().reportSourceResult(false, "GPRefer", "unknow");
                    }
                    triggerFallback();
                    // The connection is closed only while still ready, after the referrer has been
                    // read.
                    if (client.isReady())
                        client.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    // A disconnect is only logged; it neither reports nor finishes the source.
                    Logger.d(MediaSourceFacade.LOG_TAG, "Google onInstallReferrerServiceDisconnected");
                }
            });
        }catch (Throwable thr){
            // Failing to build the client or start the connection also counts as finished.
            reportFallback();
        }
    }

    public static void triggerFallback() {
        reportFallback();
    }

    /**
     * Returns null while no referrer is stored. The volatile field is read once into a local so
     * the whole parse uses one value; prefixing a Play URL and "?" lets Uri split the referrer as
     * a query, e.g. "utm_source=x&utm_medium=y" yields {"utm_source":"x","utm_medium":"y"}.
     * getQueryParameter decodes each value and returns the first one for a repeated key.
     */
    public static JSONObject getReferrerParams() {
        String currentReferrer = referrer;
        if (currentReferrer == null)
            return null;
        JSONObject referrerParams = new JSONObject();
        Uri uri = Uri.parse("https://play.google.com?" + currentReferrer);
        for (String paramKey : uri.getQueryParameterNames()) {
            String paramValue = uri.getQueryParameter(paramKey);
            try {
                referrerParams.put(paramKey, paramValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return referrerParams;
    }

    /**
     * Sets handled every time, but notifies the manager under "gprefer" only while its
     * waitingForSources flag reads true.
     */
    private static void reportFallback() {
        handled = true;
        if (_MediaSourceManager.getInstance().waitingForSources.get())
            _MediaSourceManager.getInstance().onSourceFinished("gprefer", referrer);
    }
}
