package shadows;

import android.net.Network;
import android.net.VpnService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

/**
 * Stand-in for the system's record of a VPN's underlying networks (there is no connectivity
 * service to tell under Robolectric): setUnderlyingNetworks keeps what the VPN set, null included.
 * Robolectric's ShadowVpnService does the rest.
 */
@Implements(VpnService.class)
public class ShadowUnderlyingNetworks extends ShadowVpnService {
    public Network[] underlyingNetworks;

    @Implementation
    protected boolean setUnderlyingNetworks(Network[] networks) {
        // Always true here, while the real call returns false unless this VPN is established.
        underlyingNetworks = networks;
        return true;
    }
}
