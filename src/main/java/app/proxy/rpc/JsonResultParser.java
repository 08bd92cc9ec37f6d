/*
 * Parses a JSON object string and passes the callback's c method either success true with the
 * object converted to a map under "data", or success false with an "error". Unlike the other
 * parsers, the parse failure message appends the exception's text. Null or empty input gives
 * "Empty response". invoke runs a fresh instance from create that finishes in one invokeSuspend
 * call.
 */
package app.proxy.rpc;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class JsonResultParser extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((JsonResultParser) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new JsonResultParser(this.json, this.callback, this.converter, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        V.e_2 reply = this.callback;
        String text = this.json;
        if (text != null && text.length() != 0) {
            try {
                // Text that is not a JSON object, such as "[1]", throws here and ends in the
                // catch.
                JSONObject result = new JSONObject(text);
                VpnMethodHandler converterInstance = this.converter;
                // Throws NullPointerException when converter is null; that is also caught and
                // reported as a parse failure.
                converterInstance.getClass();
                LinkedHashMap jsonMap = VpnMethodHandler.jsonObjectToMap(result);
                reply.c(MapsKt.mapOf(new Pair[]{
                        new Pair<>("success", true),
                        new Pair<>("data", jsonMap)
                }));
            } catch (Exception e) {
                // The message becomes "Failed to parse response: " followed by the exception text,
                // which reads "null" when the exception has no message.
                reply.c(MapsKt.mapOf(new Pair[]{
                        new Pair<>("success", false),
                        new Pair<>("error", "Failed to parse response: " + e.getMessage())
                }));
            }
        } else reply.c(MapsKt.mapOf(new Pair[]{
                new Pair<>("success", false),
                new Pair<>("error", "Empty response")
        }));
        return Unit.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public JsonResultParser(String str, V.e_2 e2, VpnMethodHandler vpnMethodHandler, Continuation<?> completion) {
        super(2, (Continuation<Object>) completion);
        this.json = str;
        this.callback = e2;
        this.converter = vpnMethodHandler;
    }

    public final String json;
    public final V.e_2 callback;
    public final VpnMethodHandler converter;
}
