/*
 * Base for screens: onCreate sets the subclass layout, then calls afterInject and onDataStart in
 * that order, both empty unless overridden. mContext and mActivity point at the activity itself
 * before either hook runs, and helpers show or hide the shared loading view and open the keyboard
 * for a field.
 */
package com.obnotro.freecall.common.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obnotro.freecall.common.widget.PelvobexLoadingView;

public abstract class BaseActivity extends AppCompatActivity {
    public Context mContext;
    public BaseActivity mActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        setContentView(getLayoutId());
        // Runs after setContentView, so views of the layout can be looked up here; onDataStart
        // follows once setup is done.
        afterInject();
        onDataStart();
    }

    protected abstract int getLayoutId();

    protected void afterInject() {
    }

    public void onDataStart() {
    }

    public void showWaitLoading() {
        // No loading view is shown for a finishing activity; hiding has no such check.
        if (!isFinishing()) PelvobexLoadingView.getInstance(this).show();
    }

    public void disMissWaitLoading() {
        PelvobexLoadingView.getInstance(this).hide();
    }

    public void showSoftInput(android.widget.EditText editText) {
        // Focus comes first because the keyboard is shown for the focused view; SHOW_IMPLICIT asks
        // for it without forcing it.
        editText.requestFocus();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
    }
}
