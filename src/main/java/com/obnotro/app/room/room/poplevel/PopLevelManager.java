/*
 * Places a view tagged "lucky_wheel" on the activity's decor view and shows, hides or detaches it
 * by type code, while spinning the float icons of the lucky wheel and music layers. The decor view
 * is captured once in the constructor, and hasChildWithTag walks its tree to decide whether the
 * content view still needs adding. Both rotation animators are built lazily on the first start or
 * stop request and then reused. onDestroy cancels them and removes the visible tagged view, and
 * onBackPressed hides that view instead of letting back through.
 */
package com.obnotro.app.room.room.poplevel;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.app.activitylib.AppActivityManager;
import com.obnotro.app.room.R;
import com.obnotro.freecall.common.util.Logger;

public class PopLevelManager {
    public static final String TAG = "PopLevelManager";

    private Activity mRoomActivity;
    private ViewGroup mDecorView;

    public PopLevelManager(Activity activity) {
        Logger.i(TAG, "PopLevelManager: new");
        mRoomActivity = activity;
        mDecorView = (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * Depth-first search below view, without checking view's own tag. A direct child whose String
     * tag equals tagSelf returns true at once; otherwise that child's subtree is searched. For
     * decor > content > tagged child, the call on content returns true and the loop carries it out
     * through hasTag.
     */
    private Boolean hasChildWithTag(View view, String tagSelf) {
        Boolean hasTag = false;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                Object tag = child.getTag();
                if (tag instanceof String && tag.equals(tagSelf)) {
                    return true;
                } else {
                    hasTag = hasTag || hasChildWithTag(child, tagSelf);
                }
            }
        }
        return hasTag;
    }

    /**
     * 查找是否有指定的 view，没有就添加，有就显示
     *
     * @param contentView 要显示的 View
     * @param type        1:显示窗口    2:关闭窗口    3:开启指示器 4:关闭指示器
     * @param floatView   层级一显示的悬浮
     */
    public void showLuckyWheelByType(View contentView, int type, View floatView) {
        if (contentView == null) return;
        try {
            // The add happens only while no tagged view exists under the decor, so contentView
            // needs the "lucky_wheel" tag for later calls to find it and skip the add.
            if (!hasChildWithTag(mDecorView, "lucky_wheel")) {
                mDecorView.addView(contentView);
            }
            //显示层级一
            floatView.setVisibility(View.VISIBLE);
            // Beyond the documented 1 to 4, type 5 clears and detaches the content view and hides
            // the float, and type 6 only hides the float. Other values leave just the float shown.
            switch (type) {
                case 1:
                    contentView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    contentView.setVisibility(View.GONE);
                    break;
                case 3:
                case 4:
                    // Built once from the im_lucky_float icon inside the first floatView passed
                    // with type 3 or 4. One turn from 0 to 359 degrees takes 2000 ms and repeats
                    // forever at constant speed.
                    if (luckyAnimator == null) {
                        ImageView imageView = floatView.findViewById(R.id.im_lucky_float);
                        luckyAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0, 359);
                        luckyAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        luckyAnimator.setDuration(2000);
                        LinearInterpolator lin = new LinearInterpolator();
                        luckyAnimator.setInterpolator(lin);
                    }
                    if (type == 3) {
                        luckyAnimator.start();
                    } else {
                        luckyAnimator.cancel();
                    }
                    break;
                case 5:
                    // Children are cleared before the detach, and nothing happens when no tagged
                    // view is attached, so a second type 5 does nothing.
                    if (hasChildWithTag(mDecorView, "lucky_wheel")) {
                        if (contentView instanceof ViewGroup) {
                            ((ViewGroup) contentView).removeAllViews();
                        }
                        mDecorView.removeView(contentView);
                        floatView.setVisibility(View.GONE);
                    }
                    break;
                case 6:
                    floatView.setVisibility(View.GONE);
                    break;
            }

        } catch (Exception e) {
            // Any failure in the steps above, such as a null floatView, is only printed, and the
            // remaining steps of that call are skipped.
            e.printStackTrace();
        }
    }

    /**
     * Created lazily by the show methods and cancelled in onDestroy; each stays tied to the icon
     * it was first built on.
     */
    private ObjectAnimator luckyAnimator, musicAnimator;

    public void showMusicByType(int type, View floatView) {
        // While the app is flagged stopped, the float is hidden and the type is ignored, so a
        // running music animator is left as it is.
        if (AppActivityManager.getInstance().isStopped) {
            floatView.setVisibility(View.GONE);
            return;
        }
        //显示层级一
        floatView.setVisibility(View.VISIBLE);
        switch (type) {
            case 3:
            case 4:
                if (musicAnimator == null) {
                    ImageView imageView = floatView.findViewById(R.id.im_music_float);
                    musicAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0, 359);
                    musicAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    musicAnimator.setDuration(2000);
                    LinearInterpolator lin = new LinearInterpolator();
                    musicAnimator.setInterpolator(lin);
                }
                if (type == 3) {
                    musicAnimator.start();
                } else {
                    musicAnimator.cancel();
                }
                break;
            case 5:
                floatView.setVisibility(View.GONE);
                break;
        }
    }

    public boolean onBackPressed() {
        // Scans from the last child, the one drawn on top, and stops at the first visible tagged
        // view.
        for (int i = mDecorView.getChildCount() - 1; i >= 0; i--) {
            View viewAt = mDecorView.getChildAt(i);
            // 可能会包含 DecorView 等装饰，所以要过滤一下
            Object tag = viewAt.getTag();
            if (tag instanceof String && tag.equals("lucky_wheel") && viewAt.getVisibility() == View.VISIBLE) {
                // 如果返回的是 false，说明事件已经被消费了，这里就应该截断返回键
                viewAt.setVisibility(View.GONE);
                return false;
            }
        }
        // True means no visible tagged view was found, so the caller may handle back normally.
        return true;
    }

    public void onDestroy() {
        if (luckyAnimator != null) {
            luckyAnimator.cancel();
        }
        if (musicAnimator != null) {
            musicAnimator.cancel();
        }
        // Only the topmost visible tagged view is removed; a hidden one stays attached.
        for (int i = mDecorView.getChildCount() - 1; i >= 0; i--) {
            View viewAt = mDecorView.getChildAt(i);
            // 可能会包含 DecorView 等装饰，所以要过滤一下
            Object tag = viewAt.getTag();
            if (tag instanceof String && tag.equals("lucky_wheel") && viewAt.getVisibility() == View.VISIBLE) {
                mDecorView.removeView(viewAt);
                break;
            }
        }
    }

}
