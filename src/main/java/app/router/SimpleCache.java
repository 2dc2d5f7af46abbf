/*
 * Thin wrapper over a ConcurrentHashMap that exposes get, put and remove for use across threads; a
 * null key or value throws NullPointerException.
 */
package app.router;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleCache<K, V> {

    private Map<K, V> map = new ConcurrentHashMap<K, V>();

    public V get(K k) {
        return map.get(k);
    }

    public void put(K k, V v) {
        map.put(k, v);
    }

    public V remove(K k) {
        return map.remove(k);
    }

}
