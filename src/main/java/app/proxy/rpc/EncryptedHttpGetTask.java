package app.proxy.rpc;

import babel.Babel;

import org.json.JSONObject;

/**
 * encryptedHttpGet, on the IO dispatcher: Babel sends the request with the headers JSON and an
 * options JSON carrying ip, and HttpResponseReader answers the response on the main thread.
 */
public final class EncryptedHttpGetTask extends x0.f_2 implements D0.p_2 {

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((EncryptedHttpGetTask) b((M0.r_2) obj, (v0.d_2) obj2)).f(t0.g_2.a);
    }

    @Override
    public final v0.d_2 b(Object obj, v0.d_2 completion) {
        return new EncryptedHttpGetTask(this.address, this.ip, this.headers, this.key, this.callback, completion);
    }

    @Override
    public final Object f(Object obj) {
        a.a_2.n0(obj);
        try {
            String options = new JSONObject().put("ip", this.ip).toString();
            String json = Babel.encryptedHttpGet(this.address, this.key, this.headers, options);
            M0.t_2.h(M0.t_2.a(R0.o.a), new HttpResponseReader(json, this.callback, null));
        } catch (Exception e) {
            M0.t_2.h(M0.t_2.a(R0.o.a), new FailureErrorReporter(this.callback, e, null));
        }
        return t0.g_2.a;
    }

    public EncryptedHttpGetTask(String address, String ip, String headers, String key, V.e_2 e2, v0.d_2 completion) {
        super(completion);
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
