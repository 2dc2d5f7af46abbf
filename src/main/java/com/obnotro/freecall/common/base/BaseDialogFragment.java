/*
 * Base dialog fragment: onCreateView inflates getLayoutId and keeps the root, then onViewCreated
 * calls initView, so subclasses set up views once they exist.
 */
package com.obnotro.freecall.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {
    private View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot false leaves adding the view to the fragment manager; the container only
        // supplies layout params. getContentView is null until this runs.
        contentView = inflater.inflate(getLayoutId(), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public View getContentView() {
        return contentView;
    }

    public abstract int getLayoutId();

    public abstract void initView();
}
