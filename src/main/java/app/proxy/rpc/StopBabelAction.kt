package app.proxy.rpc

import android.util.Log
import app.proxy.BabelState
import app.proxy.StopBabelTask
import app.vpn.network.VpnStateNotifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StopBabelAction(
    private val service: VpnMethodHandler,
    private val callback: (Boolean) -> Unit
) {
    suspend operator fun invoke() {
        Log.d("VPNService", "Stopping Babel client...")

        // The stop result is ignored. Disconnected is published and true reported even if stopping
        // fails.
        withContext(Dispatchers.IO) {
            StopBabelTask(BabelState)
        }

        // Notify state change
        VpnStateNotifier.publish(mapOf("isConnected" to false))

        callback(true)
    }
}
