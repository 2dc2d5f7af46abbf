/*
 * Carries a countdown's state code and remaining seconds, exposed through getters only; both
 * default to 0.
 */
package com.app.activity.event;

/** Activity countdown posted on the EventBus: state 0 not started, else running with the seconds left. */
public class CountDownState {
    private int state;
    private long remainingSeconds;

    public int getState() {
        return state;
    }

    public long getRemainingSeconds() {
        return remainingSeconds;
    }
}
