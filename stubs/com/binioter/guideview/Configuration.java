// Stand-in for binioter guideview: how a guide is shown (target, mask colour and shape, animations, dismissal).
package com.binioter.guideview;

import android.view.View;

public class Configuration {
    public View mTargetView;
    public int mTargetViewId = -1;
    public int mAlpha = 255;
    public int mFullingColorId = android.R.color.black;
    public int mCorner, mPadding, mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;
    public int mGraphStyle = MaskView.ROUNDRECT;
    public boolean mOverlayTarget, mOutsideTouchable;
    public boolean mAutoDismiss = true;
    public int mEnterAnimationId = -1, mExitAnimationId = -1;
}
