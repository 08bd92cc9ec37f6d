/*
 * Fetches a domain's server items and speed-tests them in one call. invokeSuspend wraps the domain
 * in a one-key JSON object and passes it to Babel. It posts the JSON reply to JsonResultParser, or
 * any exception to FailureErrorNotifier, each in a fresh main-dispatcher scope.
 */
package app.proxy.rpc;

import babel.Babel;

import org.json.JSONObject;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * fetchDomainItemsAndSpeedtest, on the IO dispatcher: Babel fetches the domain's items and
 * speed-tests them, and JsonResultParser answers the result on the main thread.
 */
public final class DomainItemsFetcher extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // create makes a copy bound to the new completion, and the body runs on that copy.
        return ((DomainItemsFetcher) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        // All three captured fields must be copied, or the running instance would see them as
        // null.
        return new DomainItemsFetcher(this.domain, this.callback, this.converter, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        try {
            // For a domain d the request is {"domain":"d"}; a null domain drops the key and sends
            // {}.
            String json = Babel.fetchDomainItemsAndSpeedtest(new JSONObject().put("domain", this.domain).toString());
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new JsonResultParser(json, this.callback, this.converter, null));
        } catch (Exception e) {
            // Exceptions from Babel and from building the JSON both end here and are answered on
            // the main thread rather than thrown.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FailureErrorNotifier(this.callback, e, null));
        }
        return Unit.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public DomainItemsFetcher(String domain, V.e_2 e2, VpnMethodHandler vpnMethodHandler, Continuation<?> completion) {
        super(2, (Continuation<Object>) completion);
        this.domain = domain;
        this.callback = e2;
        this.converter = vpnMethodHandler;
    }

    public final String domain;
    public final V.e_2 callback;
    public final VpnMethodHandler converter;
}
