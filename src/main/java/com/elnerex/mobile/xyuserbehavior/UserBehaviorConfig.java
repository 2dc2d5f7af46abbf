/*
 * Holds the options passed to user-behaviour init: a debug flag that starts false and an optional
 * per-page provider. Both are set through setters that return this, so calls can be chained.
 */
package com.elnerex.mobile.xyuserbehavior;

public class UserBehaviorConfig {
    private boolean isDebug = false;
    private DynamicConfigProvider mProvider;

    public UserBehaviorConfig() {
    }

    public DynamicConfigProvider getProvider() {
        return mProvider;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public UserBehaviorConfig setDebug(final boolean debug) {
        this.isDebug = debug;
        return this;
    }

    public UserBehaviorConfig setProvider(DynamicConfigProvider provider) {
        this.mProvider = provider;
        return this;
    }

    /**
     * mProvider stays null unless setProvider is called, so anything reading getProvider must
     * handle null.
     */
    public interface DynamicConfigProvider {
        // true表示该页面需要缓存日志
        boolean isCache(String pageName);

        // true表示该页面需要丟弃日志，是一种拦截方法
        boolean isIntercept(String pageName);
    }
}
