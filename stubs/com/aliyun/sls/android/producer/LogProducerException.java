// Stand-in for the Aliyun SLS Android producer: thrown when a config or client can't be made.
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) { super(message); }
}
