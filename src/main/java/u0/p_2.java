package u0;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

/**
 * Map builders, as kotlin's mapOf: the maps keep the pairs' order.
 */
public abstract class p_2 {
    public static int B(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    public static Map C(t0.b_2 pair) {
        return Collections.singletonMap(pair.a, pair.b);
    }

    public static LinkedHashMap D(t0.b_2... pairs) {
        LinkedHashMap map = new LinkedHashMap(B(pairs.length));
        E(map, pairs);
        return map;
    }

    public static void E(Map map, t0.b_2[] pairs) {
        for (t0.b_2 pair : pairs) {
            map.put(pair.a, pair.b);
        }
    }
}
