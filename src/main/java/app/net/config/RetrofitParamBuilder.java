package app.net.config;

import app.net.handler.ErrorHandler;

/** Holds the handler for refused request parameters. */
public class RetrofitParamBuilder {
    private static final RetrofitParamBuilder INSTANCE = new RetrofitParamBuilder();
    private ErrorHandler paramErrorHandler;

    public static RetrofitParamBuilder getInstance() {
        return INSTANCE;
    }

    public void setParamErrorHandler(ErrorHandler handler) {
        this.paramErrorHandler = handler;
    }
}
