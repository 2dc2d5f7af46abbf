/*
 * Single callback receiving an integer error code and its message.
 */
package app.net.handler;

/** Told of errors found in request parameters. */
public interface ErrorHandler {
    void onError(int code, String message);
}
