/*
 * Builds and caches one Retrofit client for each of four server kinds: default, alt, second and
 * third. Each getter lazily creates its client once, under the class lock, from the
 * RemoteConfigHelper passed to setConfig, which must be called first. createRetrofit wires OkHttp
 * timeouts, pooling, logging, error and timeout interceptors, optional TLS settings and the base
 * URL chosen by getBaseUrl. The reset methods drop cached clients so the next getter builds a new
 * one from the current config, and resetAll also drops the config. Services made from these
 * clients are cached separately in ServiceCache.
 */
package app.net;

import android.text.TextUtils;

import app.net.config.RemoteConfigHelper;
import app.net.config.RetrofitParamBuilder;
import app.net.handler.ErrorHandler;
import app.net.mock.StorageProvider;

import com.vivalab.vivalite.retrofit.TimeOutChainManager;

import java.io.IOException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

/**
 * 创建 okhttp 和 retrofit
 */

public class RetrofitClient {
    private static final String TAG = "CamdyRetrofitClient";

    /**
     * Selectors for getBaseUrl and createRetrofit, where any other value is handled as
     * TYPE_DEFAULT.
     */
    private static final int TYPE_DEFAULT  = 0;
    private static final int TYPE_ALT  = 1;
    private static final int TYPE_SECOND  = 2;
    private static final int TYPE_THIRD  = 3;

    public static final String USER_AGENT_HEADER = "User-Agent";
    private static final int TIMEOUT_SECONDS = 10;
    /**
     * volatile so that the unlocked null check in each getter sees a fully built client published
     * by another thread.
     */
    private static volatile Retrofit defaultRetrofit;
    private static volatile Retrofit altRetrofit;
    private static volatile Retrofit secondRetrofit;
    private static volatile Retrofit thirdRetrofit;

    private static RemoteConfigHelper config;

    /**
     * Shared by every client built here, and the timeout interceptor records timed-out chains in
     * it.
     */
    private static TimeOutChainManager timeOutChainManager = new TimeOutChainManager();

    public static void setConfig(RemoteConfigHelper config) {
        RetrofitClient.config = config;
        // Also installs the host config as CallProxy's process-wide listener, so a null config
        // throws here.
        CallProxy.setCallBackListener(config.getHostConfig());
    }
    public static RemoteConfigHelper getConfig() {
        return config;
    }

    public static TimeOutChainManager getTimeOutChainManager() {
        return timeOutChainManager;
    }

    public static String getUserAgent() {
        return RetrofitClient.config.getAppSecret();
    }

    /**
     * Chooses the base URL for a client type. A StorageProvider from the config overrides every
     * configured URL, and without one isUseLocalCountry selects the release or the QA variant of
     * each URL.
     */
    private static String getBaseUrl(int type) {

        String baseUrl = null;
        StorageProvider mProvider = config.getStorage();

        if (mProvider != null) {
            switch (type) {
                case TYPE_DEFAULT:
                // default shares this branch, so an unknown type such as 7 gets the default base
                // URL.
                default:
                    baseUrl = mProvider.defaultBaseUrl;
                    break;
                case TYPE_ALT:
                    baseUrl = mProvider.altBaseUrl;
                    break;
                case TYPE_SECOND:
                    baseUrl = mProvider.secondBaseUrl;
                    break;
                case TYPE_THIRD:
                    baseUrl = mProvider.thirdBaseUrl;
                    break;
            }
            // The URL returned here may be null if the provider has none for this type.
            config.getLogger().e("NetRemoteConfigHelper", "getBaseUrl: return mock=> type=" + type + ", baseurl=" + baseUrl);
            return baseUrl;
        } else {
            final boolean isReleaseVersion = RetrofitClient.config.isUseLocalCountry();
            switch (type) {
                case TYPE_DEFAULT:
                default:
                    if (isReleaseVersion) {
                        baseUrl = RetrofitClient.config.getBaseUrlRelease();
                    } else {
                        baseUrl = RetrofitClient.config.getBaseUrlDebug();
                    }
                    // Only the default type has a fallback. An empty configured URL is replaced by
                    // the freecall.httpIp system property, or by the fixed QA or production host
                    // when that property is unset. The other types return whatever the config
                    // gives, which may be null or empty.
                    if (TextUtils.isEmpty(baseUrl))
                        if (!isReleaseVersion) {
                            baseUrl = System.getProperty("freecall.httpIp", "http://qa.example");
                        } else {
                            baseUrl = System.getProperty("freecall.httpIp", "http://prod.example");
                        }

                    break;
                case TYPE_ALT:
                    if (isReleaseVersion) {
                        baseUrl = RetrofitClient.config.getMediaBaseUrl();
                    } else {
                        baseUrl = RetrofitClient.config.getStatsBaseUrl();
                    }
                    break;
                case TYPE_SECOND:
                    if (isReleaseVersion) {
                        baseUrl = RetrofitClient.config.getShareUrl2();
                    } else {
                        baseUrl = RetrofitClient.config.getShareBaseUrl();
                    }
                    break;
                case TYPE_THIRD:
                    if (isReleaseVersion) {
                        baseUrl = RetrofitClient.config.getMediaBaseUrlRelease();
                    } else {
                        baseUrl = RetrofitClient.config.getMediaBaseUrlQa();
                    }
                    break;
            }

            config.getLogger().e("NetRemoteConfigHelper", "getBaseUrl: type=" + type + ",  isReleaseVersion=" + isReleaseVersion + ", baseurl=" + baseUrl);

            return baseUrl;

        }
    }

    public static String getApiHost() {
        return RetrofitClient.config.getClientTag();
    }

    public static String getImageHost() {
        return RetrofitClient.config.getSessionId();
    }

    public static String getStaticHost() {
        return RetrofitClient.config.getDeviceId();
    }

    public static String getUploadHost() {
        return RetrofitClient.config.getLanguage();
    }

    /**
     * Double-checked locking, where the locked recheck stops two threads from building two
     * clients. All four getters share the same lock.
     */
    public static Retrofit getDefaultRetrofit() {
        if (defaultRetrofit == null) {
            synchronized (RetrofitClient.class) {
                if (defaultRetrofit == null) {
                    defaultRetrofit = createRetrofit(TYPE_DEFAULT);
                }
            }
        }
        return defaultRetrofit;
    }

    public static Retrofit getAltRetrofit() {
        if (altRetrofit == null) {
            synchronized (RetrofitClient.class) {
                if (altRetrofit == null) {
                    altRetrofit = createRetrofit(TYPE_ALT);
                }
            }
        }
        return altRetrofit;
    }

    public static Retrofit getSecondRetrofit() {
        if (secondRetrofit == null) {
            synchronized (RetrofitClient.class) {
                if (secondRetrofit == null) {
                    secondRetrofit = createRetrofit(TYPE_SECOND);
                }
            }
        }
        return secondRetrofit;
    }

    public static Retrofit getThirdRetrofit() {
        if (thirdRetrofit == null) {
            synchronized (RetrofitClient.class) {
                if (thirdRetrofit == null) {
                    thirdRetrofit = createRetrofit(TYPE_THIRD);
                }
            }
        }
        return thirdRetrofit;
    }

    public static String getVideoDetailUrl(){
        // When the freecall.httpIp property is set, it replaces the host for both variants, and
        // the detail path is appended to it.
        return RetrofitClient.config.isUseLocalCountry() ?
                System.getProperty("freecall.httpIp", "http://prod.example") + "/api/rest/video/detail" : System.getProperty("freecall.httpIp", "http://qa.example") + "/api/rest/video/detail";
    }


    private static Retrofit createRetrofit(int type){
        // Every getter reaches this point on first use, so calling one before setConfig, or after
        // resetAll, throws.
        if (null == config) {
            throw new IllegalStateException("请先调用 init 方法进行初始化！！");
        }
        config.getLogger().d(TAG, "initRetrofit:" + type);

        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // OkHttp keeps up to 32 idle connections, each for up to 5 minutes.
        okHttpClient.connectionPool(new ConnectionPool(32, 5, TimeUnit.MINUTES));
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLogger(config.getLogger()));
        // Request and response bodies are logged only when the config is in debug mode, and
        // otherwise the interceptor logs nothing.
        logInterceptor.setLevel(config.isDebug() ? HttpLoggingInterceptor.Level.BODY :
                HttpLoggingInterceptor.Level.NONE);

        // As a network interceptor it sees requests as sent on the wire, after all application
        // interceptors have run.
        okHttpClient.addNetworkInterceptor(logInterceptor);
        if (config.getCallback() != null) {
            // An application interceptor that checks each final response body for API errors and
            // reports them to the config's callback.
            okHttpClient.addInterceptor(ResponseErrorInterceptor.create(config.getCallback()));
        }
        config.getPlatformId();
        if (!config.isDebug()) {
            // Outside debug mode, requests go straight to the server and ignore any system proxy.
            okHttpClient.proxy(Proxy.NO_PROXY);
        }

        if (null != config.getHttpClient()) {
            // Adds the config's extra application interceptor after the error interceptor, so it
            // runs nested inside it.
            okHttpClient.addInterceptor(config.getHttpClient());
        }
        //https
        if (config.getSslSocketFactory() != null && config.getTrustManager() != null && config.getHostnameVerifier() != null) {
            // Custom TLS is applied only when the socket factory, trust manager and hostname
            // verifier are all set. Otherwise OkHttp's defaults stay in place.
            okHttpClient.sslSocketFactory(config.getSslSocketFactory(), config.getTrustManager()).hostnameVerifier(config.getHostnameVerifier());
        }

        OkHttpClient okClient = okHttpClient.addNetworkInterceptor(new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                try {
                    Response r = chain.proceed(request);
                    // Rebuilding returns a copy of the response with the same fields.
                    return r.newBuilder().build();

                } catch (SocketTimeoutException e) {
                    config.getLogger().d(TAG, "timeOut!!!!");

                    config.getLogger().w("okhttp", "=== NetworkInterceptor SocketTimeoutException !! ");
                    config.getLogger().w("okhttp", request.toString());
                    config.getLogger().w("okhttp", String.valueOf(e));
                    e.printStackTrace();
                    // The timed-out chain is stored under the request's text before the exception
                    // is rethrown, so the caller still sees the timeout.
                    timeOutChainManager.putTimeOutChain(request.toString(), chain);
                    throw e;
                } catch (IOException e) {
                    // Any other I/O error is only logged and then rethrown unchanged.
                    config.getLogger().w("okhttp", "=== NetworkInterceptor IOException !! ");
                    config.getLogger().w("okhttp", request.toString());
                    config.getLogger().w("okhttp", String.valueOf(e));
                    e.printStackTrace();
                    throw e;
                }
            }
        }).build();

        // Gson converts the bodies and the RxJava2 adapter lets service methods return Flowable.
        // The base URL is read at build time, so a URL change takes effect only after a reset, and
        // a null URL makes building fail.
        Retrofit newRetrofit = new Retrofit.Builder()
                .client(okClient)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .baseUrl(getBaseUrl(type))
                .build();
        // createRetrofit stores the new client in its field as well as returning it, so the
        // getter's assignment stores the same object again.
        if (type == TYPE_ALT) {
            altRetrofit = newRetrofit;
            return altRetrofit;

        } else if (type == TYPE_SECOND) {
            secondRetrofit = newRetrofit;
            return secondRetrofit;
        } else if (type == TYPE_THIRD) {
            thirdRetrofit = newRetrofit;
            return thirdRetrofit;
        } else {
            defaultRetrofit = newRetrofit;
            return defaultRetrofit;
        }
    }



    /**
     * Only the cached client is dropped. Services in ServiceCache keep the old client until
     * ServiceCache.clearAll runs.
     */
    public static void resetDefaultRetrofit() {
        defaultRetrofit = null;
    }

    public static void resetSecondRetrofit() {
        secondRetrofit = null;
    }

    /**
     * Clears the same field as resetSecondRetrofit.
     */
    public static void resetSecondRetrofitAlt() {
        secondRetrofit = null;
    }

    public static void resetAltRetrofit() {
        altRetrofit = null;
    }


    /**
     * The config is cleared, so the next client build throws until setConfig is called again; the
     * third client is reset too.
     */
    public static void resetAll() {
        RetrofitClient.config = null;
        RetrofitClient.resetDefaultRetrofit();
        RetrofitClient.resetAltRetrofit();
        RetrofitClient.resetSecondRetrofitAlt();
        RetrofitClient.resetSecondRetrofit();
        thirdRetrofit = null;
    }

    public static void registerListener(ErrorHandler listener) {
        // The handler is passed to RetrofitParamBuilder's shared instance, not kept here.
        RetrofitParamBuilder.getInstance().setParamErrorHandler(listener);
    }

    public static RemoteConfigHelper getConfigInstance() {
        // Reads RemoteConfigHelper's own shared instance rather than the config field set by
        // setConfig.
        return RemoteConfigHelper.getInstance();
    }
}
