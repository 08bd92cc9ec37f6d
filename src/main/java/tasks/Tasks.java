package tasks;

import concurrency.TaskScope;

import functions.BinaryFunction;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Job;

/**
 * M0.t_2's scope and launch under readable names.
 */
public abstract class Tasks {

    public static TaskScope context(CoroutineContext context) {
        return M0.t_2.a(context);
    }

    public static Job launch(TaskScope scope, BinaryFunction block) {
        return M0.t_2.h((M0.r_2) scope, block);
    }
}
