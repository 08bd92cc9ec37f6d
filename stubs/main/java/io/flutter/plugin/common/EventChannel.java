package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's event channel types.
 */
public final class EventChannel {
    /** The event sink: success sends one event to the listener. */
    public interface EventSink {
        /**
         * Flutter's EventSink also has error and endOfStream; this stub has neither.
         */
        void success(Object event);
    }
}
