package h.b.z3;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.InlineMarker;
import kotlinx.coroutines.selects.SelectBuilder;

import kotlinx.coroutines.selects.UnbiasedSelectBuilderImpl;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u0016\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\u001a:\u0010\u0006\u001a\u00028\0\"\u0004\b\0\u0010\u00002\u001f\b\u0004\u0010\u0005\u001a\u0019\u0012\n\u0012\b\u0012\u0004\u0012\u00028\u00000\u0002\u0012\u0004\u0012\u00020\u00030\u0001\u00a2\u0006\u0002\b\u0004H\u0086H\u00f8\u0001\0\u00a2\u0006\u0004\b\u0006\u0010\u0007\u0082\u0002\u0004\n\u0002\b\u0019\u00a8\u0006\b", d2 = {"R",
        "Lkotlin/Function1;", "Lh/b/z3/a;", "Lg/u1;", "Lg/q;", "builder", "a", "(Lg/m2/u/l;Lg/g2/c;)Ljava/lang/Object;",
        "kotlinx-coroutines-core"}, k = 2, mv = {1, 4, 0})
public final class h_2 {
    @org.jetbrains.annotations.Nullable
    public static final <R> Object a(@org.jetbrains.annotations.NotNull Function1<? super SelectBuilder<? super R>, Unit> builder, @org.jetbrains.annotations.NotNull Continuation<? super R> continuation) {
        UnbiasedSelectBuilderImpl impl = new UnbiasedSelectBuilderImpl<>(continuation);
        try {
            ((Function1) builder).invoke(impl);
        } catch (Throwable e) {
            impl.handleBuilderException(e);
        }
        Object result = impl.initSelectResult();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }

    // Inline form of a(), wrapped in inline markers
    @org.jetbrains.annotations.Nullable
    private static final Object b(@org.jetbrains.annotations.NotNull Function1 builder, @org.jetbrains.annotations.NotNull Continuation continuation) {
        InlineMarker.mark(0);
        UnbiasedSelectBuilderImpl impl = new UnbiasedSelectBuilderImpl<>(continuation);
        try {
            builder.invoke(impl);
        } catch (Throwable e) {
            impl.handleBuilderException(e);
        }
        Object result = impl.initSelectResult();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        InlineMarker.mark(1);
        return result;
    }
}
