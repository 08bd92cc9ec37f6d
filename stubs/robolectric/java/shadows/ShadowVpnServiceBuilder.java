package shadows;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the TUN device (VpnService.Builder.establish has no device under Robolectric): it
 * records what the service sets on the builder, and establish() gives the read end of a real pipe
 * as the interface's descriptor. The builder last established is kept in last.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    public static ShadowVpnServiceBuilder last;

    @RealObject
    private VpnService.Builder builder;

    public final List<String> addresses = new ArrayList<>();
    public final List<String> routes = new ArrayList<>();
    public final List<String> dnsServers = new ArrayList<>();
    public final List<String> disallowedApplications = new ArrayList<>();
    public int mtu;
    public String session;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        // Unlike the real builder, no IllegalArgumentException for a malformed address or
        // out-of-range prefix.
        addresses.add(address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dnsServers.add(address);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) {
        // No package lookup, where the real builder throws NameNotFoundException for an
        // uninstalled package.
        disallowedApplications.add(packageName);
        return builder;
    }

    @Implementation
    protected VpnService.Builder setMtu(int mtu) {
        this.mtu = mtu;
        return builder;
    }

    @Implementation
    protected VpnService.Builder setSession(String session) {
        this.session = session;
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        last = this;
        return ParcelFileDescriptor.createPipe()[0];
    }
}
