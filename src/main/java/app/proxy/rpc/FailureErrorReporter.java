/*
 * Sends a failure map to the callback's c method, holding success false and the exception's
 * message under the "error" key. Each invoke runs on a new instance made by create, and with no
 * suspension point the body ends in a single invokeSuspend call.
 */
package app.proxy.rpc;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FailureErrorReporter extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((FailureErrorReporter) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new FailureErrorReporter(this.callback, this.exception, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // A null exception message still yields an "error" entry, with null as its value.
        this.callback.c(MapsKt.mapOf(new Pair[]{
                new Pair<>("success", false),
                new Pair<>("error", this.exception.getMessage())
        }));
        return Unit.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public FailureErrorReporter(V.e_2 e2, Exception exc, Continuation<?> completion) {
        // The arity passed up is 2, matching the two Function2 parameters.
        super(2, (Continuation<Object>) completion);
        this.callback = e2;
        this.exception = exc;
    }

    public final V.e_2 callback;
    public final Exception exception;
}
