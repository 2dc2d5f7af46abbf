/*
 * Fluent contract for a text view that animates a number: each setter returns the view for
 * chaining, setOnEnd registers a completion callback, and start() runs the animation.
 */
package com.obnotro.freecall.home.widget.risetext;

public interface RiseNumberBase {

    /**
     * 设置一个整形数字
     */
    RiseNumberTextView withNumber(int number);

    /**
     * 浮点型数字
     */
    RiseNumberTextView withNumber(float number);

    /**
     * 设置一个带小数点的数字
     * number 整个数字
     * isFlow 是否只取整数
     */
    RiseNumberTextView withNumber(float number, boolean isFlow);

    /**
     * 持续时间
     */
    RiseNumberTextView setDuration(long duration);

    /**
     * 动画结束状态
     */
    void setOnEnd(RiseNumberTextView.EndListener callback);

    void start();
}
