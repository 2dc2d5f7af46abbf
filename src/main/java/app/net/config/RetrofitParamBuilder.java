/*
 * Holds one process-wide ErrorHandler on an eagerly built singleton; callers set it and later read
 * it back, and it stays null until setParamErrorHandler runs.
 */
package app.net.config;

import app.net.handler.ErrorHandler;

public class RetrofitParamBuilder {
    private static final RetrofitParamBuilder INSTANCE = new RetrofitParamBuilder();
    private ErrorHandler paramErrorHandler;

    public static RetrofitParamBuilder getInstance() {
        return INSTANCE;
    }

    public void setParamErrorHandler(ErrorHandler handler) {
        this.paramErrorHandler = handler;
    }

    public ErrorHandler getParamErrorHandler() {
        return paramErrorHandler;
    }
}
