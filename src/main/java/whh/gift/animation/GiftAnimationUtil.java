/*
 * Builds the property animators the gift combo banner plays. All but startAnimation return them
 * unstarted, so callers can add listeners or chain them; startAnimation starts the pair it chains.
 */
package whh.gift.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;

/** Animators of the combo banner: the bar flying in, the count pulsing, the bar fading away. */
public class GiftAnimationUtil {

    public static ObjectAnimator createFlyFromLtoR(View target, float star, float end, int duration, TimeInterpolator interpolator) {
        // translationX is the offset from the view's laid-out place, so star 300 and end 0 slide
        // the view in from 300 px to the right.
        ObjectAnimator a = ObjectAnimator.ofFloat(target, "translationX", star, end);
        a.setInterpolator(interpolator);
        a.setDuration(duration);
        return a;
    }

    public static ObjectAnimator createFlyFromRtoL(View target, float star, float end, int duration, TimeInterpolator interpolator) {
        // Negates both ends: star 300 and end 0 animate translationX from -300 to 0, the mirror of
        // createFlyFromLtoR with the same arguments.
        return createFlyFromLtoR(target, -star, -end, duration, interpolator);
    }

    public static ObjectAnimator scaleGiftNum(View target) {
        // Three values spread evenly over 480 ms: the count jumps to 1.7 times its size, shrinks
        // to 0.8 by 240 ms and settles at 1.
        ObjectAnimator a = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("scaleX", 1.7f, 0.8f, 1f), PropertyValuesHolder.ofFloat("scaleY", 1.7f, 0.8f, 1f));
        a.setDuration(480);
        return a;
    }

    public static AnimatorSet scaleGiftNew(View target) {
        // Grows the view to 1.5 times over 200 ms; it stays enlarged until scaleGiftNewAfter
        // brings it back from 1.5 to 1.
        return scale(target, 1f, 1.5f);
    }

    public static AnimatorSet scaleGiftNewAfter(View target) {
        return scale(target, 1.5f, 1f);
    }

    /**
     * scaleX and scaleY play together so the view grows evenly, and the set's duration applies to
     * both animators.
     */
    private static AnimatorSet scale(View target, float from, float to) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(target, "scaleX", from, to), ObjectAnimator.ofFloat(target, "scaleY", from, to));
        set.setDuration(200);
        return set;
    }

    /** Moves the view up from star to end; it shows where its offset is 0 and is hidden elsewhere. */
    public static ObjectAnimator createFadeAnimator(View target, float star, float end, int duration, int startDelay) {
        // Alpha is 1 at an end whose offset is 0 and 0 at any other: star 0 and end -80 fade the
        // view out as it rises 80 px, star 80 and end 0 fade it in as it moves up into place, and
        // two non-zero ends keep it invisible.
        ObjectAnimator a = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("translationY", star, end),
                PropertyValuesHolder.ofFloat("alpha", star == 0 ? 1f : 0f, end == 0 ? 1f : 0f));
        a.setStartDelay(startDelay);
        a.setDuration(duration);
        return a;
    }

    public static AnimatorSet startAnimation(ObjectAnimator first, ObjectAnimator then) {
        AnimatorSet set = new AnimatorSet();
        // first runs to its end before then begins; the set is already started when returned, so
        // the caller can cancel both.
        set.playSequentially(first, then);
        set.start();
        return set;
    }
}
