package R0;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * The main dispatcher: blocks run on the main looper.
 */
public abstract class o {
    public static final MainCoroutineDispatcher a = Dispatchers.getMain();
}
