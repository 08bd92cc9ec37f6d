package app.proxy.rpc

import android.content.Intent
import android.util.Log
import app.proxy.BabelState
import app.proxy.StartBabelTask
import app.proxy.StopBabelTask
import app.vpn.network.VpnStateNotifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.ralrolix.mobile.vpn.vpn.Tun2SocksVpnService

internal class StartVpnAction(
    private val service: VpnMethodHandler,
    private val serverHost: String,
    private val callback: (Boolean) -> Unit,
    private val babelServerIp: String
) {
    suspend operator fun invoke() {
        Log.d("VPNService", "Starting Babel client...")

        // Babel must be running before the VPN starts. If startup fails, false is reported and the
        // VPN service is never launched.
        val babelStarted = withContext(Dispatchers.IO) {
            StartBabelTask(
                state = BabelState,
                port = 1088,
                server = serverHost
            )
        }

        if (!babelStarted) {
            Log.e("VPNService", "Failed to start Babel client")
            callback(false)
            return
        }

        try {
            // Start Tun2Socks VPN service
            Intent(service.activity, Tun2SocksVpnService::class.java).apply {
                action = "START_VPN"
                putExtra("socksHost", "127.0.0.1")
                // This must match the port Babel was started on (1088), or the traffic sent to the
                // local proxy has nowhere to go.
                putExtra("socksPort", 1088)
                putExtra("babelServerIp", babelServerIp)
                VpnNotifications.startVpnForegroundService(service.activity, this)
            }
            // Connected is published only after the foreground service start returns without
            // throwing.
            VpnStateNotifier.publish(mapOf("isConnected" to true))
            Log.i("VPNService", "Tun2Socks VPN service started")
            callback(true)
        } catch (e: Exception) {
            Log.e("VPNService", "Failed to start VPN service", e)
            // Stop Babel if VPN service failed
            withContext(Dispatchers.IO) {
                StopBabelTask(BabelState)
            }
            callback(false)
        }
    }
}
