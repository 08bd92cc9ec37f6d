package M0;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * The dispatchers: a the default one, b the one for blocking IO.
 */
public abstract class z {
    public static final T0.d_2 a = new T0.d_2();
    public static final CoroutineDispatcher b = Dispatchers.getIO();
}
