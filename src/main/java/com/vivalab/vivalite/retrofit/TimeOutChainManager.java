package com.vivalab.vivalite.retrofit;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;

/** Keeps the chains of timed-out requests by request text. */
public class TimeOutChainManager {
    private final Map<String, Interceptor.Chain> chains = new LinkedHashMap<>();

    public synchronized void putTimeOutChain(String request, Interceptor.Chain chain) {
        chains.put(request, chain);
    }

    public synchronized Interceptor.Chain getTimeOutChain(String request) {
        return chains.get(request);
    }
}
