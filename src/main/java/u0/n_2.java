package u0;

import java.util.Map;

import kotlin.collections.MapsKt;

/**
 * The empty map, as kotlin's emptyMap().
 */
public abstract class n_2 {
    public static final Map b = MapsKt.emptyMap();
}
