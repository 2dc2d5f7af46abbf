/*
 * Base fragment that fixes the setup order for subclasses: init runs in onCreate, then the view is
 * inflated from the subclass's layout id, then afterInject receives the root view, then
 * onDataStart runs.
 */
package com.obnotro.freecall.common.base;

import androidx.annotation.Nullable;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    /**
     * Set from the inflater only when the view is created, so it stays null before onCreateView.
     */
    public Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = inflater.getContext();
        // Inflated without a parent; the returned view is attached to the fragment's container by
        // the framework rather than here.
        View rootView = inflater.inflate(getLayoutId(), null);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        afterInject(view);

        onDataStart();
    }

    protected void init() {

    }

    public void onDataStart() {

    }

    /**
     * Called once the view has been created, before onDataStart
     *
     * @param view the created root view
     */
    protected void afterInject(View view) {

    }

    /**
     * Fragment的LayoutId
     */
    protected abstract int getLayoutId();

}
