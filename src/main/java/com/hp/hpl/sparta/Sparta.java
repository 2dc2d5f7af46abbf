package com.hp.hpl.sparta;

import c.r.a.a.r_2;
import c.r.a.a.s;

import java.util.Hashtable;

public class Sparta {
    /**
     * Both hooks are static and shared by every caller; replacing one through c or d affects all
     * later calls process-wide.
     */
    private static c_2 a = new r_2();
    /**
     * b() asks this factory for a new cache on every call, so swapping the factory only affects
     * caches created afterwards.
     */
    private static b_2 b = new s();

    /**
     * Passes the given string through the current {@link c_2}.
     */
    public static String a(String value) {
        return a.a(value);
    }

    /**
     * Creates a new cache from the current {@link b_2}.
     */
    public static a_2 b() {
        return b.a();
    }

    /**
     * Replaces the cache factory.
     */
    public static void c(b_2 factory) {
        b = factory;
    }

    /**
     * Replaces the string mapper used by {@link #a(String)}.
     */
    public static void d(c_2 resolver) {
        a = resolver;
    }

    public interface b_2 {
        a_2 a();
    }

    /**
     * Key/value cache.
     */
    public interface a_2 {
        Object get(Object key);

        Object put(Object key, Object value);

        int size();
    }

    public interface c_2 {
        String a(String value);
    }

    /**
     * Hashtable already supplies get, put and size, so this class satisfies a_2 without declaring
     * any methods of its own.
     */
    public static class HashtableCache extends Hashtable implements a_2 {
        private HashtableCache() {
        }

        public HashtableCache(r_2 tag) {
            this();
        }
    }
}
