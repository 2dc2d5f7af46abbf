/*
 * Callers can keep logging calls in place; none of them writes anything, stores state or depends
 * on call order, including init.
 */
package com.obnotro.freecall.common.util;

/**
 * 日志入口，所有方法均为空实现
 */
public class LogUtil {

    public static void logMethod(String Tag) {
    }

    public static void logMethodLastLvel(String Tag) {
    }

    public static void logMethodLastLvel(String Tag, String content) {
    }


    public static void loge(String tag, String content) {
    }

    public static void logMethod(String Tag, String content) {
    }

    public static void d(String message) {
    }

    public static void i(String message) {
    }


    public static void e(String message, Throwable e) {
    }

    public static void json(String json) {
    }

    public static void w(String message, Throwable e) {
    }

    /**
     * isApkInDebug is accepted but has no effect on the other calls.
     */
    public static void init(boolean isApkInDebug) {
    }
}
