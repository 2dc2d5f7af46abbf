/*
 * Base callback with empty methods, so a subclass overrides only the outcomes it handles; success
 * comes either as the bare value or wrapped in a DataWrapper.
 */
package com.lorlavia.mobile.common.service;

import com.vivalab.vivalite.retrofit.entity.base.DataWrapper;

/** Result callbacks of a gateway call; each one is optional. */
public class RetrofitCallback<T> {
    public void onSuccess(T t) {
    }

    public void onSuccess(DataWrapper<T> wrapper) {
    }

    public void onError(int code, String msg) {
    }

    public void onException(Throwable throwable) {
    }

    public void onNoNetWork() {
    }

    public void onFinish() {
    }
}
