/*
 * Shows a robot message banner with the sender's avatar, name and text over whichever activity is
 * on top, hiding it after five seconds. All view work is posted to the main thread. The banner is
 * reused by id or inflated and attached, then filled, animated in and given a queued
 * dismissAction, which a repeat show cancels and queues again. Tapping the banner closes open
 * conversation screens and opens a conversation with the user from the latest showPushWindow call;
 * swiping up only hides it.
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

import app.service.ServiceLocator;

import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.service.rongim.IRongIMService;

import io.rong.imkit.R;
import io.rong.imkit.rongim.ConversationActivity;
import io.rong.imlib.model.UserInfo;

public class RobotMessagePushWindow {

    /**
     * Main-thread handler; the constructor and showPushWindow post all view work through it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared hide runnable; keeping one object lets removeCallbacks cancel the queued hide.
     */
    private ViewDismissAction dismissAction = new ViewDismissAction();
    /**
     * 控件显示时间
     */
    private static final int VIEW_DISMISS_TIME = 5000;
    private float posY = 0.0f;//手指坐标y
    /**
     * User from the latest showPushWindow call, read by the banner's click listener; null until
     * the first show runs.
     */
    private UserInfo mUserInfo;

    public static class InstanceHolder {
        private static RobotMessagePushWindow INSTANCE = new RobotMessagePushWindow();

        private InstanceHolder() {}
    }

    public static RobotMessagePushWindow getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * initView is posted so the first banner is built on the main thread.
     */
    private RobotMessagePushWindow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        });
    }

    private void initView() {
        Activity topActivity = AppManager.getAppManager().getTopActivity();
        if (topActivity != null) {
            View pushView = generatePushView();
            addViewInActivity(topActivity, pushView);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private View generatePushView() {
        final Activity activity = AppManager.getAppManager().getTopActivity();
        if (activity == null) {
            return null;
        }
        // Reuses the banner already in this activity instead of inflating another.
        if (activity.findViewById(R.id.rc_robot_msg_container) == null) {

            @SuppressLint("InflateParams") final View view = LayoutInflater.from(activity).inflate(R.layout.rc_robot_push_dialog, null, false);
            view.setBackgroundResource(R.drawable.rc_robot_push_message_bg);
            view.setId(R.id.rc_robot_msg_container);

            final RelativeLayout container = view.findViewById(R.id.rl_robot_message_container);
            // Finishes every tracked ConversationActivity, and also the activity captured when
            // this banner was built if it is one, before starting the new conversation. mUserInfo
            // is set by showPushWindow before any banner becomes visible.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppManager.getAppManager().finishActivity(ConversationActivity.class);
                    if (activity instanceof ConversationActivity)
                        activity.finish();
                    ServiceLocator.getService(IRongIMService.class).startConversation(activity, mUserInfo.getUserId(), mUserInfo.getName());
                }
            });

            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN://手指按下
                            posY = event.getY();
                            return true;
                        case MotionEvent.ACTION_UP://手指抬起
                        case MotionEvent.ACTION_CANCEL:
                            // Example: down at y=100 and up at y=50 gives 50 > 40, an upward swipe
                            // that only hides; up at y=90 gives 10, a tap that hides and calls
                            // performClick, which runs the click listener above.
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
            return activity.findViewById(R.id.rc_robot_msg_container);
        }
    }

    /**
     * Same placement as the enter-room banner but 56 dp tall: 7 dp side margins, flush with the
     * top in ConversationActivity, below the status bar elsewhere.
     */
    private void addViewInActivity(Activity activity, View view) {
        // 在 activity 中添加消息通知控件
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ClickGuard.dpToPx(activity, 56));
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
    private void setViewData(View view, UserInfo userInfo, String pushContent) {
        if (view == null) {
            return;
        }

        TextView nickName = view.findViewById(R.id.tv_robot_push_msg_nickname);
        if (!TextUtils.isEmpty(userInfo.getName())) {
            nickName.setText(userInfo.getName());
        }
        TextView content = view.findViewById(R.id.tv_robot_msg_content);
        if (!TextUtils.isEmpty(pushContent)) {
            content.setText(pushContent);
        }
        ImageView avatar = view.findViewById(R.id.img_robot_avatar);
        ImageUtils.loadCirceImage(avatar, userInfo.getPortraitUri());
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
                view.findViewById(R.id.rl_robot_message_container).setVisibility(View.VISIBLE);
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
                view.findViewById(R.id.rl_robot_message_container).setVisibility(View.GONE);
                view.setAlpha(0);
            }
        }
    }


    /**
     * 弹出推送消息
     */
    public void showPushWindow(final UserInfo userInfo, final String pushContent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stored before the activity check, so the click listener uses this user even when
                // this call shows nothing.
                mUserInfo = userInfo;
                Activity topActivity = AppManager.getAppManager().getTopActivity();
                int count = AppManager.getAppManager().getCurrentActivityCount();
                if (topActivity == null || count < 1) {
                    return;
                }

                View pushView;
                // Existing banner: cancel the queued hide, refill, replay the animation and queue
                // again, so a show at t=0 and another at t=2000 hides at t=7000.
                if (topActivity.getWindow().findViewById(R.id.rc_robot_msg_container) != null) {
                    // 重置页面，不在生成
                    handler.removeCallbacks(dismissAction);

                    pushView = topActivity.getWindow().findViewById(R.id.rc_robot_msg_container);
                    setViewData(pushView, userInfo, pushContent);
                    pushViewIn(pushView);
                    // 更新消息隐藏处理事件
                    dismissAction.view = pushView;
                    handler.postDelayed(dismissAction, VIEW_DISMISS_TIME);
                    return;
                } else {
                    // No banner in this activity yet: build and attach it, then fall through to
                    // fill, animate and schedule the hide.
                    pushView = generatePushView();
                    addViewInActivity(topActivity, pushView);
                }

                setViewData(pushView, userInfo, pushContent);
                pushViewIn(pushView);
                // 设置消息隐藏处理事件
                dismissAction.view = pushView;
                handler.postDelayed(dismissAction, VIEW_DISMISS_TIME);
            }
        });
    }


}
