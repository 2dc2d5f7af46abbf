/*
 * Each implementation decides where the four values come from; BaseDataWrapper reads them from
 * code, success, message and data.
 */
package com.vivalab.vivalite.retrofit.entity.base;

import java.io.Serializable;

/** A gateway response: the result flag, the error code and message, and the payload. */
public interface DataWrapper<T> extends Serializable {
    T getData();

    int getErrCode();

    String getErrMsg();

    boolean isResult();
}
