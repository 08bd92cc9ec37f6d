/*
 * The start runs on Dispatchers.IO through withContext with the shared BabelState, and the reply
 * goes to callback.c once it returns.
 */
package app.proxy.rpc

import app.proxy.BabelState
import app.proxy.StartBabelTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * startProxy: starts Babel's SOCKS5 proxy on port with config, off the main thread, and answers
 * {success: true, port}, or {success: false, message} when it does not start.
 */
internal class StartProxyAction(
    private val port: Int,
    private val callback: V.e_2,
    private val service: VpnMethodHandler,
    private val config: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val started = withContext(Dispatchers.IO) {
            StartBabelTask(BabelState.INSTANCE, port, config, null).invokeSuspend(Unit) as Boolean
        }
        // Success echoes the requested port rather than reading it back. Any false result gets the
        // same fixed message, so the cause is not passed on.
        callback.c(
            if (started) mapOf("success" to true, "port" to port)
            else mapOf("success" to false, "message" to "Failed to start proxy")
        )
    }
}
