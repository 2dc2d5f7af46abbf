package c.g.a;

import androidx.annotation.NonNull;

public final class a_2<TranscodeType> extends j_2<a_2<TranscodeType>, TranscodeType> {
    public static @NonNull
    <TranscodeType> a_2<TranscodeType> o(int i) {
        j_2 baseRequestBuilder = new a_2();
        return (a_2) baseRequestBuilder.j(i);
    }

    public static @NonNull
    <TranscodeType> a_2<TranscodeType> p(@NonNull c.g.a.r.k.g_2<? super TranscodeType> target) {
        j_2 baseRequestBuilder = new a_2();
        return (a_2) baseRequestBuilder.k(target);
    }

    public static @NonNull
    <TranscodeType> a_2<TranscodeType> q(@NonNull c.g.a.r.k.j_2.a_2 transitionFactory) {
        return (a_2)(new a_2()).n(transitionFactory);
    }

    public static @NonNull
    <TranscodeType> a_2<TranscodeType> r() {
        return (a_2)(new a_2()).g();
    }
}
