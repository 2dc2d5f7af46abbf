/*
 * A generic response envelope that implements DataWrapper: it keeps the status code, success flag,
 * message and paging data alongside a typed payload. getData, getErrCode, getErrMsg and isResult
 * map the interface onto items, code, message and success.
 */
package com.obnotro.app.room.room.data;

import com.vivalab.vivalite.retrofit.entity.base.DataWrapper;

/**
 * description ：RoomDataWrapper
 */
public class RoomDataWrapper<T> implements DataWrapper<T> {

    private int code;
    private int page;
    private int pageSize;
    private int requestId;
    private int totalCount;
    private boolean success;
    private boolean hasMore;
    private String message;

    /**
     * The typed payload; it is read only through getData and set only through setData.
     */
    private T items;

    public int getCode() {
        return code;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getRequestId() {
        return requestId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public T getData() {
        // Returns the items field, which holds whatever type T the caller declared.
        return items;
    }

    public void setData(T items) {
        this.items = items;
    }

    @Override
    public int getErrCode() {
        // Delegates to getCode, so the error code always matches code.
        return getCode();
    }

    @Override
    public String getErrMsg() {
        return getMessage();
    }


    private static final long serialVersionUID = -3497359063332984761L;

    @Override
    public boolean isResult() {
        // A request counts as successful exactly when the success flag is set; code is not
        // consulted.
        return isSuccess();
    }
}
