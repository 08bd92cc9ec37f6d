package app.proxy.rpc

import app.proxy.BabelState
import app.proxy.StopBabelTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BabelStatusCheck(
    private val service: VpnMethodHandler,
    private val callback: (Boolean) -> Unit
) {

    /**
     * This stops Babel and passes the stop result to the callback. No state is only read here.
     */
    suspend operator fun invoke() {
        val stopped = withContext(Dispatchers.IO) {
            StopBabelTask(BabelState)
        }
        callback(stopped)
    }
}
