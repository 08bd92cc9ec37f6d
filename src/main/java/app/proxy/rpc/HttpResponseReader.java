/*
 * Converts a JSON response string into a result map for the callback's c method. A non-empty
 * "error" field produces success false with the error and a status code that defaults to 0.
 * Otherwise the result is success true with "body", empty when absent, and a status code that
 * defaults to 200. Null or empty input reports "Empty response", and any parse or read failure
 * reports "Failed to parse response". Everything runs in one invokeSuspend call.
 */
package app.proxy.rpc;

import java.util.Map;

import org.json.JSONObject;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class HttpResponseReader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((HttpResponseReader) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new HttpResponseReader(this.json, this.callback, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        V.e_2 reply = this.callback;
        String text = this.json;
        if (text != null && text.length() != 0) {
            try {
                JSONObject response = new JSONObject(text);
                // An empty "error" string is treated like a missing one, so the success path is
                // taken.
                String error = response.has("error") ? response.getString("error") : "";
                if (error.length() > 0) {
                    // For {"error":"refused","status_code":403} the map holds success false, error
                    // "refused" and statusCode 403; without status_code it holds 0.
                    Map errorResult = MapsKt.mapOf(new Pair[]{
                            new Pair<>("success", false),
                            new Pair<>("error", error),
                            new Pair<>("statusCode", Integer.valueOf(
                                    response.has("status_code") ? response.getInt("status_code") : 0))
                    });
                    reply.c(errorResult);
                } else {
                    // For {"status_code":204} the map holds success true, an empty body and
                    // statusCode 204; with no status_code at all it would be 200.
                    Map bodyResult = MapsKt.mapOf(new Pair[]{
                            new Pair<>("success", true),
                            new Pair<>("body", response.has("body") ? response.getString("body") : ""),
                            new Pair<>("statusCode", Integer.valueOf(
                                    response.has("status_code") ? response.getInt("status_code") : 200))
                    });
                    reply.c(bodyResult);
                }
            } catch (Exception e) {
                // Covers text that is not a JSON object and fields that cannot be read as the
                // requested type; the exception detail is discarded.
                Map parseFailure = MapsKt.mapOf(new Pair[]{
                        new Pair<>("success", false),
                        new Pair<>("error", "Failed to parse response")
                });
                reply.c(parseFailure);
            }
        } else {
            // The empty check runs first, so null text never reaches the parser.
            Map emptyFailure = MapsKt.mapOf(new Pair[]{
                    new Pair<>("success", false),
                    new Pair<>("error", "Empty response")
            });
            reply.c(emptyFailure);
        }
        return Unit.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public HttpResponseReader(String str, V.e_2 e2, Continuation<?> completion) {
        super(2, (Continuation<Object>) completion);
        this.json = str;
        this.callback = e2;
    }

    public final String json;
    public final V.e_2 callback;
}
