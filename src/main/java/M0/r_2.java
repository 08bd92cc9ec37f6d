package M0;

import concurrency.TaskScope;

/**
 * A coroutine scope, as kotlinx's CoroutineScope.
 */
public interface r_2 extends TaskScope {
}
