/*
 * Keeps a process-wide store of objects grouped under numeric codes, plus a table of alias codes
 * that point back to a registered code. A code must go through register before setMagicParam can
 * store anything under it. Each get, set and remove first passes the number through
 * resolveMagicCode, so either the code or its alias works. Both maps are static and synchronized,
 * shared by every caller.
 */
package com.dordeno.xiaoying.common;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 使用该类缓存对象,{@link #register(long)}注册一个Magic Code,作为每
 * 个需要缓存对象的唯一标识,可以通过
 * <p/>
 * {@link #setMagicParam(long, java.lang.String, java.lang.Object)}
 * {@link #getMagicParam(long, java.lang.String, java.lang.Object)}
 * {@link #removeMagicParam(long, java.lang.String)}
 * {@link #keySet()}
 * {@link #getCount()}
 * <p/>
 * 对对象进行管理。
 * 如果缓存对象不需要使用,切记先对缓存的对象做支持的Null处理,然后
 * 使用{@link #unregister(long)}将Magic Code从缓存列表中移除，避免
 * 记录的垃圾数据无法释放。
 * <p/>
 * 注意：已弃用
 * <p/>
 */
@Deprecated
public class MagicCode {

    /**
     * Magic Code,APP当前的运行模式
     */
    public static final String MAGIC_RUN_MODE = "AppRunningMode";

    /**
     * Magic Code,XiaoYingActivity弱引用的key
     */
    public static final String MAGIC_XIAOYING_ACTIVITY_WEAKREF = "XiaoYingActivityWeakRef";

    /**
     * Magic Code,Engine对象的key
     */
    public static final String MAGIC_ENGINE_OBJECT = "APPEngineObject";

    /**
     * Magic Code,Prject对象的key
     */
    public static final String MAGIC_PROJECT_MGR = "ProjectMgr";

    /**
     * Per-code maps of key to stored object; the inner maps are plain LinkedHashMaps and are
     * created only by register.
     */
    private static Map<Long, Map<String, Object>> magicParams = Collections.synchronizedMap(new LinkedHashMap<Long, Map<String, Object>>());

    /**
     * Maps an alias code to the registered code it stands for; register adds each new code as its
     * own alias.
     */
    private static Map<Long, Long> aliases = Collections.synchronizedMap(new LinkedHashMap<Long, Long>());

    /**
     * A registered code takes priority over an alias with the same number; otherwise the alias
     * target is returned, or -1 when neither matches.
     */
    private synchronized static long resolveMagicCode(long searchCode) {
        if (magicParams.get(searchCode) != null) {
            return searchCode;
        }
        Long magicCode = aliases.get(searchCode);
        if (magicCode == null) {
            return -1;
        }

        return magicCode;
    }

    private synchronized static void removeAliasesOf(long magicCode) {
        Set<Long> keySet = aliases.keySet();
        if (keySet == null || keySet.isEmpty()) {
            return;
        }

        // Only the first alias pointing to the code is removed, and breaking right after the
        // remove stops the loop before the iterator moves on over the changed map.
        for (Long key : keySet) {
            if (aliases.get(key).longValue() == magicCode) {
                aliases.remove(key);
                break;
            }
        }
    }

    public static int getCount() {
        return magicParams.size();
    }

    /**
     * Returns defVal for a null key, a code that does not resolve, or a key with no entry.
     */
    public static Object getMagicParam(long magicCode, String key, Object defVal) {
        if (key == null) {
            return defVal;
        }

        magicCode = resolveMagicCode(magicCode);
        Map<String, Object> magicMap = magicParams.get(magicCode);
        if (magicMap == null) {
            return defVal;
        }

        Object magicObj = magicMap.get(key);
        return magicObj != null ? magicObj : defVal;
    }

    public static Set<Long> keySet() {
        Set<Long> keySet = new HashSet<Long>();
        if (magicParams.isEmpty()) {
            return keySet;
        }

        // Copying gives the caller a snapshot that later register or unregister calls do not
        // change.
        try {
            keySet.addAll(magicParams.keySet());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return keySet;
    }

    /**
     * Calling again with a known code keeps its existing map and aliases.
     */
    public static long register(long magicCode) {
        Map<String, Object> magicMap = magicParams.get(magicCode);
        if (magicMap == null) {
            magicMap = new LinkedHashMap<String, Object>();
            magicParams.put(magicCode, magicMap);
            setAlias(magicCode, magicCode);
        }

        return magicCode;
    }

    public static void removeMagicParam(long magicCode, String key) {
        if (key == null) {
            return;
        }

        magicCode = resolveMagicCode(magicCode);
        Map<String, Object> magicMap = magicParams.get(magicCode);
        if (magicMap == null) {
            return;
        }

        magicMap.remove(key);
    }

    /**
     * Example: after register(5), aliases holds 5→5; setAlias(5, 9) removes that entry and adds
     * 9→5, so resolving 9 yields 5, while 5 still resolves to itself because it is registered.
     */
    public static synchronized void setAlias(long magicCode, long aliasCode) {
        removeAliasesOf(magicCode);
        aliases.put(aliasCode, magicCode);
    }

    public static void setMagicParam(long magicCode, String key, Object param) {
        // Null values are never stored, so a null from the inner map in getMagicParam always means
        // the key is absent.
        if ((key == null) || (param == null)) {
            return;
        }

        magicCode = resolveMagicCode(magicCode);
        Map<String, Object> magicMap = magicParams.get(magicCode);
        if (magicMap == null) {
            return;
        }

        magicMap.put(key, param);
    }

    /**
     * Through removeAliasesOf, at most one alias entry pointing to this code is removed.
     */
    public static void unregister(long magicCode) {
        magicParams.remove(magicCode);
        removeAliasesOf(magicCode);
    }

}
