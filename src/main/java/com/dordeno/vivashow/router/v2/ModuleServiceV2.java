/*
 * Caches services by api class in a static ConcurrentHashMap and asks ComponentManager only on a
 * miss; fragment classes are looked up fresh on every call.
 */
package com.dordeno.vivashow.router.v2;

import androidx.fragment.app.Fragment;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.router.ComponentManager;

/** Module services and fragments found through the component router, services kept once made. */
public class ModuleServiceV2 {
    private static final Map<Class, Object> services = new ConcurrentHashMap<>();

    public static Object getService(Class api) {
        Object service = services.get(api);
        // A null answer from ComponentManager is not cached, so the next call asks again.
        if (service == null) {
            service = ComponentManager.getInstance().getService(api);
            if (service != null) services.put(api, service);
        }
        return service;
    }

    /**
     * Matches on the exact runtime class rather than the api key, so an instance of a subclass of
     * impl stays cached; ConcurrentHashMap's iterator allows remove during the loop.
     */
    public static void removeService(Class impl) {
        for (Iterator<Object> it = services.values().iterator(); it.hasNext(); )
            if (it.next().getClass() == impl) it.remove();
    }

    public static Class<? extends Fragment> findFragment(String scheme) {
        return ComponentManager.getInstance().findFragmentClass(scheme);
    }
}
