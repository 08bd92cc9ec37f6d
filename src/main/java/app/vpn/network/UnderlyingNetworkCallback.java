/*
 * Keeps the VPN service's underlying network in step with ConnectivityManager callbacks. When a
 * network becomes available or its capabilities change, that single network is set. When a network
 * is lost, the setting is cleared by passing null.
 */
package app.vpn.network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import org.ralrolix.mobile.vpn.vpn.Tun2SocksVpnService;

import kotlin.jvm.internal.Intrinsics;

public final class UnderlyingNetworkCallback extends ConnectivityManager.NetworkCallback {
  public final Tun2SocksVpnService service;

  public UnderlyingNetworkCallback(Tun2SocksVpnService tun2SocksVpnService) {
    this.service = tun2SocksVpnService;
  }

  @Override
  public final void onAvailable(Network network) {
    Intrinsics.checkNotNullParameter(network, "network");
    // Each call replaces the whole list with just this network, so when several networks report,
    // the most recent callback wins.
    this.service.setUnderlyingNetworks(new Network[] {network});
  }

  @Override
  public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
    Intrinsics.checkNotNullParameter(network, "network");
    Intrinsics.checkNotNullParameter(networkCapabilities, "networkCapabilities");
    this.service.setUnderlyingNetworks(new Network[] {network});
  }

  @Override
  public final void onLost(Network network) {
    Intrinsics.checkNotNullParameter(network, "network");
    // Passing null tells the VpnService to follow the system's default network, rather than
    // leaving the lost one in place.
    this.service.setUnderlyingNetworks(null);
  }
}
