/*
 * Hands the callback's c method a map of success false and the exception's message stored under
 * "message". Every invoke runs a fresh copy made by create, and the body completes without
 * suspending.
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

public final class FailureMessageSender extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((FailureMessageSender) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new FailureMessageSender(this.callback, this.exception, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // With a null exception message, the "message" entry holds null.
        this.callback.c(MapsKt.mapOf(new Pair[]{
                new Pair<>("success", false),
                new Pair<>("message", this.exception.getMessage())
        }));
        return Unit.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public FailureMessageSender(V.e_2 e2, Exception exc, Continuation<?> completion) {
        // The 2 given to the superclass is the arity of the Function2 parameters.
        super(2, (Continuation<Object>) completion);
        this.callback = e2;
        this.exception = exc;
    }

    public final V.e_2 callback;
    public final Exception exception;
}
