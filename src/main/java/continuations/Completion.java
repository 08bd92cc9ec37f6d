package continuations;

import kotlin.coroutines.Continuation;

/**
 * The continuation a task completes into; kotlin's Continuation does the work.
 */
public interface Completion extends Continuation<Object> {
}
