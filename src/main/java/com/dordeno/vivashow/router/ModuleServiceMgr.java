/*
 * Caches service objects in a singleton's ConcurrentHashMap keyed by class name and fills misses
 * from ModuleServiceV2. getService looks in the cache first. On a miss, findServiceByName loads
 * the class by name, asks ModuleServiceV2 for an instance and stores it through addService, which
 * keeps the first non-null object stored for each name. removeService drops an entry from both
 * ModuleServiceV2 and the cache.
 */
package com.dordeno.vivashow.router;

import androidx.annotation.Nullable;

import app.log.AppLog;

import com.dordeno.vivashow.router.v2.ModuleServiceV2;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleServiceMgr {

    private static final String TAG = "ModuleServiceMgr";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ModuleServiceMgr instance;
    private ConcurrentHashMap<String, Object> services;


    private ModuleServiceMgr() {
        services = new ConcurrentHashMap<>();
    }

    @Nullable
    private static Object findServiceByName(String serviceName) {
        Object serviceTarget = ModuleServiceMgr.getInstance().services.get(serviceName);
        if (serviceTarget == null) {
            AppLog.logDebugTagged(TAG, "findServiceByName not preload serviceName:" + serviceName);
            try {
                // A null result is not cached, because addService ignores nulls, so the next
                // lookup asks ModuleServiceV2 again.
                serviceTarget = ModuleServiceV2.getService(Class.forName(serviceName));

                ModuleServiceMgr.getInstance().addService(serviceName, serviceTarget);
            } catch (ClassNotFoundException e) {
                AppLog.logError(TAG, "ClassNotFoundException", e);

            } catch (NullPointerException e) {
                AppLog.logError(TAG, "NullPointerException:", e);

            }
        }

        return serviceTarget;
    }


    public static ModuleServiceMgr getInstance() {
        if (instance == null) {
            synchronized (ModuleServiceMgr.class) {
                if (instance == null) {
                    instance = new ModuleServiceMgr();
                }
            }
        }
        return instance;
    }


    public static synchronized <T> T getService(Class<T> clazz) {
        long mS = System.currentTimeMillis();

        if (clazz == null) {
            return null;
        }

        Object t = findServiceByName(clazz.getName());

        AppLog.logDebugTagged(TAG, "find service:" + clazz.getName() + " timestamp:" + (System.currentTimeMillis() - mS));
        // Unchecked cast: a stored object of another type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) t;

    }


    /***
     * 获取对应的服务
     * @param className 服务的类名
     * @return 强制转化由自己完成
     */
    @Deprecated
    public synchronized Object getService(String className) {
        if (className == null) {
            return null;
        }

        Object t = services.get(className);

        if (t == null) {
            t = findServiceByName(className);
        }

        return t;
    }

    /***
     * 添加服务
     */
    public synchronized void addService(String className, Object service) {
        AppLog.logDebugTagged(TAG, " addService serviceName " + className + " serviceImpl:" + service);
        // Existing names are kept rather than replaced, so re-adding a name keeps the first
        // object; removeService must run before a new one can be stored.
        if (className == null || service == null ||
                services.containsKey(className)) {
            return;
        }

        services.put(className, service);
    }

    /***
     * 判断是否有这个服务
     */
    public synchronized boolean isHasService(String className) {
        // Checks only the cache, so a service that ModuleServiceV2 could still create reports
        // false until it has been looked up once.
        return services != null && services.get(className) != null;
    }


    /***
     * 移除服务
     */
    public synchronized void removeService(Class impl) {
        if (impl == null) {
            return;
        }

        ModuleServiceV2.removeService(impl);
        services.remove(impl.getName());
    }


    public synchronized void reportError() {
        Map<String, String> serviceMap = new HashMap<>();
        // 通过AbstractMap调用keySet，避免引用ConcurrentHashMap.KeySetView
        for (String key : ((AbstractMap<String, Object>) services).keySet()) {
            if (services.get(key) != null) {
                serviceMap.put(key, services.get(key).getClass().getName());
            }
        }


    }


}
