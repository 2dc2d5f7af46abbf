/*
 * Glide TransitionOptions subclass whose static factories each build a fresh instance and apply
 * one transition setting. Each factory returns that instance, cast back to a_2 because the call
 * goes through a raw TransitionOptions reference.
 */
package c.g.a;

import androidx.annotation.NonNull;

import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.transition.TransitionFactory;
import com.bumptech.glide.request.transition.ViewPropertyTransition;

public final class a_2<TranscodeType> extends TransitionOptions<a_2<TranscodeType>, TranscodeType> {
    public static @NonNull
    <TranscodeType> a_2<TranscodeType> o(int i) {
        TransitionOptions baseRequestBuilder = new a_2();
        return (a_2) baseRequestBuilder.transition(i);
    }

    public static @NonNull
    <TranscodeType> a_2<TranscodeType> p(@NonNull TransitionFactory<? super TranscodeType> target) {
        TransitionOptions baseRequestBuilder = new a_2();
        return (a_2) baseRequestBuilder.transition(target);
    }

    public static @NonNull
    <TranscodeType> a_2<TranscodeType> q(@NonNull ViewPropertyTransition.Animator transitionFactory) {
        return (a_2)(new a_2()).transition(transitionFactory);
    }

    public static @NonNull
    <TranscodeType> a_2<TranscodeType> r() {
        // dontTransition makes requests using these options show the result with no animation.
        return (a_2)(new a_2()).dontTransition();
    }
}
