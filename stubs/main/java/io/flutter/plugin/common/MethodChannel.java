package io.flutter.plugin.common;

import org.json.JSONException;

/**
 * Stand-in for Flutter's method channel types.
 */
public final class MethodChannel {
    /** The method-call handler. */
    public interface MethodCallHandler {
        /**
         * Unlike Flutter's handler, this one may throw the checked JSONException.
         */
        void onMethodCall(G.a_2 call, V.e_2 result) throws JSONException;
    }
}
