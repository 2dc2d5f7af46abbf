// Stand-in for binioter guideview: the guide's listener types and slide directions.
package com.binioter.guideview;

public class GuideBuilder {
    public enum SlideState { UP, DOWN }

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    public interface OnSlideListener {
        void onSlideListener(SlideState state);
    }
}
