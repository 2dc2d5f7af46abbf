/*
 * One process-wide instance holds the HTTP settings. Setters store values and return the instance
 * so calls can chain, and getters hand the values out. Nothing is synchronized or volatile, so
 * values should be set before other threads read them.
 */
package app.net.config;

import app.net.CallProxy;
import app.net.Logger2;
import app.net.ResponseErrorInterceptor;
import app.net.mock.StorageProvider;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;

/** Settings of the HTTP clients, filled by the app before RetrofitClient.setConfig. */
public class RemoteConfigHelper {
    /**
     * Created eagerly, so getInstance always returns this one object.
     */
    private static final RemoteConfigHelper INSTANCE = new RemoteConfigHelper();

    private boolean useLocalCountry;
    private boolean debug;
    /**
     * Set by setCallListener and read back through getHostConfig.
     */
    private CallProxy.CallListener callListener;
    private ResponseErrorInterceptor.ErrorListener callback;
    private String language, sessionId, appSecret, deviceId, clientTag, platformId, appVersionName;
    /**
     * Both debug and release base URLs are stored, and this class never chooses between them;
     * isDebug is exposed separately.
     */
    private String baseUrlDebug, baseUrlRelease, mediaBaseUrl, statsBaseUrl, shareUrl2, shareBaseUrl;
    private String mediaBaseUrlRelease, mediaBaseUrlQa;
    private StorageProvider storage;
    /**
     * Set by setInterceptor and read back through getHttpClient, which returns this Interceptor
     * rather than building a client.
     */
    private Interceptor interceptor;
    private SSLSocketFactory sslSocketFactory;
    private X509TrustManager trustManager;
    private HostnameVerifier hostnameVerifier;
    /**
     * Starts disabled, so nothing is logged until setDebugMode(true) runs.
     */
    private Logger2 logger = new Logger2(false);

    public static RemoteConfigHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Each setter writes only its own fields, so settings can be applied in any order; only
     * setDebugMode also replaces the logger.
     */
    public RemoteConfigHelper setUseLocalCountry(boolean v) { useLocalCountry = v; return this; }
    /**
     * Creates a new Logger2 rather than changing the old one, so code that cached getLogger
     * earlier keeps the previous flag.
     */
    public RemoteConfigHelper setDebugMode(boolean v) { debug = v; logger = new Logger2(v); return this; }
    public RemoteConfigHelper setCallListener(CallProxy.CallListener l) { callListener = l; return this; }
    public RemoteConfigHelper setCallback(ResponseErrorInterceptor.ErrorListener l) { callback = l; return this; }
    public RemoteConfigHelper setLanguage(String v) { language = v; return this; }
    public RemoteConfigHelper setSessionId(String v) { sessionId = v; return this; }
    public RemoteConfigHelper setAppSecret(String v) { appSecret = v; return this; }
    public RemoteConfigHelper setDeviceId(String v) { deviceId = v; return this; }
    public RemoteConfigHelper setBaseUrlDebug(String v) { baseUrlDebug = v; return this; }
    public RemoteConfigHelper setBaseUrlRelease(String v) { baseUrlRelease = v; return this; }
    public RemoteConfigHelper setAppVersionName(String v) { appVersionName = v; return this; }
    public RemoteConfigHelper setStorage(StorageProvider v) { storage = v; return this; }
    public RemoteConfigHelper setInterceptor(Interceptor v) { interceptor = v; return this; }

    /**
     * The three TLS parts are stored as one group, and a later call replaces all three, including
     * with nulls.
     */
    public RemoteConfigHelper setSslSocketFactory(SSLSocketFactory f, X509TrustManager tm, HostnameVerifier hv) {
        sslSocketFactory = f;
        trustManager = tm;
        hostnameVerifier = hv;
        return this;
    }

    public CallProxy.CallListener getHostConfig() { return callListener; }
    public ResponseErrorInterceptor.ErrorListener getCallback() { return callback; }
    public boolean isUseLocalCountry() { return useLocalCountry; }
    public boolean isDebug() { return debug; }
    public Logger2 getLogger() { return logger; }
    public StorageProvider getStorage() { return storage; }
    public String getAppSecret() { return appSecret; }
    public String getBaseUrlDebug() { return baseUrlDebug; }
    public String getBaseUrlRelease() { return baseUrlRelease; }
    public String getMediaBaseUrl() { return mediaBaseUrl; }
    public String getStatsBaseUrl() { return statsBaseUrl; }
    public String getShareUrl2() { return shareUrl2; }
    public String getShareBaseUrl() { return shareBaseUrl; }
    public String getMediaBaseUrlRelease() { return mediaBaseUrlRelease; }
    public String getMediaBaseUrlQa() { return mediaBaseUrlQa; }
    public String getClientTag() { return clientTag; }
    public String getSessionId() { return sessionId; }
    public String getDeviceId() { return deviceId; }
    public String getLanguage() { return language; }
    public String getPlatformId() { return platformId; }
    public String getAppVersionName() { return appVersionName; }
    public Interceptor getHttpClient() { return interceptor; }
    public SSLSocketFactory getSslSocketFactory() { return sslSocketFactory; }
    public X509TrustManager getTrustManager() { return trustManager; }
    public HostnameVerifier getHostnameVerifier() { return hostnameVerifier; }
}
