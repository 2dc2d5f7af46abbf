/*
 * Generic callback receiving either a typed success response or an error.
 */
package com.obnotro.freecall.home.purchase;

public interface PayCallBack<T> {
    void onError(Throwable throwable);
    void onSuccess(T response);
}
