package kotlinx.coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Both methods only forward their arguments to g_2 unchanged, so any behavior lives there.
 */
public final class f_2 {
    public static final Job a(CoroutineScope coroutineScope, 
                                 CoroutineContext coroutineContext, 
                                 CoroutineStart coroutineStart, 
                                 Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> function2) {
        return g_2.a(coroutineScope, coroutineContext, coroutineStart, function2);
    }

    /**
     * The mask and marker arguments are passed through untouched; this class never reads them.
     */
    public static Job b(CoroutineScope coroutineScope, 
                           CoroutineContext coroutineContext, 
                           CoroutineStart coroutineStart, 
                           Function2 function2, 
                           int mask, 
                           Object marker) {
        return g_2.b(coroutineScope, coroutineContext, coroutineStart, function2, mask, marker);
    }
}
