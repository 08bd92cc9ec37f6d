/*
 * Lookups need Long keys: get(30) with an int boxes to Integer and finds nothing.
 */
package app.keymap;

import java.util.HashMap;

/**
 * Map from long keys to long values.
 */
public final class LongKeyMap extends HashMap<Long, Long> {

    public LongKeyMap() {
    }

    public LongKeyMap(int initialCapacity) {
        super(initialCapacity);
    }
}
