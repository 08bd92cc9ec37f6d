package app.proxy.rpc;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public final class ConfigParser extends x0.f_2 implements D0.p_2 {

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((ConfigParser) b((M0.r_2) obj, (v0.d_2) obj2)).f(t0.g_2.a);
    }

    @Override
    public final v0.d_2 b(Object obj, v0.d_2 completion) {
        return new ConfigParser(this.json, this.callback, this.converter, completion);
    }

    /**
     * Parses a single JSON object and replies with it as a map under data. Null or empty text
     * reports the speed-test failure message.
     */
    @Override
    public final Object f(Object obj) {
        a.a_2.n0(obj);
        t0.g_2 unit = t0.g_2.a;
        V.e_2 reply = this.callback;
        String text = this.json;
        if (text != null && text.length() != 0) {
            try {
                JSONObject config = new JSONObject(text);
                VpnMethodHandler converterInstance = this.converter;
                converterInstance.getClass();
                LinkedHashMap jsonMap = VpnMethodHandler.jsonObjectToMap(config);
                reply.c(u0.p_2.D(new t0.b_2[]{
                        new t0.b_2("success", true),
                        new t0.b_2("data", jsonMap)
                }));
            } catch (Exception e) {
                // Malformed text, or a JSON array where an object is expected, ends here. The
                // reply carries a fixed message and never the exception detail.
                reply.c(u0.p_2.D(new t0.b_2[]{
                        new t0.b_2("success", false),
                        new t0.b_2("message", "Failed to parse result")
                }));
            }
        } else reply.c(u0.p_2.D(new t0.b_2[]{
                new t0.b_2("success", false),
                new t0.b_2("message", "Speed test failed")
        }));
        return unit;
    }

    public ConfigParser(String str, V.e_2 e2, VpnMethodHandler vpnMethodHandler, v0.d_2 completion) {
        super(completion);
        this.json = str;
        this.callback = e2;
        this.converter = vpnMethodHandler;
    }

    public final String json;
    public final V.e_2 callback;
    public final VpnMethodHandler converter;
}
