/*
 * The restart runs on Dispatchers.IO through withContext, and callback.c runs after it on the
 * dispatcher the block was launched on.
 */
package app.proxy.rpc

import app.proxy.BabelState
import app.proxy.RestartBabelTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * restartProxy: restarts Babel with its saved config, off the main thread, and answers
 * {success: true, port}, or {success: false, message} with the task's error.
 */
internal class ProxyRestarter(
    private val service: VpnMethodHandler,
    private val callback: V.e_2
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val (restarted, error) = withContext(Dispatchers.IO) {
            @Suppress("UNCHECKED_CAST")
            RestartBabelTask(null).invokeSuspend(Unit) as Pair<Boolean, String?>
        }
        // The port is read from BabelState after the restart returns, not passed in;
        // restartProxyListensAgain expects it to equal the earlier startProxy port.
        callback.c(
            if (restarted) mapOf("success" to true, "port" to BabelState.INSTANCE.socksPort)
            else mapOf("success" to false, "message" to error)
        )
    }
}
