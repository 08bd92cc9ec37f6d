package x0;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Base of the suspend blocks: b binds a copy of the block to its completion, f runs its body.
 * kotlin's SuspendLambda does the continuation work.
 */
public abstract class f_2 extends SuspendLambda implements v0.d_2 {

    public f_2(v0.d_2 completion) {
        super(2, completion);
    }

    public abstract v0.d_2 b(Object value, v0.d_2 completion);

    public abstract Object f(Object result);

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return b(value, (v0.d_2) completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        return f(result);
    }
}
