/*
 * Parses a JSON object string on a coroutine and reports the outcome as a map passed to the
 * callback's c method: success true with the converted data, or success false with a message.
 * invoke builds a fresh instance through create and runs invokeSuspend once. The body has no
 * suspension point, so it finishes in that single call. Null or empty text yields "Speed test
 * failed", and text that cannot be parsed or converted yields "Failed to parse result".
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

public final class ConfigParser extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // Copies the captured fields into a new instance bound to this continuation, so each
        // launch starts clean; Unit stands in as the prior result.
        return ((ConfigParser) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new ConfigParser(this.json, this.callback, this.converter, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed result holds a failure; a successful value is otherwise ignored.
        ResultKt.throwOnFailure(obj);
        V.e_2 reply = this.callback;
        String text = this.json;
        if (text != null && text.length() != 0) {
            try {
                JSONObject config = new JSONObject(text);
                VpnMethodHandler converterInstance = this.converter;
                // Calling getClass throws NullPointerException when converter is null, and the
                // catch below turns that into the failure map.
                converterInstance.getClass();
                LinkedHashMap jsonMap = VpnMethodHandler.jsonObjectToMap(config);
                reply.c(MapsKt.mapOf(new Pair[]{
                        new Pair<>("success", true),
                        new Pair<>("data", jsonMap)
                }));
            } catch (Exception e) {
                reply.c(MapsKt.mapOf(new Pair[]{
                        new Pair<>("success", false),
                        new Pair<>("message", "Failed to parse result")
                }));
            }
        } else reply.c(MapsKt.mapOf(new Pair[]{
                new Pair<>("success", false),
                new Pair<>("message", "Speed test failed")
        }));
        return Unit.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public ConfigParser(String str, V.e_2 e2, VpnMethodHandler vpnMethodHandler, Continuation<?> completion) {
        // Arity 2 matches the Function2 shape of scope plus continuation.
        super(2, (Continuation<Object>) completion);
        this.json = str;
        this.callback = e2;
        this.converter = vpnMethodHandler;
    }

    public final String json;
    public final V.e_2 callback;
    public final VpnMethodHandler converter;
}
