/*
 * Supplies the fragment_test layout to BaseFragment and adds nothing else.
 */
package com.obnotro.app.room.home;

import com.obnotro.app.room.R;
import com.obnotro.freecall.common.base.BaseFragment;

public class TestFragment extends BaseFragment {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_test;
    }
}
