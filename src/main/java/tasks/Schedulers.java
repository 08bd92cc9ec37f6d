package tasks;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * M0.z's dispatchers under readable names.
 */
public abstract class Schedulers {
    public static final CoroutineDispatcher io = M0.z.b;
}
