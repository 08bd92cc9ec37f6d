package collections;

import java.util.Map;

/**
 * u0.n_2's empty map under a readable name.
 */
public abstract class EmptyMaps {
    public static final Map INSTANCE = u0.n_2.b;
}
