/*
 * Immutable pair of flags a list screen checks after a request; they are independent, so both
 * false means a normal page with more items to come.
 */
package com.obnotro.freecall.common.bean;

/** How a list request ended: with an error, or with no more items. */
public class HttpResponseState {
    private final boolean listEmpty;
    private final boolean listError;

    public HttpResponseState(boolean listEmpty, boolean listError) {
        this.listEmpty = listEmpty;
        this.listError = listError;
    }

    public boolean getListEmpty() {
        return listEmpty;
    }

    public boolean getListError() {
        return listError;
    }
}
