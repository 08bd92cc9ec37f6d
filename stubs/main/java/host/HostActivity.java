package host;

import android.app.Activity;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flutter host activity (Flutter's engine is not in this repo). It plays the
 * engine's part of the channels: a method call sent on a channel reaches the handler registered
 * for it, and a listener of an event channel hands its sink to the activity.
 */
public class HostActivity extends Activity {
    public final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();

    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        methodHandlers.put(channel, handler);
    }

    /** Delivers a call as the engine does: no handler is not implemented, a throw an error reply. */
    public void invokeMethod(String channel, G.a_2 call, V.e_2 result) {
        final MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            result.b();
            return;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (Exception e) {
            // Flutter's MethodChannel catches only RuntimeException here, logs it and sends its
            // stack trace with the error; this stub catches any Exception and does neither.
            result.a("error", e.getMessage(), null);
        }
    }

    /** The event channel named was listened to: events go to sink from now on. */
    public void onListen(String channel, EventChannel.EventSink sink) {
    }

    /** The event channel named was cancelled. */
    public void onCancel(String channel) {
    }
}
