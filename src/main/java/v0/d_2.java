package v0;

import continuations.Completion;

/**
 * A continuation, as kotlin's: what a suspend block resumes when it is done.
 */
public interface d_2 extends Completion {
}
