package app.proxy.rpc;

import java.util.Map;

public final class ConnectionStateSuspend extends x0.f_2 implements D0.p_2 {

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((ConnectionStateSuspend) b((M0.r_2) obj, (v0.d_2) obj2)).f(t0.g_2.a);
    }

    @Override
    public final v0.d_2 b(Object obj, v0.d_2 completion) {
        return new ConnectionStateSuspend(this.status, this.owner, completion);
    }

    @Override
    public final Object f(Object obj) {
        a.a_2.n0(obj);
        // A missing or non-Boolean isConnected counts as disconnected, so only a true Boolean
        // sends "connected".
        Object isConnectedObj = this.status.get("isConnected");
        Boolean isConnected = isConnectedObj instanceof Boolean ? (Boolean) isConnectedObj : null;
        k0.g_2 eventSink = this.owner.eventChannel;
        // While the owner has no event channel this status is dropped, not queued.
        if (eventSink != null) {
            eventSink.a((isConnected != null ? isConnected.booleanValue() : false) ? "connected" : "disconnected");
        }
        return t0.g_2.a;
    }

    public ConnectionStateSuspend(Map map, VpnMethodHandler vpnMethodHandler, v0.d_2 completion) {
        super(completion);
        this.status = map;
        this.owner = vpnMethodHandler;
    }

    public final Map status;
    public final VpnMethodHandler owner;
}
