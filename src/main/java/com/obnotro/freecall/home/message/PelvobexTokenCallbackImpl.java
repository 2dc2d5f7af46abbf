/*
 * Reacts to the results of socket authentication. On success it posts a connected status on the
 * default EventBus. An incorrect or an invalid token disconnects the socket service looked up
 * through ServiceLocator and then opens the login screen. Any other error is only logged.
 */
package com.obnotro.freecall.home.message;

import android.os.Handler;

import app.service.ServiceLocator;
import app.core.socket.SocketStatus;
import app.context.AppContextHolder;
import org.greenrobot.eventbus.EventBus;

import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.service.message.AuthStatusCallback;
import com.obnotro.service.message.ISocketService;
import com.obnotro.service.message.ITokenCallback;

import java.io.Serializable;

public class PelvobexTokenCallbackImpl implements ITokenCallback, Serializable {

    private static String TAG = "yang";

    public Handler handler;


    @Override
    public void onSuccess(String userid) {
        Logger.i(TAG, "onSocket:onSuccess");
        // CODE_CONNECTED is what SocketStatus subscribers on the default EventBus receive once the
        // socket authenticates.
        EventBus.getDefault().post(new SocketStatus(SocketStatus.CODE_CONNECTED));

    }

    @Override
    public void onTokenIncorrect() {
        Logger.i(TAG, "onTokenIncorrect:");
        // This is the same two-step sequence as onTokenInvalid: the socket is torn down first,
        // then login starts from the application context, because this callback holds no Activity.
        ServiceLocator.getService(ISocketService.class).disConnect();
        ActivityMgr.startLogin(AppContextHolder.getContext());

    }

    @Override
    public void onError(AuthStatusCallback.ErrorCode errorCode) {
        Logger.i(TAG, "onError:" + errorCode);
    }

    @Override
    public void onTokenInvalid() {
        Logger.i(TAG, "onTokenInvalid:");
        ServiceLocator.getService(ISocketService.class).disConnect();
        ActivityMgr. startLogin(AppContextHolder.getContext());
    }

}
