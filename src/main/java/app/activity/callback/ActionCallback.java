/*
 * Callback interface with one method, onAction, which takes no arguments and returns nothing.
 */
package app.activity.callback;

public interface ActionCallback {
    void onAction();
}
