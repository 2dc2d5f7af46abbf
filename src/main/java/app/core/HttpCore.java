/*
 * Static facade that forwards every call to the HttpCoreManager singleton, so all callers share
 * one configuration, cache and service creator. init must run before getCache is used, because the
 * cache only gets its context there.
 */
package app.core;

import android.content.Context;

import app.cache2.MmkvCache;
import app.deeplink.model.LinkInfo;
import app.deeplink.model.LinkResolver;

public class HttpCore {
    public static final String LOG_TAG = "AppHttpCore";

    public static String getAppKey() {
        return HttpCoreManager.getInstance().getAppKey();
    }

    public static int getSdkVersion() {
        return HttpCoreManager.getInstance().getSdkVersion();
    }

    public static MmkvCache getCache() {
        return HttpCoreManager.getInstance().getCache();
    }

    public static String getChannel() {
        return HttpCoreManager.getInstance().getChannel();
    }

    public static Context getContext() {
        return HttpCoreManager.getInstance().getContext();
    }
    
    /**
     * The static synchronized modifier makes callers take the HttpCore class lock, so service
     * creation through this facade runs one call at a time.
     */
    public synchronized static <T> T createService(final Class<T> clazz, final String baseUrl) {
        return HttpCoreManager.getInstance().createService(clazz, baseUrl);
    }

    public static void init(Context context, LinkInfo linkInfo) {
        HttpCoreManager.getInstance().init(context, linkInfo);
    }

    public static void setListener(LinkResolver linkResolver) {
        HttpCoreManager.getInstance().setListener(linkResolver);
    }


}
