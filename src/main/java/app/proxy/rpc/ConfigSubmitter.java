/*
 * Turns one server's settings into one speed test and a reply. invokeSuspend packs the fields into
 * JSON and runs SpeedTestTask in place. It hands the resulting string to ConfigParser, or any
 * exception to FailureMessageNotifier. Each of these is launched in a new scope on the main
 * dispatcher, so the reply is posted to the main thread.
 */
package app.proxy.rpc;

import app.proxy.SpeedTestTask;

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
 * directSpeedTest, on the IO dispatcher: the server goes to SpeedTestTask as one JSON object with
 * the connect config's keys, and ConfigParser answers its result on the main thread.
 */
public final class ConfigSubmitter extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // This is the usual coroutine-lambda entry: create copies this object with the new
        // completion, and the body runs on that copy.
        return ((ConfigSubmitter) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        // Every captured field must be passed on here, or the copy that actually runs would lose
        // it.
        return new ConfigSubmitter(this.converter, this.testUrl, this.id, this.serverAddr, this.token, this.encrypt,
                this.protocol, this.wsPath, this.wsIp, this.wsTls, this.callback, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // This rethrows only when the lambda is resumed with a failed Result; invoke passes Unit,
        // so on that path it does nothing.
        ResultKt.throwOnFailure(obj);
        try {
            JSONObject server = new JSONObject();
            // Keys are snake_case while the fields are camelCase. A null string field drops its
            // key, since Android's JSONObject.put with a null value removes the name.
            server.put("id", this.id);
            server.put("server_addr", this.serverAddr);
            server.put("token", this.token);
            server.put("encrypt", this.encrypt);
            server.put("protocol", this.protocol);
            server.put("ws_path", this.wsPath);
            server.put("ws_ip", this.wsIp);
            server.put("ws_tls", this.wsTls);
            // invokeSuspend is called directly with Unit, so the test runs on this coroutine's
            // thread, and the cast takes its return value as the result JSON.
            String json = (String) new SpeedTestTask(server.toString(), this.testUrl, null).invokeSuspend(Unit.INSTANCE);
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConfigParser(json, this.callback, this.converter, null));
        } catch (Exception e) {
            // JSON errors and failures of the test both reach the callback here, on the main
            // thread, instead of being thrown.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FailureMessageNotifier(this.callback, e, null));
        }
        return Unit.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public ConfigSubmitter(VpnMethodHandler vpnMethodHandler, String testUrl, String id, String serverAddr, String token,
            boolean encrypt, String protocol, String wsPath, String wsIp, boolean wsTls, V.e_2 e2, Continuation<?> completion) {
        super(2, (Continuation<Object>) completion);
        this.converter = vpnMethodHandler;
        this.testUrl = testUrl;
        this.id = id;
        this.serverAddr = serverAddr;
        this.token = token;
        this.encrypt = encrypt;
        this.protocol = protocol;
        this.wsPath = wsPath;
        this.wsIp = wsIp;
        this.wsTls = wsTls;
        this.callback = e2;
    }

    public final VpnMethodHandler converter;
    public final String testUrl;
    public final String id;
    public final String serverAddr;
    public final String token;
    public final boolean encrypt;
    public final String protocol;
    public final String wsPath;
    public final String wsIp;
    public final boolean wsTls;
    public final V.e_2 callback;
}
