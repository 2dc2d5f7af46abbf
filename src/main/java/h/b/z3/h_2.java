package h.b.z3;

import g.b0;
import g.m2.u.l_2;
import g.m2.v.c0;
import g.u1;

import kotlinx.coroutines.selects.UnbiasedSelectBuilderImpl;

@b0(bv = {1, 0, 3}, d1 = "\0\u0016\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\u001a:\u0010\u0006\u001a\u00028\0\"\u0004\b\0\u0010\u00002\u001f\b\u0004\u0010\u0005\u001a\u0019\u0012\n\u0012\b\u0012\u0004\u0012\u00028\u00000\u0002\u0012\u0004\u0012\u00020\u00030\u0001\u00a2\u0006\u0002\b\u0004H\u0086H\u00f8\u0001\0\u00a2\u0006\u0004\b\u0006\u0010\u0007\u0082\u0002\u0004\n\u0002\b\u0019\u00a8\u0006\b", d2 = {"R",
        "Lkotlin/Function1;", "Lh/b/z3/a;", "Lg/u1;", "Lg/q;", "builder", "a", "(Lg/m2/u/l;Lg/g2/c;)Ljava/lang/Object;",
        "kotlinx-coroutines-core"}, k = 2, mv = {1, 4, 0})
public final class h_2 {
    @org.jetbrains.annotations.Nullable
    public static final <R> Object a(@org.jetbrains.annotations.NotNull l_2<? super a_2<? super R>, u1> builder, @org.jetbrains.annotations.NotNull g.g2.c_2<? super R> continuation) {
        UnbiasedSelectBuilderImpl impl = new UnbiasedSelectBuilderImpl<>(continuation);
        try {
            ((l_2) builder).invoke(impl);
        } catch (Throwable e) {
            impl.d(e);
        }
        Object result = impl.e();
        if (result == g.g2.j.b_2.h()) {
            g.g2.k.a.f_2.c(continuation);
        }
        return result;
    }

    // Inline form of a(), wrapped in inline markers
    @org.jetbrains.annotations.Nullable
    private static final Object b(@org.jetbrains.annotations.NotNull l_2 builder, @org.jetbrains.annotations.NotNull g.g2.c_2 continuation) {
        c0.e(0);
        UnbiasedSelectBuilderImpl impl = new UnbiasedSelectBuilderImpl<>(continuation);
        try {
            builder.invoke(impl);
        } catch (Throwable e) {
            impl.d(e);
        }
        Object result = impl.e();
        if (result == g.g2.j.b_2.h()) {
            g.g2.k.a.f_2.c(continuation);
        }
        c0.e(1);
        return result;
    }
}
