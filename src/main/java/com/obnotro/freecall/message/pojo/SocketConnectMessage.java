/*
 * Reports a socket connection action with optional error text; unlike the other messages here, it
 * does not implement Serializable.
 */
package com.obnotro.freecall.message.pojo;

public class SocketConnectMessage {
    public String action;
    public String error;

    public SocketConnectMessage(String action, String error) {
        this.action = action;
        this.error = error;
    }

    /**
     * Leaves error null, so getError returns null for messages built this way.
     */
    public SocketConnectMessage(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public String getError() {
        return error;
    }
}
