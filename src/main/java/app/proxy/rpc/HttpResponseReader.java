package app.proxy.rpc;

import java.util.Map;

import org.json.JSONObject;

public final class HttpResponseReader extends x0.f_2 implements D0.p_2 {

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((HttpResponseReader) b((M0.r_2) obj, (v0.d_2) obj2)).f(t0.g_2.a);
    }

    @Override
    public final v0.d_2 b(Object obj, v0.d_2 completion) {
        return new HttpResponseReader(this.json, this.callback, completion);
    }

    /**
     * Turns the JSON text into a result map. A non-empty error field wins over body, and every
     * failure reply uses the key error.
     */
    @Override
    public final Object f(Object obj) {
        a.a_2.n0(obj);
        t0.g_2 unit = t0.g_2.a;
        V.e_2 reply = this.callback;
        String text = this.json;
        if (text != null && text.length() != 0) {
            try {
                JSONObject response = new JSONObject(text);
                // An empty error string is treated like an absent one, so the success branch is
                // taken.
                String error = response.has("error") ? response.getString("error") : "";
                E0.i_2.b(error);
                if (error.length() > 0) {
                    // Without status_code this failure reports 0, whereas the success branch
                    // defaults to 200.
                    Map errorResult = u0.p_2.D(new t0.b_2[]{
                            new t0.b_2("success", false),
                            new t0.b_2("error", error),
                            new t0.b_2("statusCode", Integer.valueOf(
                                    response.has("status_code") ? response.getInt("status_code") : 0))
                    });
                    reply.c(errorResult);
                } else {
                    // Missing body becomes "". A non-numeric status_code throws inside the try,
                    // and parseFailure is sent in place of this result.
                    Map bodyResult = u0.p_2.D(new t0.b_2[]{
                            new t0.b_2("success", true),
                            new t0.b_2("body", response.has("body") ? response.getString("body") : ""),
                            new t0.b_2("statusCode", Integer.valueOf(
                                    response.has("status_code") ? response.getInt("status_code") : 200))
                    });
                    reply.c(bodyResult);
                }
            } catch (Exception e) {
                Map parseFailure = u0.p_2.D(new t0.b_2[]{
                        new t0.b_2("success", false),
                        new t0.b_2("error", "Failed to parse response")
                });
                reply.c(parseFailure);
            }
        } else {
            Map emptyFailure = u0.p_2.D(new t0.b_2[]{
                    new t0.b_2("success", false),
                    new t0.b_2("error", "Empty response")
            });
            reply.c(emptyFailure);
        }
        return unit;
    }

    public HttpResponseReader(String str, V.e_2 e2, v0.d_2 completion) {
        super(completion);
        this.json = str;
        this.callback = e2;
    }

    public final String json;
    public final V.e_2 callback;
}
