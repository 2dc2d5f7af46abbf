/*
 * Blank screen that only inflates its layout; afterInject sets up nothing, and onClick only
 * applies the fast-click guard.
 */
package com.obnotro.freecall.home.mine;

import android.view.View;

import app.fileutil.ClickGuard;

import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.home.R;

public class TestActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    public void afterInject() {
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;
    }
}
