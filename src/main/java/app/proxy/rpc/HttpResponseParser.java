/*
 * Turns a JSON response string into a result map passed to the callback's c method. A non-empty
 * "error" field yields success false with that error and a status code defaulting to 0. Otherwise
 * it yields success true with the "body" text, defaulting to empty, and a status code defaulting
 * to 200. Null or empty text reports "Empty response", and text that cannot be parsed or read
 * reports "Failed to parse response". The body completes in one invokeSuspend call.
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

public final class HttpResponseParser extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((HttpResponseParser) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new HttpResponseParser(this.json, this.callback, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        V.e_2 reply = this.callback;
        String text = this.json;
        if (text != null && text.length() != 0) {
            try {
                JSONObject httpResult = new JSONObject(text);
                // An "error" key holding an empty string counts as no error, so
                // {"error":"","body":"ok"} still takes the success path.
                String baseError = httpResult.has("error") ? httpResult.getString("error") : "";
                if (baseError.length() > 0) {
                    // Example: {"error":"timeout","status_code":504} gives success false, error
                    // "timeout" and statusCode 504; with status_code absent the code is 0.
                    Map errorResult = MapsKt.mapOf(new Pair[]{
                            new Pair<>("success", false),
                            new Pair<>("error", baseError),
                            new Pair<>("statusCode", Integer.valueOf(
                                    httpResult.has("status_code") ? httpResult.getInt("status_code") : 0))
                    });
                    reply.c(errorResult);
                } else {
                    // Example: {"body":"ok"} gives success true, body "ok" and statusCode 200,
                    // because a missing status_code defaults to 200 on this path but to 0 on the
                    // error path.
                    Map bodyResult = MapsKt.mapOf(new Pair[]{
                            new Pair<>("success", true),
                            new Pair<>("body", httpResult.has("body") ? httpResult.getString("body") : ""),
                            new Pair<>("statusCode", Integer.valueOf(
                                    httpResult.has("status_code") ? httpResult.getInt("status_code") : 200))
                    });
                    reply.c(bodyResult);
                }
            } catch (Exception e) {
                // Reached when the text is not a JSON object or a field cannot be read as the
                // requested type; the exception's own text is not passed on.
                Map parseFailure = MapsKt.mapOf(new Pair[]{
                        new Pair<>("success", false),
                        new Pair<>("error", "Failed to parse response")
                });
                reply.c(parseFailure);
            }
        } else {
            // Null and empty text are rejected before parsing, so they never reach the JSONObject
            // constructor.
            Map emptyFailure = MapsKt.mapOf(new Pair[]{
                    new Pair<>("success", false),
                    new Pair<>("error", "Empty response")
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
