/*
 * Pushes a connection state string to a Flutter event sink from a coroutine: the status map's
 * isConnected entry becomes "connected" only when it is Boolean true, and "disconnected"
 * otherwise. The sink is read from the owner when the body runs, not when the instance is built.
 */
package app.proxy.rpc;

import java.util.Map;

import io.flutter.plugin.common.EventChannel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ConnectionStateSuspend extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((ConnectionStateSuspend) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        // Reuses the same status map and owner; only the continuation differs.
        return new ConnectionStateSuspend(this.status, this.owner, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Object isConnectedObj = this.status.get("isConnected");
        // A missing key, null or non-Boolean value becomes null and is then treated as false, so
        // {"isConnected": "true"} given as a string reports disconnected.
        Boolean isConnected = isConnectedObj instanceof Boolean ? (Boolean) isConnectedObj : null;
        EventChannel.EventSink eventSink = this.owner.eventChannel;
        // With no sink attached the update is dropped without error.
        if (eventSink != null) {
            eventSink.success((isConnected != null ? isConnected.booleanValue() : false) ? "connected" : "disconnected");
        }
        return Unit.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public ConnectionStateSuspend(Map map, VpnMethodHandler vpnMethodHandler, Continuation<?> completion) {
        super(2, (Continuation<Object>) completion);
        this.status = map;
        this.owner = vpnMethodHandler;
    }

    public final Map status;
    public final VpnMethodHandler owner;
}
