/*
 * Callback interface of four void methods: two take no arguments, one takes a types string, and
 * one takes a view with an integer state.
 */
package app.activity.callback;

import android.view.View;

public interface ElreRexListener {

    void endGame();

    void showRecharge();

    void showIntroduce(String types);

    // 控制悬浮显示
    void controlFloatLucky(View view, int state);
}
