package tasks;

import continuations.Completion;

/**
 * A suspend block under readable names: create binds a copy to its completion, execute runs it.
 */
public abstract class ResumableTask extends x0.f_2 {

    public ResumableTask(Completion completion) {
        super((v0.d_2) completion);
    }

    public abstract Completion create(Object value, Completion completion);

    public abstract Object execute(Object result);

    @Override
    public final v0.d_2 b(Object value, v0.d_2 completion) {
        return (v0.d_2) create(value, completion);
    }

    @Override
    public final Object f(Object result) {
        return execute(result);
    }
}
