package kotlinx.coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Both methods only forward their arguments to BuildersKt.launch, so any behavior lives there.
 */
public final class f_2 {
    public static final Job a(CoroutineScope coroutineScope, 
                                 CoroutineContext coroutineContext, 
                                 CoroutineStart coroutineStart, 
                                 Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> function2) {
        return BuildersKt.launch(coroutineScope, coroutineContext, coroutineStart, function2);
    }

    /**
     * Bit 1 of mask puts the empty context and bit 2 the default start in place of the arguments
     * given, as Kotlin's default arguments do; marker is never read.
     */
    public static Job b(CoroutineScope coroutineScope, 
                           CoroutineContext coroutineContext, 
                           CoroutineStart coroutineStart, 
                           Function2 function2, 
                           int mask, 
                           Object marker) {
        return BuildersKt.launch(coroutineScope,
                (mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : coroutineContext,
                (mask & 2) != 0 ? CoroutineStart.DEFAULT : coroutineStart, function2);
    }
}
