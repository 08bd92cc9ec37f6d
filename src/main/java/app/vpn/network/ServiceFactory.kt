package app.vpn.network

import android.content.Context
import android.net.ConnectivityManager
import org.ralrolix.mobile.vpn.vpn.Tun2SocksVpnService

// type 0 yields the connectivity manager, any other value the network callback
class ServiceFactory(
    private val service: Tun2SocksVpnService,
    private val type: Int,
) : () -> Any {
    /**
     * Each non-zero call builds a new VpnNetworkCallback. The cast throws if another type comes
     * back.
     */
    override fun invoke(): Any = when (type) {
        0 -> service.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        else -> UnderlyingNetworkCallback(service)
    }
}
