/*
 * Declares a chainable contract for setting a number view's target value, duration and end
 * callback, then starting it.
 */
package com.obnotro.app.room.widget.risetext;

public interface RiseNumberBase {

    RiseNumberTextView withNumber(float number);

    RiseNumberTextView withNumber(int number);

    RiseNumberTextView withNumber(float number,boolean isInt);

    RiseNumberTextView setDuration(long duration);

    void setOnEnd(RiseNumberTextView.EndListener callback);

    void start();

}
