/*
 * Callback with one no-argument method, sendSucceeded, returning nothing.
 */
package app.core.config;

public interface SendSucceededCallback{

    void sendSucceeded();
}
