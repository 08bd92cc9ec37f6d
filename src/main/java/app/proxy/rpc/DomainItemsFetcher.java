package app.proxy.rpc;

import babel.Babel;

import org.json.JSONObject;

/**
 * fetchDomainItemsAndSpeedtest, on the IO dispatcher: Babel fetches the domain's items and
 * speed-tests them, and JsonResultParser answers the result on the main thread.
 */
public final class DomainItemsFetcher extends x0.f_2 implements D0.p_2 {

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((DomainItemsFetcher) b((M0.r_2) obj, (v0.d_2) obj2)).f(t0.g_2.a);
    }

    @Override
    public final v0.d_2 b(Object obj, v0.d_2 completion) {
        return new DomainItemsFetcher(this.domain, this.callback, this.converter, completion);
    }

    @Override
    public final Object f(Object obj) {
        a.a_2.n0(obj);
        try {
            String json = Babel.fetchDomainItemsAndSpeedtest(new JSONObject().put("domain", this.domain).toString());
            M0.t_2.h(M0.t_2.a(R0.o.a), new JsonResultParser(json, this.callback, this.converter, null));
        } catch (Exception e) {
            M0.t_2.h(M0.t_2.a(R0.o.a), new FailureErrorNotifier(this.callback, e, null));
        }
        return t0.g_2.a;
    }

    public DomainItemsFetcher(String domain, V.e_2 e2, VpnMethodHandler vpnMethodHandler, v0.d_2 completion) {
        super(completion);
        this.domain = domain;
        this.callback = e2;
        this.converter = vpnMethodHandler;
    }

    public final String domain;
    public final V.e_2 callback;
    public final VpnMethodHandler converter;
}
