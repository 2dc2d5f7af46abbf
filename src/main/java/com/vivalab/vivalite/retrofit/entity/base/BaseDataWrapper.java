/*
 * Maps the envelope fields onto the DataWrapper names: getErrCode returns code, getErrMsg returns
 * message, and isResult returns success. There are no setters, so the values come only from the
 * deserializer.
 */
package com.vivalab.vivalite.retrofit.entity.base;

/** The gateway's reply envelope, read by name from the JSON body: code, success, message, data. */
public class BaseDataWrapper<T> implements DataWrapper<T> {
    private int code;
    private boolean success;
    private String message;
    private T data;

    @Override
    public T getData() {
        return data;
    }

    @Override
    public int getErrCode() {
        return code;
    }

    @Override
    public String getErrMsg() {
        return message;
    }

    @Override
    public boolean isResult() {
        return success;
    }
}
