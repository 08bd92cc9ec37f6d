package app.proxy.rpc;

import app.proxy.BatchSpeedTestTask;

import java.util.List;

import org.json.JSONArray;

/**
 * directBatchSpeedTest, on the IO dispatcher: the servers list goes to BatchSpeedTestTask as one
 * JSON array, and ServerListParser answers its result on the main thread.
 */
public final class ServerListBuilder extends x0.f_2 implements D0.p_2 {

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((ServerListBuilder) b((M0.r_2) obj, (v0.d_2) obj2)).f(t0.g_2.a);
    }

    @Override
    public final v0.d_2 b(Object obj, v0.d_2 completion) {
        return new ServerListBuilder(this.servers, this.converter, this.timeout, this.testUrl, this.callback, completion);
    }

    @Override
    public final Object f(Object obj) {
        a.a_2.n0(obj);
        try {
            String servers = new JSONArray(this.servers).toString();
            String json = (String) new BatchSpeedTestTask(servers, this.timeout, this.testUrl, null).invokeSuspend(kotlin.Unit.INSTANCE);
            M0.t_2.h(M0.t_2.a(R0.o.a), new ServerListParser(json, this.callback, this.converter, null));
        } catch (Exception e) {
            M0.t_2.h(M0.t_2.a(R0.o.a), new FailureMessageSender(this.callback, e, null));
        }
        return t0.g_2.a;
    }

    public ServerListBuilder(List list, VpnMethodHandler vpnMethodHandler, int timeout, String testUrl, V.e_2 e2, v0.d_2 completion) {
        super(completion);
        this.servers = list;
        this.converter = vpnMethodHandler;
        this.timeout = timeout;
        this.testUrl = testUrl;
        this.callback = e2;
    }

    public final List servers;
    public final VpnMethodHandler converter;
    public final int timeout;
    public final String testUrl;
    public final V.e_2 callback;
}
