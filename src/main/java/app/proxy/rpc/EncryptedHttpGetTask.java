/*
 * Sends one GET through Babel with the caller's key and headers. invokeSuspend adds an options
 * JSON and calls Babel.encryptedHttpGet in place. It posts the JSON reply to HttpResponseReader,
 * or any exception to FailureErrorReporter, each on a fresh main-dispatcher scope.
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
 * encryptedHttpGet, on the IO dispatcher: Babel sends the request with the headers JSON and an
 * options JSON carrying ip, and HttpResponseReader answers the response on the main thread.
 */
public final class EncryptedHttpGetTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // This is the standard lambda entry: a copy made by create with the new completion runs
        // the body.
        return ((EncryptedHttpGetTask) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        // Each field must reach the copy; a dropped field would run the request without it.
        return new EncryptedHttpGetTask(this.address, this.ip, this.headers, this.key, this.callback, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        try {
            String options = new JSONObject().put("ip", this.ip).toString();
            // The argument order is address, key, headers, options, unlike encryptedHttpPost,
            // which puts the body second.
            String json = Babel.encryptedHttpGet(this.address, this.key, this.headers, options);
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new HttpResponseReader(json, this.callback, null));
        } catch (Exception e) {
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FailureErrorReporter(this.callback, e, null));
        }
        return Unit.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public EncryptedHttpGetTask(String address, String ip, String headers, String key, V.e_2 e2, Continuation<?> completion) {
        super(2, (Continuation<Object>) completion);
        this.address = address;
        this.ip = ip;
        this.headers = headers;
        this.key = key;
        this.callback = e2;
    }

    public final String address;
    public final String ip;
    public final String headers;
    public final String key;
    public final V.e_2 callback;
}
