package app.vpn.network;

import android.net.NetworkRequest;

import defaults.FallbackValue;

import org.ralrolix.mobile.vpn.vpn.Tun2SocksVpnService;

import kotlin.jvm.functions.Function0;

public final class RequestSupplier implements Function0<Object> {
  public final int type;

  public RequestSupplier(int i) {
    this.type = i;
  }

  @Override
  public final Object invoke() {
    // Type 0 yields a network request; every other type yields a FallbackValue instead of
    // throwing.
    switch (this.type) {
      case 0:
        int i = Tun2SocksVpnService.NO_FLAGS;
        // Internet-capable, unrestricted networks.
        NetworkRequest build =
            new NetworkRequest.Builder().addCapability(12).addCapability(13).build();
        return build;
      default:
        return new FallbackValue();
    }
  }
}
