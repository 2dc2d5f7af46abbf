package com.vivalab.vivalite.retrofit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;

/** The request chains that timed out, by request text, so they can be tried again. */
public class TimeOutChainManager {
    private final Map<String, Interceptor.Chain> chains = new ConcurrentHashMap<>();

    public void putTimeOutChain(String request, Interceptor.Chain chain) {
        chains.put(request, chain);
    }
}
