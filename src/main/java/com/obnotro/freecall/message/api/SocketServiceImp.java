/*
 * Sets up and manages the app's message socket on a single connector obtained from
 * ITcpConnectorImp.createTcpConnector. init must run first to create the SocketReceiver, and
 * initThenAuthSocket then disconnects, rebuilds the configuration from the stored user, connects
 * and attaches the receiver, token callback and status listener. The other methods delegate to the
 * connector.
 */
package com.obnotro.freecall.message.api;

import android.content.Context;
import android.text.TextUtils;

import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.message.client.ITcpConnectorImp;
import com.obnotro.freecall.message.client.TcpConfig;
import com.obnotro.service.message.ISocketService;
import com.obnotro.service.message.ITokenCallback;

import java.io.Serializable;

public class SocketServiceImp implements ISocketService, Serializable {

    private SocketReceiver provider;
    /**
     * Re-entry flag: while one initThenAuthSocket call is running, further calls return at once.
     */
    private boolean isExcute = false;

    @Override
    public void disConnect() {
        ITcpConnectorImp.createTcpConnector().disConnect();
    }

    @Override
    public void init(Context context) {
        provider = new SocketReceiver();
    }

    @Override
    public void initThenAuthSocket() {
        if (isExcute) {
            return;
        }
        isExcute = true;
        try {
        // Drops any existing connection first so the new config replaces the old one.
        disConnect();
        String appId = AppInfo.getAppId();
        String token = PelvobexUserModel.getUser(AppContextHolder.getContext()).token;
        String userId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId;
        // Connects only when userId, token and appId are all non-empty; otherwise the old
        // connection stays closed.
        if(!TextUtils.isEmpty(userId)&&!TextUtils.isEmpty(token)&&!TextUtils.isEmpty(appId)){
            // The port comes from the system property freecall.socketPort through
            // Integer.getInteger, falling back to 8888 when it is unset or not an integer.
            TcpConfig config = new TcpConfig.TcpBuilder(AppInfo.getSocketIp(), Integer.getInteger("freecall.socketPort", 8888))
                    .appId(appId)
                    .token(token)
                    .userId(userId)
                    .appKey(AppInfo.getAppKey())
                    .build();
            ITcpConnectorImp.createTcpConnector().init(config);
            ITcpConnectorImp.createTcpConnector().connect();
            // Removing before adding keeps a single registration of this provider across repeated
            // initThenAuthSocket calls.
            ITcpConnectorImp.createTcpConnector().removeProvider(provider);
            ITcpConnectorImp.createTcpConnector().addProvider(provider);
            ITcpConnectorImp.createTcpConnector().registerTokenCallback(ServiceLocator.get(ITokenCallback.class));
            ITcpConnectorImp.createTcpConnector().registerSocketStatusListener(SocketStatusCallBackImpl.getInstance());
        }
        } finally {
            // Cleared in finally so an exception inside does not block later attempts.
            isExcute = false;
        }
    }

    @Override
    public boolean isConnected() {
        return isSocketConnected();
    }

    public boolean isSocketConnected() {
        return ITcpConnectorImp.createTcpConnector().isConnected();
    }

    @Override
    public void reConnect() {
        ITcpConnectorImp.createTcpConnector().reConnect();
    }
}
