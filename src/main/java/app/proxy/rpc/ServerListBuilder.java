/*
 * Runs a batch speed test as the body of a coroutine. invoke goes through create, which copies all
 * five fields into a new instance bound to the given continuation, so each run has its own state.
 * The test's JSON result is handed to ServerListParser with the callback and converter; any
 * exception instead goes to FailureMessageSender.
 */
package app.proxy.rpc;

import app.proxy.BatchSpeedTestTask;

import java.util.List;

import org.json.JSONArray;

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
 * directBatchSpeedTest, on the IO dispatcher: the servers list goes to BatchSpeedTestTask as one
 * JSON array, and ServerListParser answers its result on the main thread.
 */
public final class ServerListBuilder extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // Building a fresh instance first means this lambda can be invoked more than once without
        // sharing continuation state.
        return ((ServerListBuilder) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new ServerListBuilder(this.servers, this.converter, this.timeout, this.testUrl, this.callback, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, before any test work starts.
        ResultKt.throwOnFailure(obj);
        try {
            String servers = new JSONArray(this.servers).toString();
            // The task is run by calling invokeSuspend directly with a null completion; a result
            // that is not a String throws ClassCastException, which the catch below handles.
            String json = (String) new BatchSpeedTestTask(servers, this.timeout, this.testUrl, null).invokeSuspend(Unit.INSTANCE);
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ServerListParser(json, this.callback, this.converter, null));
        } catch (Exception e) {
            // Errors from the JSON conversion, the test or the launch are reported from the main
            // thread too, so the callback is always answered there.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FailureMessageSender(this.callback, e, null));
        }
        return Unit.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public ServerListBuilder(List list, VpnMethodHandler vpnMethodHandler, int timeout, String testUrl, V.e_2 e2, Continuation<?> completion) {
        // Arity 2 matches Function2's two parameters, scope and continuation.
        super(2, (Continuation<Object>) completion);
        this.servers = list;
        this.converter = vpnMethodHandler;
        this.timeout = timeout;
        this.testUrl = testUrl;
        this.callback = e2;
    }

    /**
     * These fields are read by create to build each new instance.
     */
    public final List servers;
    public final VpnMethodHandler converter;
    public final int timeout;
    public final String testUrl;
    public final V.e_2 callback;
}
