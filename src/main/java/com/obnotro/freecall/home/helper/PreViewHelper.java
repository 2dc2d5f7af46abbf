/*
 * Drives a looping preview of six profile cards on the given view. The constructor pairs thirty
 * names, ages, countries and avatar drawables into PreViewDataBean entries, and it collects the
 * six card slots into listView in reveal order. intAnimationView starts the cycle: startAnimation
 * fills the slots with six random distinct entries and grows them in one by one,
 * startScaleAnimation then pulses all six for five minutes, and startEnd shrinks them in reverse
 * before startAnimation runs again. Each step is chained through mHeadHandler on the main looper.
 * The attach listener drops the pending steps and pulses on detach, and it restarts from a fresh
 * fill on reattach.
 */
package com.obnotro.freecall.home.helper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.PreViewDataBean;
import com.obnotro.freecall.home.home.data.PreviewAnimationBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PreViewHelper {
    /**
     * Root that holds the six card slots; every findViewById lookup and the attach listener use
     * it.
     */
    public View view;
    /**
     * The four lists are parallel: index i of each describes the same profile, and the constructor
     * zips them into preViewDataBeans.
     */
    public List<String> listName = new ArrayList<>();
    public List<String> listAge = new ArrayList<>();
    public List<String> listArea = new ArrayList<>();
    public List<Integer> listHead = new ArrayList<>();
    /**
     * Thirty profiles built from the parallel lists; startAnimation draws indexes 0 to 29 from it,
     * so it must hold at least thirty entries.
     */
    public List<PreViewDataBean> preViewDataBeans = new ArrayList<>();

    /**
     * The six card slots in reveal order, not layout order: layout slots 0, 2, 4, 5, 3, 1. The
     * grow phase walks it forward and the shrink phase walks it backward.
     */
    public List<PreviewAnimationBean> listView = new ArrayList<>();
    /**
     * Index of the slot currently being revealed. The Runnable in startAnimation advances this
     * field.
     */
    public int revealIndex = 0;
    /**
     * Bound to the main looper so every chained step touches the views on the UI thread; removing
     * its callbacks halts the loop at whichever step is pending.
     */
    public Handler mHeadHandler;
    /**
     * Index of the slot being shrunk by startEnd; it counts down from 5 to 0.
     */
    public int end=5;
    /**
     * Pulse sets from startScaleAnimation, one per slot; the list is cleared after cancelling at
     * the end of the pulse phase and on detach.
     */
    public List<AnimatorSet> animatorSets=new ArrayList<>();
    /**
     * Set once the loop has been started from intAnimationView.
     */
    private boolean mLoopStarted = false;
    /**
     * Set when the loop was halted because the view left its window; it restarts on reattach.
     */
    private boolean mPausedOnDetach = false;

    /**
     * Order matters: the four lists must be filled before they are zipped. The zip loop runs over
     * listAge's size, so each other list needs at least as many entries. Nothing animates until
     * intAnimationView is called.
     */
    public PreViewHelper(View view) {
        this.mHeadHandler = new Handler(Looper.getMainLooper());
        this.view=view;
        intName();
        intArea();
        intAge();
        intHead();
        for (int i = 0; i < listAge.size(); i++) {
            preViewDataBeans.add(new PreViewDataBean(listName.get(i), listAge.get(i), listArea.get(i), listHead.get(i)));
        }
        intView();
        // Halts the loop while the view is out of its window and starts a new cycle when it returns.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Only a loop halted by detach restarts; a view attached before intAnimationView
                // keeps mPausedOnDetach false and stays idle.
                if (mPausedOnDetach) {
                    mPausedOnDetach = false;
                    startAnimation();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Before intAnimationView nothing is scheduled, so there is nothing to halt or
                // resume.
                if (!mLoopStarted) return;
                // A null token removes every pending Runnable on this handler, whether it is a
                // reveal, pulse start, five-minute or shrink step.
                mHeadHandler.removeCallbacksAndMessages(null);
                // Only pulse sets are in this list; a grow or shrink already running is left to
                // finish.
                for (AnimatorSet set : animatorSets) {
                    set.cancel();
                }
                animatorSets.clear();
                mPausedOnDetach = true;
            }
        });
    }

    /**
     * Thirty ages, in step with the names, countries and avatars at the same index.
     */
    private void intAge() {
        listAge.add("30");listAge.add("24");listAge.add("20");listAge.add("27");listAge.add("31");listAge.add("27");listAge.add("30");listAge.add("26");listAge.add("27");listAge.add("23");
        listAge.add("26");listAge.add("31");listAge.add("24");listAge.add("25");listAge.add("25");listAge.add("23");listAge.add("31");listAge.add("29");listAge.add("22");listAge.add("28");listAge.add("23");
        listAge.add("30");listAge.add("28");listAge.add("26");listAge.add("23");listAge.add("27");listAge.add("23");listAge.add("22");listAge.add("26");listAge.add("27");
    }

    private void intArea() {
        listArea.add("India");listArea.add("India");listArea.add("Philippines");listArea.add("India");listArea.add("India");listArea.add("India");listArea.add("India");listArea.add("Philippines");listArea.add("India");listArea.add("Philippines");
        listArea.add("India");listArea.add("India");listArea.add("India");listArea.add("India");listArea.add("India");listArea.add("India");listArea.add("India");listArea.add("India");listArea.add("Vietnam");listArea.add("India");
        listArea.add("India");listArea.add("India");listArea.add("India");listArea.add("India");listArea.add("India");listArea.add("India");listArea.add("Vietnam");listArea.add("Vietnam");listArea.add("India");listArea.add("India");
    }

    /**
     * Avatar drawables iv1 to iv30, stored as resource ids for setImageResource.
     */
    private void intHead() {
        listHead.add(R.drawable.iv1);listHead.add(R.drawable.iv2);listHead.add(R.drawable.iv3);listHead.add(R.drawable.iv4);listHead.add(R.drawable.iv5);listHead.add(R.drawable.iv6);
        listHead.add(R.drawable.iv7);listHead.add(R.drawable.iv8);listHead.add(R.drawable.iv9);listHead.add(R.drawable.iv10);listHead.add(R.drawable.iv11);listHead.add(R.drawable.iv12);
        listHead.add(R.drawable.iv13);listHead.add(R.drawable.iv14);listHead.add(R.drawable.iv15);listHead.add(R.drawable.iv16);listHead.add(R.drawable.iv17);listHead.add(R.drawable.iv18);
        listHead.add(R.drawable.iv19);listHead.add(R.drawable.iv20);listHead.add(R.drawable.iv21);listHead.add(R.drawable.iv22);listHead.add(R.drawable.iv23);listHead.add(R.drawable.iv24);
        listHead.add(R.drawable.iv25);listHead.add(R.drawable.iv26);listHead.add(R.drawable.iv27);listHead.add(R.drawable.iv28);listHead.add(R.drawable.iv29);listHead.add(R.drawable.iv30);
    }

    private void intName() {
        listName.add("Jeemi\uD83D\uDE0D");listName.add("Nitya"); listName.add("\uD83C\uDF41Carlen");listName.add("sweetu");listName.add("Radhika");listName.add("Kali");
        listName.add("Priyanshi");listName.add("Avni");listName.add("Tia");listName.add("Savita");listName.add("Richme❤️");listName.add("rasika");
        listName.add("Naina\uD83D\uDC45");listName.add("Ishika");listName.add("komal\uD83C\uDF3A");listName.add("cencyi\uD83D\uDC8B");listName.add("\uD83D\uDD25Sherni\uD83D\uDD25");listName.add("\uD83D\uDC83Lance\uD83D\uDC83");
        listName.add("Judah✨✨✨");listName.add("Alisha");listName.add("hot Roshni");listName.add("Anushka\uD83D\uDC97\uD83D\uDC97");listName.add("Michelle");listName.add("Pinu Singh\uD83D\uDC40\uD83D\uDC40");
        listName.add("Priyanka");listName.add("Leyna");listName.add("Nisha❤️");listName.add("Rose");listName.add("Purvi");listName.add("Payel");
    }

    /**
     * Looks up the avatar, name, age and country views of each of the six slots and wraps each
     * slot in a PreviewAnimationBean.
     */
    private void intView() {
        ConstraintLayout constraintLayout0 = view.findViewById(R.id.constraintLayout_0);
        ConstraintLayout constraintLayout1 = view.findViewById(R.id.constraintLayout_1);
        ConstraintLayout constraintLayout2 = view.findViewById(R.id.constraintLayout_2);
        ConstraintLayout constraintLayout3 = view.findViewById(R.id.constraintLayout_3);
        ConstraintLayout constraintLayout4 = view.findViewById(R.id.constraintLayout_4);
        ConstraintLayout constraintLayout5 = view.findViewById(R.id.constraintLayout_5);

        ImageView iv0 = view.findViewById(R.id.iv_0);
        ImageView iv1 = view.findViewById(R.id.iv_1);
        ImageView iv2 = view.findViewById(R.id.iv_2);
        ImageView iv3 = view.findViewById(R.id.iv_3);
        ImageView iv4 = view.findViewById(R.id.iv_4);
        ImageView iv5 = view.findViewById(R.id.iv_5);

        TextView tv_0_name = view.findViewById(R.id.tv_0_name);
        TextView tv_1_name = view.findViewById(R.id.tv_1_name);
        TextView tv_2_name = view.findViewById(R.id.tv_2_name);
        TextView tv_3_name = view.findViewById(R.id.tv_3_name);
        TextView tv_4_name = view.findViewById(R.id.tv_4_name);
        TextView tv_5_name = view.findViewById(R.id.tv_5_name);

        TextView tv_0_age = view.findViewById(R.id.tv_0_age);
        TextView tv_1_age = view.findViewById(R.id.tv_1_age);
        TextView tv_2_age = view.findViewById(R.id.tv_2_age);
        TextView tv_3_age = view.findViewById(R.id.tv_3_age);
        TextView tv_4_age = view.findViewById(R.id.tv_4_age);
        TextView tv_5_age = view.findViewById(R.id.tv_5_age);

        TextView tv_0_area = view.findViewById(R.id.tv_0_area);
        TextView tv_1_area = view.findViewById(R.id.tv_1_area);
        TextView tv_2_area = view.findViewById(R.id.tv_2_area);
        TextView tv_3_area = view.findViewById(R.id.tv_3_area);
        TextView tv_4_area = view.findViewById(R.id.tv_4_area);
        TextView tv_5_area = view.findViewById(R.id.tv_5_area);

        PreviewAnimationBean previewAnimationBean0 = new PreviewAnimationBean();
        previewAnimationBean0.constraintLayout = constraintLayout0;
        previewAnimationBean0.ivHead = iv0;
        previewAnimationBean0.tvAge = tv_0_age;
        previewAnimationBean0.tvArea = tv_0_area;
        previewAnimationBean0.tvName = tv_0_name;

        PreviewAnimationBean previewAnimationBean1 = new PreviewAnimationBean();
        previewAnimationBean1.constraintLayout = constraintLayout1;
        previewAnimationBean1.ivHead = iv1;
        previewAnimationBean1.tvAge = tv_1_age;
        previewAnimationBean1.tvArea = tv_1_area;
        previewAnimationBean1.tvName = tv_1_name;

        PreviewAnimationBean previewAnimationBean2 = new PreviewAnimationBean();
        previewAnimationBean2.constraintLayout = constraintLayout2;
        previewAnimationBean2.ivHead = iv2;
        previewAnimationBean2.tvAge = tv_2_age;
        previewAnimationBean2.tvArea = tv_2_area;
        previewAnimationBean2.tvName = tv_2_name;

        PreviewAnimationBean previewAnimationBean3 = new PreviewAnimationBean();
        previewAnimationBean3.constraintLayout = constraintLayout3;
        previewAnimationBean3.ivHead = iv3;
        previewAnimationBean3.tvAge = tv_3_age;
        previewAnimationBean3.tvArea = tv_3_area;
        previewAnimationBean3.tvName = tv_3_name;

        PreviewAnimationBean previewAnimationBean4 = new PreviewAnimationBean();
        previewAnimationBean4.constraintLayout = constraintLayout4;
        previewAnimationBean4.ivHead = iv4;
        previewAnimationBean4.tvAge = tv_4_age;
        previewAnimationBean4.tvArea = tv_4_area;
        previewAnimationBean4.tvName = tv_4_name;

        PreviewAnimationBean previewAnimationBean5 = new PreviewAnimationBean();
        previewAnimationBean5.constraintLayout = constraintLayout5;
        previewAnimationBean5.ivHead = iv5;
        previewAnimationBean5.tvAge = tv_5_age;
        previewAnimationBean5.tvArea = tv_5_area;
        previewAnimationBean5.tvName = tv_5_name;
        // The add order, not the slot number, decides which slot appears first and, reversed,
        // which shrinks first.
        listView.add(previewAnimationBean0);
        listView.add(previewAnimationBean2);
        listView.add(previewAnimationBean4);
        listView.add(previewAnimationBean5);
        listView.add(previewAnimationBean3);
        listView.add(previewAnimationBean1);
    }

    /**
     * Starts one cycle: it resets revealIndex, fills the six slots, hides them all, then grows
     * listView[0] from scale 0 to 1 over 500 ms and schedules the rest. Callers are
     * intAnimationView, the reattach listener and the end of startEnd.
     */
    private void startAnimation() {
        this.revealIndex = 0;
        List<PreViewDataBean> list = new ArrayList<>();
        // Keeps drawing random indexes 0 to 29 until six entries are picked; a repeated index is
        // skipped because its bean is already in the list, so the six slots show six different
        // profiles.
        while (list.size() < 6) {
            int i = new Random().nextInt(30);
            PreViewDataBean preViewDataBean = preViewDataBeans.get(i);
            if (!list.contains(preViewDataBean)) list.add(preViewDataBean);
        }
        // The i-th pick goes to listView[i], so the first revealed slot shows the first pick.
        for (int i = 0; i < list.size(); i++) {
            PreViewDataBean preViewDataBean = list.get(i);
            PreviewAnimationBean previewAnimationBean = listView.get(i);
            previewAnimationBean.tvName.setText(preViewDataBean.name);
            previewAnimationBean.tvArea.setText(preViewDataBean.area);
            previewAnimationBean.ivHead.setImageResource(preViewDataBean.head);
            previewAnimationBean.tvAge.setText(preViewDataBean.age);
        }

        // Hiding every slot clears the shrunk cards of the last cycle; each is shown again just
        // before its grow starts from scale 0.
        for (int i = 0; i < listView.size(); i++) {
            PreviewAnimationBean previewAnimationBean = listView.get(i);
            previewAnimationBean.constraintLayout.setVisibility(View.INVISIBLE);
        }
        listView.get(this.revealIndex).constraintLayout.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(listView.get(this.revealIndex).constraintLayout, "scaleX", 0.0F, 1.0F);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(listView.get(this.revealIndex).constraintLayout, "scaleY", 0.0F, 1.0F);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.start();

        // Reveal timeline: slot 0 at 0 ms, then one slot every 100 ms, so listView entries 1 to 5
        // appear at 100, 200, 300, 400 and 500 ms, each growing over 600 ms.
        mHeadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Incremented before use, so this Runnable reveals entries 1 to 5; entry 0 was
                // revealed above.
                ++revealIndex;
                listView.get(revealIndex).constraintLayout.setVisibility(View.VISIBLE);
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(listView.get(revealIndex).constraintLayout, "scaleX", 0.0F, 1.0F);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(listView.get(revealIndex).constraintLayout, "scaleY", 0.0F, 1.0F);
                animatorSet.setDuration(600);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.play(scaleXAnimator).with(scaleYAnimator);
                animatorSet.start();
                // The Runnable reposts itself until revealIndex reaches 5. The last grow ends at
                // about 1100 ms, and the pulse starts 600 ms after slot 5 appears.
                if (revealIndex < 5) {
                    mHeadHandler.postDelayed(this, 100);
                }else if (revealIndex == 5){
                    mHeadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startScaleAnimation();
                            // The pulse runs for 1000*60*5 = 300000 ms, five minutes, before the
                            // cards shrink.
                            mHeadHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Indexing animatorSets by slot relies on startScaleAnimation
                                    // having added one set per slot, six in all. Clearing the list
                                    // lets the next pulse phase start from an empty list.
                                    for (int i=0;i<listView.size();i++ ){
                                        animatorSets.get(i).cancel();
                                        listView.get(i).constraintLayout.clearAnimation();
                                    }
                                    animatorSets.clear();
                                    startEnd();
                                }
                            },1000*60*5);
                        }
                    },600);
                }
            }
        }, 100);
    }


    /**
     * Public entry point; it marks the loop as started so the detach listener will halt it, then
     * runs the first cycle. Call it on the main thread, since startAnimation touches the views
     * directly.
     */
    public void intAnimationView() {
        mLoopStarted = true;
        startAnimation();
    }

    /**
     * Shrinks the cards in reverse reveal order: listView[5] goes from scale 1 to 0 over 500 ms,
     * then listView[4] down to listView[0] follow every 100 ms over 600 ms each. A new cycle
     * begins 600 ms after the last shrink starts.
     */
    private void startEnd() {
        // Reset so each end phase starts from the last slot, since the previous run left it at 0.
        end=5;
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(listView.get(end).constraintLayout, "scaleX", 1.0F, 0.0F);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(listView.get(end).constraintLayout, "scaleY", 1.0F, 0.0F);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.start();
        mHeadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Decremented before use, so this Runnable shrinks entries 4 to 0; at end 0 the
                // last shrink starts 500 ms after the first.
                --end;
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(listView.get(end).constraintLayout, "scaleX", 1.0F, 0.0F);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(listView.get(end).constraintLayout, "scaleY", 1.0F, 0.0F);
                animatorSet.setDuration(600);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.play(scaleXAnimator).with(scaleYAnimator);
                animatorSet.start();
                if (end > 0) {
                    mHeadHandler.postDelayed(this, 100);
                }else if (end == 0){
                    // The 600 ms matches the last shrink's duration, so startAnimation hides the
                    // cards only after they reach scale 0.
                    mHeadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (int i=0;i<listView.size();i++ ){
                                listView.get(i).constraintLayout.clearAnimation();
                            }
                            startAnimation();
                        }
                    },600);
                }
            }
        }, 100);
    }

    /**
     * Makes all six slots visible and starts a repeating 1.0 to 1.1 to 1.0 pulse on each. The
     * value list starts and ends at 1.0, so each repeat joins without a jump. Each set is kept in
     * animatorSets so the five-minute Runnable and the detach listener can cancel it.
     */
    private void startScaleAnimation(){
        for (int i = 0; i < listView.size(); i++) {
            PreviewAnimationBean previewAnimationBean = listView.get(i);
            previewAnimationBean.constraintLayout.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(previewAnimationBean.constraintLayout, "scaleX", 1.0F, 1.1F,1.0F);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(previewAnimationBean.constraintLayout, "scaleY", 1.0F, 1.1F,1.0F);
            // Only the cancel in the five-minute Runnable stops these animators.
            scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // 800*2 = 1600 ms per pulse cycle; the set passes this duration to both child
            // animators.
            animatorSet.setDuration(800*2);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(scaleXAnimator).with(scaleYAnimator);
            animatorSet.start();
            animatorSets.add(animatorSet);

        }
    }
}
