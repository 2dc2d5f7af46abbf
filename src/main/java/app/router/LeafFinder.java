/*
 * Loads a generated leaf loader by class name and returns its leaf, or null when none loads.
 */
package app.router;

import com.lorlavia.lib.annotation.ILeafLoader;
import com.lorlavia.lib.annotation.TreeLeaf;

/** Finds the generated leaf loader of an api class or a path/scheme. */
public class LeafFinder {
    private static final String PREFIX = "com.lorlavia.component.apt.Leaf_";

    public static TreeLeaf findByClass(Class api) {
        return load(api.getName());
    }

    public static TreeLeaf findByString(String key) {
        return load(key);
    }

    private static TreeLeaf load(String key) {
        try {
            // Every non-alphanumeric character becomes an underscore, so a key such as a/b.C maps
            // to the class PREFIX + a_b_C.
            Class<?> c = Class.forName(PREFIX + key.replaceAll("[^A-Za-z0-9]", "_"));
            return ((ILeafLoader) c.newInstance()).getLeaf();
        } catch (Exception e) {
            return null;
        }
    }
}
