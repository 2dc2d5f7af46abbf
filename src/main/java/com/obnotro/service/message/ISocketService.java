/*
 * Declares socket connection control: init with a Context, query and restore the connection,
 * disconnect, and a combined init-then-authenticate call.
 */
package com.obnotro.service.message;

import android.content.Context;

import app.core.service.ServiceName;

import java.io.Serializable;

@ServiceName(
        value = "com.obnotro.freecall.message.api.SocketServiceImp"
)
public interface ISocketService extends Serializable {

    void init(Context context);

    void disConnect();

    boolean isConnected();

    void reConnect();

    void initThenAuthSocket();
}
