/*
 * Defers setup to lazyInit, which whichever of onResume, setUserVisibleHint or onHiddenChanged
 * first finds the fragment ready runs; the lazyLoaded flag keeps it to one call per instance.
 */
package com.obnotro.freecall.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

/** Runs lazyInit once, the first time the page is resumed while visible to the user (not hidden, user-visible in a pager). */
public abstract class LazyBaseFragment extends BaseFragment {
    protected View mRootView;
    private boolean lazyLoaded;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Stored before the base class handles the view; tryLazyInit does nothing while it is
        // null.
        mRootView = view;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyInit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only after resume, since before that onResume makes the check itself.
        if (isResumed()) tryLazyInit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) tryLazyInit();
    }

    private void tryLazyInit() {
        // The flag is set before lazyInit runs so a visibility change during it cannot start it
        // twice. Example: a pager page resumed off-screen has a false hint, so nothing runs until
        // setUserVisibleHint(true).
        if (!lazyLoaded && mRootView != null && getUserVisibleHint() && !isHidden()) {
            lazyLoaded = true;
            lazyInit(mRootView);
        }
    }

    public void lazyInit(View view) {
    }

    public void onRefresh() {
    }
}
