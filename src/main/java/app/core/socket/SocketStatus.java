/*
 * Wraps one int status, for which the CODE_ constants supply values; nothing checks that a passed
 * value is one of them.
 */
package app.core.socket;

public class SocketStatus {

    public static final int CODE_CONNECTED = 10001;
    public static final int CODE_CONNECTION_FAILED = 10002;
    public static final int CODE_DISCONNECTED = 10003;
    public static final int CODE_RECONNECTING = 10004;
    public static final int CODE_ERROR = 20000;

    public int status;

    public SocketStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the same field as getStatus, so the two are interchangeable.
     */
    public int getCode() {
        return status;
    }
}
