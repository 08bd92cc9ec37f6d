package app.proxy.rpc

import android.util.Log
import app.proxy.BabelState
import app.proxy.StopBabelTask
import app.vpn.network.VpnStateNotifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StopBabelAction(
    private val service: VpnMethodHandler,
    private val callback: V.e_2
) : suspend (CoroutineScope) -> Unit {

    /** Launched as a block: the body runs in the scope's coroutine, on its dispatcher. */
    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend operator fun invoke() {
        Log.d("VPNService", "Stopping Babel client...")

        // The stop result is ignored. Disconnected is published and true reported even if stopping
        // fails.
        withContext(Dispatchers.IO) {
            StopBabelTask(BabelState.INSTANCE, null).invokeSuspend(Unit)
        }

        // Notify state change
        VpnStateNotifier.updateStatus(mapOf("isConnected" to false))

        callback.c(true)
    }
}
