/*
 * Shows a small banner with an avatar and a name over whichever activity is on top, then hides it
 * after five seconds. The single instance does all view work on the main thread through its
 * handler. The constructor pre-attaches a hidden banner, and showPushWindow reuses the banner
 * found by id in the top activity or inflates and attaches a new one, then fills it, animates it
 * in and queues the shared dismissAction. Showing again while a banner exists cancels the queued
 * hide and restarts the timer.
 */
package io.rong.imkit.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fileutil.ClickGuard;

import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.util.ImageUtils;

import io.rong.imkit.R;
import io.rong.imkit.rongim.ConversationActivity;

public class AfterCallEnterRoomPushWindow {

    /**
     * Main-thread handler, so showPushWindow may be called from any thread; views are touched only
     * inside posted runnables.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One reusable runnable, so removeCallbacks can cancel the queued hide before a new one is
     * posted.
     */
    private ViewDismissAction dismissAction = new ViewDismissAction();

    /**
     * 控件显示时间
     */
    private static final int VIEW_DISMISS_TIME = 5000;
    /**
     * Y recorded at ACTION_DOWN and compared at release; shared by every banner this instance
     * builds.
     */
    private float posY = 0.0f;//手指坐标y

    public static class InstanceHolder {
        private static AfterCallEnterRoomPushWindow INSTANCE = new AfterCallEnterRoomPushWindow();

        private InstanceHolder() {}
    }

    public static AfterCallEnterRoomPushWindow getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Posted rather than run inline because the constructor may run off the main thread.
     */
    private AfterCallEnterRoomPushWindow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        });
    }

    /**
     * Attaches the hidden banner ahead of time; with no activity on top, nothing is attached until
     * showPushWindow.
     */
    private void initView() {
        Activity topActivity = AppManager.getAppManager().getTopActivity();
        if (topActivity != null) {
            View pushView = generatePushView();
            addViewInActivity(topActivity, pushView);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private View generatePushView() {
        final Activity topActivity = AppManager.getAppManager().getTopActivity();
        if (topActivity == null) {
            return null;
        }
        // The id check returns the banner already in this activity instead of inflating a second
        // one.
        if (topActivity.findViewById(R.id.after_call_enterroom) == null) {
            @SuppressLint("InflateParams") final View view = LayoutInflater.from(topActivity).inflate(R.layout.push_aftercallenterroom, null, false);
            view.setBackgroundResource(R.drawable.shape_16_7c40ff);
            view.setId(R.id.after_call_enterroom);
            final RelativeLayout container = view.findViewById(R.id.rl_after_enterroom);
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN://手指按下
                            posY = event.getY();
                            // Returning true for DOWN keeps the UP or CANCEL of the same gesture
                            // coming to this listener.
                            return true;
                        case MotionEvent.ACTION_UP://手指抬起
                        case MotionEvent.ACTION_CANCEL:
                            // Example: down at y=100 and up at y=50 gives 50 > 40, an upward
                            // swipe, so it only hides; up at y=80 gives 20, treated as a tap, so
                            // it hides and calls performClick. A queued dismissAction still runs
                            // later and just repeats the hidden state.
                            float y = event.getY();
                            //通过手指的坐标判断是否为上滑、下滑或单击
                            if (posY - y > 40)//上滑
                            {
                                view.setVisibility(View.GONE);
                                view.setAlpha(0);
                                container.setVisibility(View.GONE);
                            } else  //下滑或单击
                            {
                                view.setVisibility(View.GONE);
                                view.setAlpha(0);
                                container.setVisibility(View.GONE);
                                v.performClick();
                            }
                        default:
                            break;
                    }
                    return false;
                }
            });
            view.setVisibility(View.GONE);
            return view;
        } else {
            return topActivity.findViewById(R.id.after_call_enterroom);
        }
    }

    /**
     * The banner is 52 dp tall with 7 dp side margins; in ConversationActivity it sits at the top
     * edge, elsewhere it is pushed below the status bar.
     */
    private void addViewInActivity(Activity activity, View view) {
        // 在 activity 中添加消息通知控件
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ClickGuard.dpToPx(activity, 52));
        if (activity instanceof ConversationActivity) {
            layoutParams.topMargin = ClickGuard.dpToPx(activity, 0);
        } else {
            layoutParams.topMargin = ClickGuard.getStatusBarHeight(activity) + ClickGuard.dpToPx(activity, 0);
        }
        layoutParams.leftMargin = ClickGuard.dpToPx(activity, 7);
        layoutParams.rightMargin = ClickGuard.dpToPx(activity, 7);
        activity.getWindow().addContentView(view, layoutParams);
    }

    // 设置数据
    private void setViewData(View view, String headUrl, String name) {
        if (view == null) {
            return;
        }

        TextView nickName = view.findViewById(R.id.tv_aftername);
        if (!TextUtils.isEmpty(name)) {
            nickName.setText(name);
        }
        ImageView avatar = view.findViewById(R.id.img_afterenterroom);
        ImageUtils.loadCirceImage(avatar, headUrl);
    }

    /**
     * 视图显示
     */
    private void pushViewIn(final View view) {
        if (view == null) {
            return;
        }
        // 动画
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 1, 0);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
                view.findViewById(R.id.rl_after_enterroom).setVisibility(View.VISIBLE);
                view.setAlpha(1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(translateAnimation);
    }

    /**
     * 视图隐藏
     */
    public static class ViewDismissAction implements Runnable {
        public View view;

        private ViewDismissAction() {}

        @Override
        public void run() {
            if (view != null) {
                view.setVisibility(View.GONE);
                view.findViewById(R.id.rl_after_enterroom).setVisibility(View.GONE);
                view.setAlpha(0);
            }
        }
    }


    /**
     * 弹出推送消息
     */
    public void showPushWindow(final String headUrl, final String name) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Activity topActivity = AppManager.getAppManager().getTopActivity();
                int count = AppManager.getAppManager().getCurrentActivityCount();
                // Skips when no activity is tracked, since the banner needs an activity window to
                // attach to.
                if (topActivity == null || count < 1) {
                    return;
                }

                View pushView;
                // Example: a show at t=0 and another at t=3000 removes the hide queued for t=5000,
                // so the banner hides at t=8000.
                if (topActivity.getWindow().findViewById(R.id.after_call_enterroom) != null) {
                    // 重置页面，不在生成
                    handler.removeCallbacks(dismissAction);

                    pushView = topActivity.getWindow().findViewById(R.id.after_call_enterroom);
                    setViewData(pushView, headUrl, name);
                    pushViewIn(pushView);
                    // 更新消息隐藏处理事件
                    dismissAction.view = pushView;
                    handler.postDelayed(dismissAction, VIEW_DISMISS_TIME);
                    return;
                } else {
                    // First show in this activity: build and attach, then fall through to the same
                    // fill, animate and schedule steps.
                    pushView = generatePushView();
                    addViewInActivity(topActivity, pushView);
                }

                setViewData(pushView, headUrl, name);
                pushViewIn(pushView);
                // 设置消息隐藏处理事件
                dismissAction.view = pushView;
                handler.postDelayed(dismissAction, VIEW_DISMISS_TIME);
            }
        });
    }


}
