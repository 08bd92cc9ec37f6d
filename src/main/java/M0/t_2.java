package M0;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Scope and launch helpers; kotlinx-coroutines does the work.
 */
public abstract class t_2 {

    public static r_2 a(CoroutineContext context) {
        return () -> context;
    }

    /**
     * Launches block on the scope's dispatcher. The block gets the scope itself and a v0.d_2 over
     * the coroutine's continuation.
     */
    @SuppressWarnings("unchecked")
    public static Job h(r_2 scope, D0.p_2 block) {
        return BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (coroutineScope, continuation) -> block.g(scope, new v0.d_2() {
                    @Override
                    public CoroutineContext getContext() {
                        return continuation.getContext();
                    }

                    @Override
                    public void resumeWith(Object result) {
                        ((kotlin.coroutines.Continuation<Object>) continuation).resumeWith(result);
                    }
                }));
    }
}
