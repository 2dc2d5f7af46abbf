/*
 * Base activity that builds its presenter in onDataStart and hands the presenter this activity as
 * its view. It then registers the presenter on the activity lifecycle, so the presenter gets
 * lifecycle callbacks and clears its references on destroy.
 */
package com.obnotro.freecall.common.base.mvp;

import com.obnotro.freecall.common.base.BaseActivity;

public abstract class BaseMVPActivity< P extends BasePresenter> extends BaseActivity{


    @Override
    public void afterInject() {
        super.afterInject();
    }

    public P mPresenter;

    public abstract BasePresenter initPresenter();

    @Override
    public void onDataStart() {
        super.onDataStart();
        mPresenter = (P) initPresenter();
        if(mPresenter != null){
            // attachMV runs the presenter's own onDataStart at once, so the activity must be ready
            // for view calls here, before the observer is even added.
            mPresenter.attachMV(this);
            getLifecycle().addObserver(mPresenter);

        }

    }
}
