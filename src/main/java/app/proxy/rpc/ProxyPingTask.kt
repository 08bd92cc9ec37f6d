/*
 * This is a launched block: the ping runs on Dispatchers.IO through withContext, then the reply
 * goes to callback.c on the dispatcher the block was launched on.
 */
package app.proxy.rpc

import app.proxy.PingProxyTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * pingProxy: times a request to testUrl through the proxy, off the main thread, and answers
 * {success: true, delay}. PingProxyTask gives a delay of 0 on every failure, its message possibly
 * null, so a delay of 0 answers {success: false, message}.
 */
internal class ProxyPingTask(
    private val timeout: Int,
    private val callback: V.e_2,
    private val service: VpnMethodHandler,
    private val testUrl: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The task's result is destructured as a Pair of delay and error message.
        val (delay, error) = withContext(Dispatchers.IO) {
            @Suppress("UNCHECKED_CAST")
            PingProxyTask(timeout, testUrl, null).invokeSuspend(Unit) as Pair<Long, String?>
        }
        // Any delay of 0 or less counts as failure, so a negative value also answers success
        // false.
        callback.c(
            if (delay > 0) mapOf("success" to true, "delay" to delay)
            else mapOf("success" to false, "message" to error)
        )
    }
}
