package app.proxy.rpc;

import java.util.Map;

import r0.M_2;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Behaviour depends on kind: with kind 0 the payload must be a VpnMethodHandler, and with any
 * other kind it must be a Function1 that receives the wrapped result.
 */
public final class StatusCallback implements Function1<Object, Object> {
    @Override
    public final Object invoke(Object obj) {
        // kind 0 forwards a VPN status map, any other kind wraps the result for the payload callback
        switch (this.kind) {
            case 0:
                // With kind 0, any argument that is not a Map fails at this cast.
                Map status = (Map) obj;
                Intrinsics.checkNotNullParameter(status, "status");
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectionStateSuspend(status, (VpnMethodHandler) this.payload, null));
                break;
            default:
                t0.d_2 result = (t0.d_2) obj;
                M_2 event = new M_2(result.b);
                ((Function1) this.payload).invoke(event);
                break;
        }
        return Unit.INSTANCE;
    }

    public StatusCallback(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    public final int kind;
    public final Object payload;
}
