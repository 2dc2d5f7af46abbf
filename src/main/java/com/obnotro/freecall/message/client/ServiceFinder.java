/*
 * Static registry mapping an interface class to a single implementation. Registering again
 * replaces the old entry, and lookups return null when nothing is registered.
 */
package com.obnotro.freecall.message.client;

import java.util.HashMap;
import java.util.Map;

/**
 * 按接口类型注册和查找服务实现的简单容器
 */
public class ServiceFinder {

    private static Map<Class, Object> sServiceCenter = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        return (T) sServiceCenter.get(clazz);
    }

    public static <T> T registeServiceImpl(Class<T> serviceType, T t) {
        sServiceCenter.put(serviceType, t);
        return t;
    }

    public static <T> T unregisteServiceImpl(Class<T> serviceType) {
        return (T) sServiceCenter.remove(serviceType);
    }
}
