// Stand-in for the Aliyun SLS Android producer: result codes of adding and sending logs.
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    /**
     * Only four of the SLS producer's result codes exist here.
     */
    LOG_PRODUCER_OK(0), LOG_PRODUCER_INVALID(1), LOG_PRODUCER_SEND_UNAUTHORIZED(6), LOG_PRODUCER_PARAMETERS_INVALID(11);

    private final int code;

    LogProducerResult(int code) { this.code = code; }

    public int getCode() { return code; }

    public static LogProducerResult fromInt(int code) {
        for (LogProducerResult r : values()) if (r.code == code) return r;
        return LOG_PRODUCER_INVALID;
    }
}
