/*
 * Builds and runs a dimming overlay, a MaskView from the guideview library, that highlights one
 * target view and holds the guide page views. Callers set a Configuration and a GuidePage array,
 * plus listeners if wanted, then call show or showIn; createMaskView copies the configuration into
 * the mask, measures the target rect relative to the parent and adds one child per page. Once
 * attached, key and touch events on the mask drive the slide callbacks and dismissal. dismiss or
 * removeGuide detach the mask and clearReferences drops every reference, so the controller must be
 * configured again before it is shown again.
 */
package app.guide;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.binioter.guideview.Configuration;
import com.binioter.guideview.GuideBuilder;
import com.binioter.guideview.MaskView;

public class GuideController implements View.OnKeyListener, View.OnTouchListener {

    /**
     * Minimum vertical travel, in dp, between press and release for a touch to count as a slide;
     * it is converted to pixels on each release.
     */
    private static final int DEFAULT_SLIDE_DISTANCE = 30;

    private boolean enabled = true;

    /**
     * Options for the current guide; must be set before show and is set to null by
     * clearReferences.
     */
    private Configuration configuration;

    /**
     * Pages drawn inside the mask, one child view each; must be non-null when the mask is created.
     */
    private GuidePage[] guidePages;

    /**
     * The overlay currently built, or null before show and after clearReferences.
     */
    private MaskView maskView;

    private GuideBuilder.OnVisibilityChangedListener shownListener;

    private GuideBuilder.OnSlideListener slideListener;

    /**
     * Y of the last ACTION_DOWN on the mask, in the mask's own coordinates; -1 until the first
     * press.
     */
    public float touchStartY = -1;

    public GuideController() {
    }

    /**
     * A null parent falls back to the window's decor view, so offsets and the target rect are
     * measured against the view that will hold the mask.
     */
    private MaskView createMaskView(Activity activity, ViewGroup parentView) {
        if (parentView == null) {
            parentView = (ViewGroup) activity.getWindow().getDecorView();
        }

        MaskView maskView = new MaskView(activity);
        // getColor takes a color resource id, so mFullingColorId must name a color resource or the
        // lookup throws.
        maskView.setFullingColor(activity.getResources().getColor(configuration.mFullingColorId));
        maskView.setFullingAlpha(configuration.mAlpha);
        maskView.setCorner(configuration.mCorner);
        maskView.setPadding(configuration.mPadding);
        maskView.setPaddingLeft(configuration.mPaddingLeft);
        maskView.setPaddingTop(configuration.mPaddingTop);
        maskView.setPaddingRight(configuration.mPaddingRight);
        maskView.setPaddingBottom(configuration.mPaddingBottom);
        maskView.setStyle(configuration.mGraphStyle);
        maskView.setOverlayTarget(configuration.mOverlayTarget);
        // The mask listens for keys so that the back button can dismiss it; see onKey.
        maskView.setOnKeyListener(this);

        int parentOffsetX = 0;
        int parentOffsetY = 0;

        // 计算parentView的位置，目标的位置依赖于parentView
        if (parentView != null) {
            int[] location = new int[2];
            // The target rect is taken in window coordinates and then shifted by this origin,
            // placing it in the parent's space. Example: a parent at (0, 80) and a target at (40,
            // 300) give a rect starting at (40, 220).
            parentView.getLocationInWindow(location);
            parentOffsetX = location[0];
            parentOffsetY = location[1];
        }

        // 设置目标
        if (configuration.mTargetView != null) {
            // A direct view reference takes priority over looking the target up by id.
            maskView.setTargetRect(GuideViewUtils.getTargetRect(configuration.mTargetView, parentOffsetX, parentOffsetY));
        } else {
            // Looked up by id in the activity; if nothing is found, no target rect is set on the
            // mask.
            View targetView = activity.findViewById(configuration.mTargetViewId);
            if (targetView != null) {
                maskView.setTargetRect(GuideViewUtils.getTargetRect(targetView, parentOffsetX, parentOffsetY));
            }
        }

        // With outside touch allowed, the mask is made non-clickable and gets no touch listener;
        // otherwise onTouch handles every touch on it.
        if (configuration.mOutsideTouchable) {
            maskView.setClickable(false);
        } else {
            maskView.setOnTouchListener(this);
        }

        // Each page becomes one child whose layout params carry its anchor, fit position and
        // offsets.
        for (GuidePage page : guidePages) {
            maskView.addView(GuideViewUtils.createGuideView(activity.getLayoutInflater(), page));
        }

        return maskView;
    }

    /**
     * Drops every reference held for the current guide; maskView must be non-null here, which the
     * callers in this class check first.
     */
    private void clearReferences() {
        configuration = null;
        guidePages = null;
        shownListener = null;
        slideListener = null;
        maskView.removeAllViews();
        maskView = null;
    }


    /**
     * Detaches the mask with no exit animation and no onDismiss call; does nothing when there is
     * no mask or it was never attached.
     */
    public void removeGuide() {
        if (this.maskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) this.maskView.getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(maskView);

        clearReferences();
    }

    //蒙层消失
    public void dismiss() {
        // Returns early when there is no mask or it has no parent, which also covers calls made
        // after an earlier dismiss has finished.
        if (this.maskView == null) {
            return;
        }

        final ViewGroup parent = (ViewGroup) this.maskView.getParent();
        if (parent == null) {
            return;
        }

        // An exit animation id of -1 means none; with an animation, removal, onDismiss and
        // clearing all wait until it ends, so the mask stays attached while it plays.
        if (configuration.mExitAnimationId != -1) {
            Animation imation = AnimationUtils.loadAnimation(this.maskView.getContext(), configuration.mExitAnimationId);

            imation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // Order matters: detach, then notify, then clear, because clearReferences sets
                    // shownListener to null.
                    parent.removeView(maskView);
                    if (shownListener != null) {
                        shownListener.onDismiss();
                    }

                    clearReferences();
                }
            });
            this.maskView.startAnimation(imation);
        } else {
            // Same order as the animated path, notifying before clearing since clearing removes
            // the listener.
            parent.removeView(this.maskView);
            if (shownListener != null) {
                shownListener.onDismiss();
            }
            clearReferences();
        }
    }

    public void setShownListener(GuideBuilder.OnVisibilityChangedListener listener) {
        this.shownListener = listener;
    }

    /**
     * Read only while the mask is being created, so changing the pages after show does not affect
     * the mask already built.
     */
    public void setGuidePages(GuidePage[] pages) {
        this.guidePages = pages;
    }

    public void setConfiguration(Configuration config) {
        this.configuration = config;
    }

    public void setSlideListener(GuideBuilder.OnSlideListener listener) {
        this.slideListener = listener;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    /**
     * Shows over the whole window, since a null group makes the decor view the parent.
     */
    public void show(Activity activity) {
        showIn(activity, null);
    }

    /**
     * Both branches hand the argument straight through; createMaskView itself replaces null with
     * the decor view.
     */
    public void showIn(Activity activity, ViewGroup viewGroup) {
        if (viewGroup == null) {
            this.maskView = createMaskView(activity, null);
        } else {
            this.maskView = createMaskView(activity, viewGroup);
        }

        // Resolved again here so the mask is added to the same parent its offsets were measured
        // against.
        if (viewGroup == null) {
            viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        }

        // Attaching needs a mask with no parent and a direct mTargetView; with only mTargetViewId
        // set, the mask is built but not added and onShown is not called.
        if (this.maskView.getParent() == null && configuration.mTargetView != null) {
            viewGroup.addView(this.maskView);
            // An enter animation id of -1 means none, and then onShown fires at once; otherwise it
            // fires when the animation ends.
            if (configuration.mEnterAnimationId != -1) {
                Animation animation = AnimationUtils.loadAnimation(activity, configuration.mEnterAnimationId);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        if (shownListener != null) {
                            shownListener.onShown();
                        }
                    }
                });
                this.maskView.startAnimation(animation);
            } else {
                if (shownListener != null) {
                    shownListener.onShown();
                }
            }
        }
    }

    //点击手机自带的后退按钮可以dismiss
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes only the release of the back key, and only when mAutoDismiss is set; the null
        // check covers keys that arrive after clearReferences, and every other key returns false
        // so normal handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && configuration != null) {
                // 关闭指引
                if (this.configuration.mAutoDismiss) {
                    dismiss();
                    return true;
                }
            }
        }
        return false;
    }

    // 目前是点击任何位置都可以dismiss
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN stores the start Y; on ACTION_UP an upward drag longer than
        // DEFAULT_SLIDE_DISTANCE reports UP and a downward one reports DOWN. Example: if 30 dp
        // converts to 60 px, a press at 500 and release at 420 moves 80 px up and reports UP,
        // while a release at 470 moves only 30 px and reports nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            touchStartY = event.getY();
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            // 判断手势滑动方向
            if (touchStartY - event.getY() > DisplayUtils.dp2px(v.getContext(), DEFAULT_SLIDE_DISTANCE)){
                if (slideListener != null){
                    slideListener.onSlideListener(GuideBuilder.SlideState.UP);
                }
            }else if (event.getY() - touchStartY > DisplayUtils.dp2px(v.getContext(), DEFAULT_SLIDE_DISTANCE)){
                if (slideListener != null){
                    slideListener.onSlideListener(GuideBuilder.SlideState.DOWN);
                }
            }

            // Any release dismisses when mAutoDismiss is set, whether or not it was a slide, and
            // it runs after the slide callback.
            if (null != configuration && configuration.mAutoDismiss) {
                dismiss();
            }
        }
        // Returns true for every action so the listener keeps receiving the whole gesture,
        // including the ACTION_UP it depends on.
        return true;
    }

    /**
     * These static accessors read or clear another controller's private state; clearReferencesOf
     * throws if that controller has no mask.
     */
    public static GuideBuilder.OnVisibilityChangedListener getListener(GuideController controller) {
        return controller.shownListener;
    }

    public static void clearReferencesOf(GuideController controller) {
        controller.clearReferences();
    }

    public static MaskView getMaskView(GuideController controller) {
        return controller.maskView;
    }
}
