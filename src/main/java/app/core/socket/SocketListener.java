/*
 * Listener with four no-argument callbacks: socket connected, reconnect started, connection failed
 * and disconnected.
 */
package app.core.socket;

public interface SocketListener {

    void onSocketConnected();

    void onSocketStartReconnect();

    void onSocketConnectionFailed();

    void onSocketDisConnected();

}
