/*
 * Base for timed banners laid over an activity's decor view. The constructor inflates the subclass
 * layout, adds it at full width, fades it in over 500 ms and starts an Rx countdown that removes
 * it after about five seconds. Dragging up by more than 80 px slides it up 700 px and removes it
 * early. removeContentView is the shared teardown for both paths and disposes the countdown.
 * getLayoutId is called from this constructor, before any subclass constructor body runs, so it
 * must not depend on subclass fields.
 */
package com.obnotro.app.room.room.float_screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public abstract class FloatBaseView implements View.OnTouchListener {
    public static final int ANIM_DURATION = 600;
    public Activity curActivity;
    public View contentView;
    public ViewGroup decorView;
    /**
     * Raw screen coordinates recorded at ACTION_DOWN; onTouch measures later moves against downY.
     */
    private int downX, downY;
    /**
     * The countdown subscription; it is set to null once removeContentView has disposed it.
     */
    public Disposable disposable;

    public FloatBaseView(Activity activity) {
        curActivity = activity;
        initNotifyView();
        showView();
        startCountDown();
    }

    private void initNotifyView() {
        contentView = LayoutInflater.from(curActivity).inflate(getLayoutId(), null);

        // The banner itself takes no clicks or focus; drags are tracked through onTouch instead.
        contentView.setClickable(false);
        contentView.setFocusable(false);
        contentView.setOnTouchListener(this);
        decorView = (ViewGroup) curActivity.getWindow().getDecorView();

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layoutParams);
        // With no decor view nothing is shown, but the countdown still starts and later tears
        // down.
        if (decorView != null) {
            decorView.addView(contentView);
        }
    }

    public abstract int getLayoutId();

    private void removeContentView() {
        if (contentView != null && decorView != null) {
            decorView.removeView(contentView);
        }
        // Disposing here stops the countdown from calling removeContentView again after a swipe
        // dismissal; nulling it makes a repeat call skip this step.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    private void showView() {
        //初始化入场动画
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1);
        alphaAnimator.setDuration(500);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction runs from 0 to 1 over the 500 ms, so alpha goes from fully
                // transparent to opaque.
                contentView.setAlpha(animation.getAnimatedFraction());
            }
        });
        alphaAnimator.start();
    }

    private void startCountDown() {
        // intervalRange(0, 6, 0, 1 s) emits 0 through 5 at 0 s through 5 s and then completes, so
        // the banner is removed about 5 s after creation. The per-tick consumer does nothing.
        disposable = Flowable.intervalRange(0, 6, 0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {

            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                removeContentView();
            }
        }).subscribe();
    }

    public void animDismiss() {
        if (contentView == null) {
            return;
        }
        // Moves the banner 700 px up over 600 ms; it is only removed from the window when this
        // animation ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationY", 0F, -700F);
        animator.setDuration(ANIM_DURATION);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removal also disposes the countdown, so the timer does not try to remove the
                // banner again.
                removeContentView();
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                int rawXM = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                // The value is negative when the finger has moved up. For example, down at y=400
                // and now at y=300 gives -100, which is past -80, so the banner dismisses. Every
                // further move beyond the threshold calls animDismiss again.
                int moveYRange = rawY - downY;
                if (moveYRange < -80) {
                    animDismiss();
                }

                break;

            default:
                break;
        }
        // Returning true for ACTION_DOWN keeps the later MOVE events coming to this listener.
        return true;
    }
}
