/*
 * Turns AppBarLayout offset callbacks into three states. onStateChanged is called only when the
 * state differs from the last one seen, so subclasses get one call per transition instead of one
 * per scroll step. The initial state is IDLE, so a first offset in the middle range triggers no
 * call.
 */
package com.obnotro.freecall.home.mine;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 对AppBarLayout就行滑动监听的工具类，当滑动时会触发对应的状态
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    private State mCurrentState = State.IDLE;

    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // An offset of 0 means fully expanded. An offset whose magnitude reaches
        // getTotalScrollRange is collapsed; for example, -300 with a range of 300. Anything in
        // between is IDLE.
        if (i == 0) {
            if (mCurrentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            mCurrentState = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (mCurrentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            mCurrentState = State.COLLAPSED;
        } else {
            if (mCurrentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            mCurrentState = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
