/*
 * Callback interface with one method, continueMethod, which takes no arguments and returns
 * nothing.
 */
package app.activity.callback;

public interface ContinueListener {
    void continueMethod();
}
