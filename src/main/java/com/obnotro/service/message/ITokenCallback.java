/*
 * Declares a token result callback with a success path carrying the token and three failure paths;
 * errors use a code type nested in AuthStatusCallback.
 */
package com.obnotro.service.message;

import app.core.service.ServiceName;

import java.io.Serializable;

@ServiceName(
        value = "com.obnotro.freecall.home.message.PelvobexTokenCallbackImpl"
)
public interface ITokenCallback extends Serializable {

    void onSuccess(String token);

    void onTokenIncorrect();

    void onTokenInvalid();

    void onError(AuthStatusCallback.ErrorCode error);

}
