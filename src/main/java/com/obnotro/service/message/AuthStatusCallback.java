/*
 * Each method reports one kind of auth answer: success with a token, a wrong token, an invalid
 * token, or an error code.
 */
package com.obnotro.service.message;

/**
 * The answers of the push server to the socket's auth message.
 */
public interface AuthStatusCallback {

    void onSuccess(String token);

    void onTokenIncorrect();

    void onTokenInvalid();

    void onError(ErrorCode code);

    enum ErrorCode {
    }
}
