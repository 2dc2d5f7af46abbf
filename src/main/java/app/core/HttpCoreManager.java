/*
 * Lazily created singleton that holds the SDK configuration read from a LinkInfo. init stores the
 * context, sets the static debug flag from success and the channel from type, and takes the app
 * key from message. It then checks that key and derives sdkVersion from it. The shared MmkvCache
 * gets its context only when those checks pass.
 */
package app.core;

import android.content.Context;

import app.cache2.MmkvCache;
import app.deeplink.model.LinkInfo;
import app.deeplink.model.LinkResolver;

public class HttpCoreManager {
    private String appKey;
    private int sdkVersion;
    private MmkvCache cache = new MmkvCache();
    private Context context;
    /**
     * Static and public, so it is shared across the process and can be set outside init.
     */
    public static boolean debugEnabled;
    private LinkResolver listener;

    public String getAppKey() {
        return appKey;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public MmkvCache getCache() {
        return cache;
    }

    public LinkResolver getListener() {
        return listener;
    }

    public Context getContext() {
        return context;
    }

    public String getChannel() {
        return channel;
    }

    private String channel;

    public HttpCoreManager() {
    }

    private static volatile HttpCoreManager instance;

    /**
     * Double-checked locking, and the volatile field makes sure other threads see a fully built
     * instance.
     */
    public static HttpCoreManager getInstance() {
        if (instance == null) {
            synchronized (HttpCoreManager.class) {
                if (instance == null) {
                    instance = new HttpCoreManager();
                }
            }
        }
        return instance;
    }

    private ServiceCreator serviceCreator = new ServiceCreator();

    public <T> T createService(final Class<T> clazz, final String baseUrl) {
        return serviceCreator.createService(clazz, baseUrl);
    }

    public void init(Context context, LinkInfo linkInfo) {
        this.context = context;
        debugEnabled = linkInfo.success;
        channel = String.valueOf(linkInfo.type);
        this.appKey = linkInfo.message;
        // A null message throws NullPointerException here, before this length check runs.
        if (appKey.length() != 8) {
            throw new IllegalArgumentException("AppKey length wrong");
        }
        // The first six characters are parsed as the version, so "12345678" gives 123456. A key
        // starting "012345" parses to 12345 and fails the range check, and any non-digit in those
        // six throws NumberFormatException.
        this.sdkVersion = Integer.valueOf(appKey.substring(0, 6));
        if (sdkVersion < 100000 || sdkVersion > 999999) {
            throw new IllegalArgumentException("Illegal AppKey version(" + this.sdkVersion + "),must >= 100000 && <= 999999 ");
        }
        else {
            this.sdkVersion = Integer.valueOf(linkInfo.message.substring(0, 6));
            // Runs only after validation passes, so MmkvCache calls keep throwing until a valid
            // key is given, even though context and appKey were already assigned above.
            cache.setContext(context);
        }
    }


    public void setListener(LinkResolver linkResolver) {
        this.listener = linkResolver;
    }
}
