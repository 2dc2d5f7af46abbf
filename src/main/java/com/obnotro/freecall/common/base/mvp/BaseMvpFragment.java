/*
 * Base fragment that creates its presenter in onCreate and registers it as a lifecycle observer
 * right away. It attaches the fragment as the presenter's view only later, in onDataStart. Between
 * those two calls the presenter has no view or model, so lifecycle hooks that fire first see null
 * mIView and mIModel.
 */
package com.obnotro.freecall.common.base.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.obnotro.freecall.common.base.BaseFragment;

public  abstract class BaseMvpFragment< P extends BasePresenter> extends BaseFragment {


    public P mPresenter;

    public abstract BasePresenter initPresenter();

    @Override
    public void afterInject(View contentView) {
        super.afterInject(contentView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate rather than onDataStart so the presenter is already observing when the
        // fragment's later lifecycle events arrive.
        mPresenter = (P) initPresenter();
        if(null != mPresenter){
            getLifecycle().addObserver(mPresenter);
        }
    }

    @Override
    public void onDataStart() {
        super.onDataStart();
        if(mPresenter != null){
            // attachMV also runs the presenter's onDataStart, so the presenter's first data load
            // starts from here.
            mPresenter.attachMV(this);
        }
    }

}
