/*
 * Caches one Retrofit service proxy per interface class for each of the four RetrofitClient
 * clients. Ordinary services use the default client, mock services the alt client, secondary
 * services the second client and proxy services the third. Each getter creates a proxy on the
 * first request under the class lock and returns the cached one after that.
 */
package app.net;

import java.util.HashMap;
import java.util.Map;

public class ServiceCache {

    private static Map<Class<?>, Object> ordinaryServices = new HashMap<>();
    private static Map<Class<?>, Object> mockServices = new HashMap<>();
    private static Map<Class<?>, Object> proxyServices = new HashMap<>();
    private static Map<Class<?>, Object> secondaryServices = new HashMap<>();

    public static <T> T getDefaultService(Class<T> clazz) {
        synchronized (ServiceCache.class) {
            // A cached proxy keeps the Retrofit it was created from, so after a RetrofitClient
            // reset the old client stays in use until clearAll runs.
            if (ordinaryServices.get(clazz) == null) {
                ordinaryServices.put(clazz, RetrofitClient.getDefaultRetrofit().create(clazz));
            }
            // The cast holds because only the result of create(clazz) is ever stored under clazz.
            return (T) ordinaryServices.get(clazz);
        }
    }

    /**
     * Keeps its own map, so it always returns the service built on the second client.
     */
    public static <T> T getSecondaryService(Class<T> clazz) {
        synchronized (ServiceCache.class) {
            if (secondaryServices.get(clazz) == null) {
                secondaryServices.put(clazz, RetrofitClient.getSecondRetrofit().create(clazz));
            }
            return (T) secondaryServices.get(clazz);
        }
    }

    public static <T> T getMockService(Class<T> clazz) {
        synchronized (ServiceCache.class) {
            if (mockServices.get(clazz) == null) {
                mockServices.put(clazz, RetrofitClient.getAltRetrofit().create(clazz));
            }
            return (T) mockServices.get(clazz);
        }
    }

    public static <T> T getProxyService(Class<T> clazz) {
        synchronized (ServiceCache.class) {
            if (proxyServices.get(clazz) == null) {
                proxyServices.put(clazz, RetrofitClient.getThirdRetrofit().create(clazz));
            }
            return (T) proxyServices.get(clazz);
        }
    }



    /**
     * Empties all four maps so that later calls build proxies from the current clients.
     */
    public static void clearAll() {
        ordinaryServices.clear();
        mockServices.clear();
        proxyServices.clear();
        secondaryServices.clear();
    }
}
