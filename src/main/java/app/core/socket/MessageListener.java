/*
 * Generic listener receiving one message of type T per call.
 */
package app.core.socket;

public interface MessageListener<T> {

    void onMessageReceived(T message);
}
