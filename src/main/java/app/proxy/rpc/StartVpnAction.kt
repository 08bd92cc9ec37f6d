/*
 * Starts the Babel client on local port 1088 with the given config, then launches the Tun2Socks
 * VPN foreground service pointed at that SOCKS port, and reports the outcome through callback.c.
 * Both invoke overloads run the same sequence. If Babel does not start, the service is never
 * launched. If the launch throws, Babel is stopped again before false is reported.
 */
package app.proxy.rpc

import android.content.Intent
import android.util.Log
import app.proxy.BabelState
import app.proxy.StartBabelTask
import app.proxy.StopBabelTask
import app.vpn.network.VpnStateNotifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.ralrolix.mobile.vpn.vpn.Tun2SocksVpnService

internal class StartVpnAction(
    private val service: VpnMethodHandler,
    private val config: String,
    private val callback: V.e_2,
    private val babelServerIp: String
) : suspend (CoroutineScope) -> Unit {

    /** Launched as a block: the body runs in the scope's coroutine, on its dispatcher. */
    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend operator fun invoke() {
        Log.d("VPNService", "Starting Babel client...")

        val babelStarted = withContext(Dispatchers.IO) {
            // Port 1088 here must match the socksPort extra below, or the tunnel would forward to
            // a port Babel is not listening on.
            StartBabelTask(BabelState.INSTANCE, 1088, config, null).invokeSuspend(Unit) as Boolean
        }

        if (!babelStarted) {
            Log.e("VPNService", "Failed to start Babel client")
            callback.c(false)
            return
        }

        try {
            // Start Tun2Socks VPN service
            Intent(service.activity, Tun2SocksVpnService::class.java).apply {
                action = "START_VPN"
                putExtra("socksHost", "127.0.0.1")
                putExtra("socksPort", 1088)
                putExtra("babelServerIp", babelServerIp)
                VpnNotifications.startVpnForegroundService(service.activity, this)
            }
            // Reached only if the launch call returned without throwing.
            VpnStateNotifier.updateStatus(mapOf("isConnected" to true))
            Log.i("VPNService", "Tun2Socks VPN service started")
            callback.c(true)
        } catch (e: Exception) {
            Log.e("VPNService", "Failed to start VPN service", e)
            // Stop Babel if VPN service failed
            withContext(Dispatchers.IO) {
                // Undoes the Babel start above so the failed attempt does not leave the client
                // holding port 1088.
                StopBabelTask(BabelState.INSTANCE, null).invokeSuspend(Unit)
            }
            callback.c(false)
        }
    }
}
