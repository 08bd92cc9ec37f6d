package app.proxy.rpc;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public final class JsonResultParser extends x0.f_2 implements D0.p_2 {

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((JsonResultParser) b((M0.r_2) obj, (v0.d_2) obj2)).f(t0.g_2.a);
    }

    @Override
    public final v0.d_2 b(Object obj, v0.d_2 completion) {
        return new JsonResultParser(this.json, this.callback, this.converter, completion);
    }

    /**
     * Same conversion as the config parse, but failures use the key error, and a parse exception's
     * detail is included.
     */
    @Override
    public final Object f(Object obj) {
        a.a_2.n0(obj);
        t0.g_2 unit = t0.g_2.a;
        V.e_2 reply = this.callback;
        String text = this.json;
        // Null and empty text share the Empty response reply, and no parse is attempted.
        if (text != null && text.length() != 0) {
            try {
                JSONObject result = new JSONObject(text);
                VpnMethodHandler converterInstance = this.converter;
                converterInstance.getClass();
                LinkedHashMap jsonMap = VpnMethodHandler.jsonObjectToMap(result);
                reply.c(u0.p_2.D(new t0.b_2[]{
                        new t0.b_2("success", true),
                        new t0.b_2("data", jsonMap)
                }));
            } catch (Exception e) {
                // Malformed text or a top-level JSON array throws, and the reply carries the
                // exception detail after a fixed prefix.
                reply.c(u0.p_2.D(new t0.b_2[]{
                        new t0.b_2("success", false),
                        new t0.b_2("error", E0.h_2.i(
                                "Failed to parse response: ",
                                e.getMessage()))
                }));
            }
        } else reply.c(u0.p_2.D(new t0.b_2[]{
                new t0.b_2("success", false),
                new t0.b_2("error", "Empty response")
        }));
        return unit;
    }

    public JsonResultParser(String str, V.e_2 e2, VpnMethodHandler vpnMethodHandler, v0.d_2 completion) {
        super(completion);
        this.json = str;
        this.callback = e2;
        this.converter = vpnMethodHandler;
    }

    public final String json;
    public final V.e_2 callback;
    public final VpnMethodHandler converter;
}
