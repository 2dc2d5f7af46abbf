/*
 * Unchecked exception for read failures, so it needs no throws clause. Each constructor passes its
 * arguments unchanged to RuntimeException, including the suppression and stack-trace flags.
 */
package com.ixdenex.live.up.socket.core.exceptions;

/**
 * 解析错误
 */
public class ReadException extends RuntimeException {
    public ReadException() {
        super();
    }

    public ReadException(String message) {
        super(message);
    }

    public ReadException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReadException(Throwable cause) {
        super(cause);
    }

    protected ReadException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
