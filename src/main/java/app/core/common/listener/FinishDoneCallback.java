/*
 * Callback with a single no-argument method, finishDone, and no result.
 */
package app.core.common.listener;

public interface FinishDoneCallback {
    void finishDone();
}
