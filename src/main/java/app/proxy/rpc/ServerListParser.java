/*
 * Parses a JSON array of server objects into a map keyed by each entry's "id", falling back to
 * "server_addr", and passes it to the callback's c method under "data" with success true. Entries
 * with neither key are skipped. The result keeps array order because it is a LinkedHashMap. Null
 * or empty text reports "Speed test failed", and any parse or conversion error discards the
 * partial map and reports "Failed to parse results".
 */
package app.proxy.rpc;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ServerListParser extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((ServerListParser) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new ServerListParser(this.json, this.callback, this.converter, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        V.e_2 reply = this.callback;
        String text = this.json;
        if (text != null && text.length() != 0) {
            try {
                // The whole text must be a JSON array; a top-level object throws and ends in the
                // catch.
                JSONArray jsonArray = new JSONArray(text);
                Map results = new LinkedHashMap();
                int size = jsonArray.length();
                // Example: [{"id":"a"},{"server_addr":"host1"},{}] yields keys "a" and "host1";
                // the third entry has neither key and is skipped.
                for (int index = 0; index < size; index++) {
                    // An element that is not a JSON object throws, failing the whole list rather
                    // than skipping that element.
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    // optString returns an empty string for a missing key, so the length checks
                    // below stand in for presence checks.
                    String id = jsonObject.optString("id");
                    String addr = jsonObject.optString("server_addr");
                    if (id.length() <= 0) {
                        id = addr;
                    }
                    if (id.length() > 0) {
                        VpnMethodHandler converterInstance = this.converter;
                        converterInstance.getClass();
                        Map jsonMap = VpnMethodHandler.jsonObjectToMap(jsonObject);
                        // A repeated id overwrites the earlier entry's data while keeping the
                        // position where that id first appeared.
                        results.put(id, jsonMap);
                    }
                }
                reply.c(MapsKt.mapOf(new Pair[]{
                        new Pair<>("success", true),
                        new Pair<>("data", results)
                }));
            } catch (Exception e) {
                reply.c(MapsKt.mapOf(new Pair[]{
                        new Pair<>("success", false),
                        new Pair<>("message", "Failed to parse results")
                }));
            }
        } else reply.c(MapsKt.mapOf(new Pair[]{
                new Pair<>("success", false),
                new Pair<>("message", "Speed test failed")
        }));
        return Unit.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public ServerListParser(String str, V.e_2 e2, VpnMethodHandler vpnMethodHandler, Continuation<?> completion) {
        super(2, (Continuation<Object>) completion);
        this.json = str;
        this.callback = e2;
        this.converter = vpnMethodHandler;
    }

    public final String json;
    public final V.e_2 callback;
    public final VpnMethodHandler converter;
}
