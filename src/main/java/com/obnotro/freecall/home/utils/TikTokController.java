/*
 * A BaseVideoController subclass that supplies no layout resource and answers false when asked
 * whether to show the network warning, leaving its look to attached components.
 */
package com.obnotro.freecall.home.utils;

import android.content.Context;

import xyz.doikki.videoplayer.controller.BaseVideoController;

/** The feed's controller: no own layout, the item's TikTokView is its component. */
public class TikTokController extends BaseVideoController {
    public TikTokController(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public boolean showNetWarning() {
        return false;
    }
}
