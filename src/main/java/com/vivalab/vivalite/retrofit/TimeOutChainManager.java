/*
 * Maps request text to its chain. A second put for the same text replaces the earlier chain, and
 * the concurrent map lets several threads put at once. Nothing in this class removes entries.
 */
package com.vivalab.vivalite.retrofit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;

/** Keeps the interceptor chains of requests that timed out, by request text. */
public class TimeOutChainManager {
    private final Map<String, Interceptor.Chain> chains = new ConcurrentHashMap<>();

    public void putTimeOutChain(String request, Interceptor.Chain chain) {
        chains.put(request, chain);
    }
}
