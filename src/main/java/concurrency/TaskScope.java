package concurrency;

import kotlinx.coroutines.CoroutineScope;

/**
 * A coroutine scope: the context the blocks launched in it run with.
 */
public interface TaskScope extends CoroutineScope {
}
