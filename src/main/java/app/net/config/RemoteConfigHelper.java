package app.net.config;

import app.net.CallProxy;
import app.net.Logger2;
import app.net.ResponseErrorInterceptor;
import app.net.mock.StorageProvider;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;

/** The settings RetrofitClient builds its clients from; PelvobexManager fills them at start. */
public class RemoteConfigHelper {
    private static final RemoteConfigHelper INSTANCE = new RemoteConfigHelper();
    private final Logger2 logger = new Logger2();
    private boolean useLocalCountry;
    private boolean debug;
    private CallProxy.CallListener hostConfig;
    private ResponseErrorInterceptor.ErrorListener callback;
    private StorageProvider storage;
    private String language;
    private String sessionId;
    private String appSecret;
    private String deviceId;
    private String clientTag;
    private String platformId;
    private String baseUrlDebug;
    private String baseUrlRelease;
    private String mediaBaseUrl;
    private String statsBaseUrl;
    private String shareUrl2;
    private String shareBaseUrl;
    private String mediaBaseUrlRelease;
    private String mediaBaseUrlQa;
    private String appVersionName;
    private Interceptor httpClient;
    private SSLSocketFactory sslSocketFactory;
    private X509TrustManager trustManager;
    private HostnameVerifier hostnameVerifier;

    public static RemoteConfigHelper getInstance() {
        return INSTANCE;
    }

    public RemoteConfigHelper setUseLocalCountry(boolean useLocalCountry) {
        this.useLocalCountry = useLocalCountry;
        return this;
    }

    public RemoteConfigHelper setDebugMode(boolean debug) {
        this.debug = debug;
        return this;
    }

    public RemoteConfigHelper setCallListener(CallProxy.CallListener listener) {
        this.hostConfig = listener;
        return this;
    }

    public RemoteConfigHelper setLanguage(String language) {
        this.language = language;
        return this;
    }

    public RemoteConfigHelper setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public RemoteConfigHelper setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public RemoteConfigHelper setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public RemoteConfigHelper setBaseUrlDebug(String url) {
        this.baseUrlDebug = url;
        return this;
    }

    public RemoteConfigHelper setBaseUrlRelease(String url) {
        this.baseUrlRelease = url;
        return this;
    }

    public RemoteConfigHelper setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
        return this;
    }

    public RemoteConfigHelper setInterceptor(Interceptor interceptor) {
        this.httpClient = interceptor;
        return this;
    }

    public RemoteConfigHelper setSslSocketFactory(SSLSocketFactory factory, X509TrustManager trustManager, HostnameVerifier verifier) {
        this.sslSocketFactory = factory;
        this.trustManager = trustManager;
        this.hostnameVerifier = verifier;
        return this;
    }

    public Logger2 getLogger() {
        return logger;
    }

    public CallProxy.CallListener getHostConfig() {
        return hostConfig;
    }

    public ResponseErrorInterceptor.ErrorListener getCallback() {
        return callback;
    }

    public StorageProvider getStorage() {
        return storage;
    }

    public boolean isUseLocalCountry() {
        return useLocalCountry;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getLanguage() {
        return language;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getClientTag() {
        return clientTag;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getBaseUrlDebug() {
        return baseUrlDebug;
    }

    public String getBaseUrlRelease() {
        return baseUrlRelease;
    }

    public String getMediaBaseUrl() {
        return mediaBaseUrl;
    }

    public String getStatsBaseUrl() {
        return statsBaseUrl;
    }

    public String getShareUrl2() {
        return shareUrl2;
    }

    public String getShareBaseUrl() {
        return shareBaseUrl;
    }

    public String getMediaBaseUrlRelease() {
        return mediaBaseUrlRelease;
    }

    public String getMediaBaseUrlQa() {
        return mediaBaseUrlQa;
    }

    public Interceptor getHttpClient() {
        return httpClient;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }
}
