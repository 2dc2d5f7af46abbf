/*
 * Memoizes TreeLeaf lookups in three separate caches: Activity paths, Fragment schemes, and API
 * classes. A lookup first checks the matching cache, and on a miss asks LeafFinder and stores any
 * non-null result. Misses are never cached, so an unknown key goes to LeafFinder again on every
 * call. Paths and schemes use the same findByString search but do not share cache entries.
 */
package app.router;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlavia.lib.annotation.TreeLeaf;

public class RouteTable {
    //接口和实现的对应
    private SimpleCache<Class, TreeLeaf> classRoutes;
    //Fragment scheme
    private SimpleCache<String, TreeLeaf> schemeRoutes;
    //Activity path
    private SimpleCache<String, TreeLeaf> pathRoutes;

    public RouteTable() {
        classRoutes = new SimpleCache<>();
        schemeRoutes = new SimpleCache<>();
        pathRoutes = new SimpleCache<>();
    }

    @Nullable
    public TreeLeaf getLeafByPath(@NonNull String path) {
        TreeLeaf findLeaf = pathRoutes.get(path);
        if (findLeaf != null) {
            return findLeaf;
        }
        findLeaf = LeafFinder.findByString(path);
        if (findLeaf != null) {
            // Storing only non-null leaves matters here, because the backing ConcurrentHashMap
            // rejects null values.
            pathRoutes.put(path, findLeaf);
        }
        return findLeaf;
    }


    @Nullable
    public TreeLeaf getLeafByScheme(@NonNull String scheme) {
        TreeLeaf findLeaf = schemeRoutes.get(scheme);
        if (findLeaf != null) {
            return findLeaf;
        }
        findLeaf = LeafFinder.findByString(scheme);
        if (findLeaf != null) {
            schemeRoutes.put(scheme, findLeaf);
        }
        return findLeaf;
    }

    @Nullable
    public TreeLeaf getLeafByApi(@NonNull Class api) {
        TreeLeaf findLeaf = classRoutes.get(api);
        if (findLeaf != null) {
            return findLeaf;
        }
        // The leaf is found by the class itself, so two different API classes never share an
        // entry.
        findLeaf = LeafFinder.findByClass(api);
        if (findLeaf != null) {
            classRoutes.put(api, findLeaf);
        }
        return findLeaf;
    }
}
