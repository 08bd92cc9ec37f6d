package app.proxy.rpc;

import M0.z;

import java.util.Map;

import r0.M_2;

/**
 * Behaviour depends on kind: with kind 0 the payload must be a VpnMethodHandler, and with any
 * other kind it must be a D0.l_2 that receives the wrapped result.
 */
public final class StatusCallback implements D0.l_2 {
    @Override
    public final Object i(Object obj) {
        t0.g_2 unit = t0.g_2.a;
        // kind 0 forwards a VPN status map, any other kind wraps the result for the payload callback
        switch (this.kind) {
            case 0:
                // With kind 0, any argument that is not a Map fails at this cast.
                Map status = (Map) obj;
                E0.i_2.e(status, "status");
                T0.d_2 defaultDispatcher = z.a;
                M0.t_2.h(M0.t_2.a(R0.o.a), new ConnectionStateSuspend(status, (VpnMethodHandler) this.payload, null));
                break;
            default:
                t0.d_2 result = (t0.d_2) obj;
                M_2 event = new M_2(result.b);
                ((D0.l_2) this.payload).i(event);
                break;
        }
        return unit;
    }

    public StatusCallback(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    public final int kind;
    public final Object payload;
}
