/*
 * Same pager behavior as BaseFragmentAdapter with nothing added; all arguments pass straight to
 * it.
 */
package com.obnotro.freecall.common.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class MainBaseFragmentAdapter extends BaseFragmentAdapter {
    public MainBaseFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }
}
