package app.proxy.rpc;

import java.util.Map;

import org.json.JSONObject;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class HttpResponseParser extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((HttpResponseParser) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new HttpResponseParser(this.json, this.callback, completion);
    }

    /**
     * Builds the reply from a JSON object. A non-empty error takes precedence over body, and every
     * failure uses the key error, not message.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        V.e_2 reply = this.callback;
        String text = this.json;
        if (text != null && text.length() != 0) {
            try {
                JSONObject httpResult = new JSONObject(text);
                // An error field holding an empty string counts as no error, so the body branch
                // runs.
                String baseError = httpResult.has("error") ? httpResult.getString("error") : "";
                if (baseError.length() > 0) {
                    // A missing status_code becomes 0 here, but 200 in the success branch below.
                    Map errorResult = u0.p_2.D(new t0.b_2[]{
                            new t0.b_2("success", false),
                            new t0.b_2("error", baseError),
                            new t0.b_2("statusCode", Integer.valueOf(
                                    httpResult.has("status_code") ? httpResult.getInt("status_code") : 0))
                    });
                    reply.c(errorResult);
                } else {
                    // A missing body becomes an empty string. A status_code that is present but
                    // not numeric throws, and the parse-failure reply is sent instead.
                    Map bodyResult = u0.p_2.D(new t0.b_2[]{
                            new t0.b_2("success", true),
                            new t0.b_2("body", httpResult.has("body") ? httpResult.getString("body") : ""),
                            new t0.b_2("statusCode", Integer.valueOf(
                                    httpResult.has("status_code") ? httpResult.getInt("status_code") : 200))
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
        return Unit.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public HttpResponseParser(String str, V.e_2 e2, Continuation<?> completion) {
        super(2, (Continuation<Object>) completion);
        this.json = str;
        this.callback = e2;
    }

    public final String json;
    public final V.e_2 callback;
}
