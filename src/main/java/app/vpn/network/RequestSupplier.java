/*
 * Supplies a value chosen by an int type code. Type 0 yields a newly built NetworkRequest with the
 * capabilities noted below, and any other code yields a new FallbackValue.
 */
package app.vpn.network;

import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import defaults.FallbackValue;

import kotlin.jvm.functions.Function0;

public final class RequestSupplier implements Function0<Object> {
  public final int type;

  public RequestSupplier(int i) {
    this.type = i;
  }

  /**
   * Builds a fresh object on every call, because nothing is cached between calls.
   */
  @Override
  public final Object invoke() {
    switch (this.type) {
      case 0:
        // Internet-capable, unrestricted networks.
        NetworkRequest build =
            new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED).build();
        return build;
      default:
        return new FallbackValue();
    }
  }
}
