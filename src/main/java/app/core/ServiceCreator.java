/*
 * Builds a fresh Retrofit instance on every call, using Gson for bodies and an RxJava 2 adapter so
 * interface methods may return Flowable. Nothing is cached between calls.
 */
package app.core;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds Retrofit services for a base URL. */
public class ServiceCreator {
    public <T> T createService(Class<T> clazz, String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(clazz);
    }
}
