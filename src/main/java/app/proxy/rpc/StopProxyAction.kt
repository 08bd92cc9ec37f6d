/*
 * Stops the shared BabelState's proxy on Dispatchers.IO and replies once the stop returns.
 */
package app.proxy.rpc

import app.proxy.BabelState
import app.proxy.StopBabelTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Both invoke overloads reach the same body, so the action can be launched or awaited directly.
 */
internal class StopProxyAction(
    private val service: VpnMethodHandler,
    private val callback: V.e_2
) : suspend (CoroutineScope) -> Unit {

    /** Launched as a block: the body runs in the scope's coroutine, on its dispatcher. */
    override suspend fun invoke(scope: CoroutineScope) = invoke()

    /**
     * This stops Babel and passes the stop result to the callback. No state is only read here.
     */
    suspend operator fun invoke() {
        val stopped = withContext(Dispatchers.IO) {
            StopBabelTask(BabelState.INSTANCE, null).invokeSuspend(Unit) as Boolean
        }
        // Unlike the other proxy replies, this is a bare Boolean, not a success map;
        // stopProxyClosesItsPort expects true.
        callback.c(stopped)
    }
}
