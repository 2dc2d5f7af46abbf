/*
 * A fragment that does nothing beyond supplying the fragment_image layout to its base fragment.
 */
package com.obnotro.app.room.room.main;

import com.obnotro.app.room.R;
import com.obnotro.freecall.common.base.BaseFragment;

public class ImageFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image;
    }
}
