package c.g.a;

import a.b.i0;

public final class a_2<TranscodeType> extends j_2<a_2<TranscodeType>, TranscodeType> {
    public static @i0
    <TranscodeType> a_2<TranscodeType> o(int i) {
        j_2 baseRequestBuilder = new a_2();
        return (a_2) baseRequestBuilder.j(i);
    }

    public static @i0
    <TranscodeType> a_2<TranscodeType> p(@i0 c.g.a.r.k.g_2<? super TranscodeType> target) {
        j_2 baseRequestBuilder = new a_2();
        return (a_2) baseRequestBuilder.k(target);
    }

    public static @i0
    <TranscodeType> a_2<TranscodeType> q(@i0 c.g.a.r.k.j_2.a_2 transitionFactory) {
        return (a_2)(new a_2()).n(transitionFactory);
    }

    public static @i0
    <TranscodeType> a_2<TranscodeType> r() {
        return (a_2)(new a_2()).g();
    }
}
