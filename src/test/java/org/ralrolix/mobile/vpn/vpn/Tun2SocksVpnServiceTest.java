/*
 * Runs Tun2SocksVpnService under Robolectric against a local SOCKS5 listener and the
 * libtun2socks.so the runner installs, and checks what the service configures and logs. setUp
 * grants consent and opens the listener. Each test starts the service with a START_VPN, STOP_VPN
 * or null intent, and tearDown stops the VPN and closes the listener. tun2socks runs as a separate
 * process, so its effects are awaited by polling the service's log. The tests cover tunnel setup,
 * restarts after a config change, stop and revoke, a sticky restart, a missing binary and the
 * underlying-network callback.
 */
package org.ralrolix.mobile.vpn.vpn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;

import app.vpn.network.UnderlyingNetworkCallback;
import app.vpn.network.VpnStateNotifier;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowVpnService;

import runner.AppRunner;
import shadows.ShadowUnderlyingNetworks;
import shadows.ShadowVpnServiceBuilder;

@RunWith(RobolectricTestRunner.class)
public class Tun2SocksVpnServiceTest {
    /**
     * A loopback listener on a free port; the service points tun2socks at it.
     */
    private ServerSocket proxy;
    /**
     * Set by start, so tearDown can stop the VPN whichever test ran.
     */
    private Tun2SocksVpnService service;

    @Before
    public void setUp() throws Exception {
        // Copies the binary into a new nativeLibraryDir, where the service looks for it.
        AppRunner.installTun2socks();
        // A null prepare result means consent was already given, so the service can establish the
        // tunnel.
        ShadowVpnService.setPrepareResult(null);
        // A SOCKS5 server that accepts the no-authentication greeting.
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Serves one client at a time: it reads the three-byte greeting and writes the two-byte
        // answer. Any exception ends the thread, including accept failing once tearDown closes the
        // socket.
        new Thread(() -> {
            while (true) {
                try (Socket client = proxy.accept()) {
                    client.getInputStream().readNBytes(3);
                    client.getOutputStream().write(new byte[] {5, 0});
                } catch (Exception e) {
                    return;
                }
            }
        }).start();
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) service.stopVpn();
        proxy.close();
    }

    private Tun2SocksVpnService start(Intent intent) {
        // Builds and creates the service, then sends one start command with start id 1; the
        // intent, even null, is delivered as given.
        service = Robolectric.buildService(Tun2SocksVpnService.class, intent).create().startCommand(0, 1).get();
        return service;
    }

    private Intent startVpn(int port) {
        // The extras of a START_VPN; a different socksPort must make the service restart
        // tun2socks, as the restart test shows.
        return new Intent("START_VPN").putExtra("socksHost", "127.0.0.1").putExtra("socksPort", port)
                .putExtra("babelServerIp", "127.0.0.1");
    }

    private static void awaitLog(String text) throws InterruptedException {
        // Polls up to 300 times at 50 ms, about 15 s, for any line under the service's tag that
        // contains text.
        for (int i = 0; i < 300; i++) {
            if (ShadowLog.getLogsForTag("Tun2SocksVpnService").stream().anyMatch(l -> l.msg.contains(text))) return;
            Thread.sleep(50);
        }
        throw new AssertionError("no log line with: " + text);
    }

    @Test
    public void startVpnEstablishesTheTunnelAndHandsItToTun2socks() throws Exception {
        start(startVpn(proxy.getLocalPort()));

        assertTrue(service.running);
        assertTrue(VpnStateNotifier.connected);
        // The service must run in the foreground with a notification on VPN_CHANNEL.
        assertEquals("VPN_CHANNEL", shadowOf(service).getLastForegroundNotification().getChannelId());
        final ShadowVpnServiceBuilder tun = ShadowVpnServiceBuilder.last;
        assertEquals(List.of("10.0.0.2/30"), tun.addresses);
        assertEquals(List.of("10.0.0.1"), tun.dnsServers);
        assertEquals(List.of("1.0.0.0/8", "2.0.0.0/7", "4.0.0.0/6", "8.0.0.0/5", "16.0.0.0/4", "32.0.0.0/3",
                "64.0.0.0/2", "128.0.0.0/1"), tun.routes);
        assertEquals(1500, tun.mtu);
        final ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The callback the service holds must be registered with ConnectivityManager.
        assertTrue(shadowOf(cm).getNetworkCallbacks().contains(service.networkCallback.getValue()));
        // Each awaitLog scans the whole log, so these three lines are matched whatever their
        // order. This first one carries the arguments tun2socks gets: netif and mask, MTU, the
        // listener as SOCKS server, and dnsgw.
        awaitLog("netif 10.0.0.1/255.255.255.252 mtu 1500 socks 127.0.0.1:" + proxy.getLocalPort() + " dnsgw 127.0.0.1:5356");
        awaitLog("hand-off received: 1 byte(s)");
        // This shows tun2socks reached the listener and got an answer to its greeting.
        awaitLog("SOCKS5 server 127.0.0.1:" + proxy.getLocalPort() + " answered");
    }

    @Test
    public void theSameConfigKeepsTheProcessAndAnotherRestartsIt() throws Exception {
        start(startVpn(proxy.getLocalPort()));
        final Process first = service.process;

        // The same extras with a new start id must keep the running process, which is checked by
        // identity.
        service.onStartCommand(startVpn(proxy.getLocalPort()), 0, 2);
        assertSame(first, service.process);

        // A different socksPort must replace the process; waitFor returns only once the old one
        // has ended.
        service.onStartCommand(startVpn(1089), 0, 3);
        assertNotSame(first, service.process);
        first.waitFor();
        assertEquals(1089, service.socksPort);
        assertTrue(service.running);
        // Android destroys a service that stopped itself, and onDestroy would leave the new tunnel.
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void stopVpnAndRevokeEndTheProcessAndDisconnect() throws Exception {
        final ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        start(startVpn(proxy.getLocalPort()));
        Process process = service.process;
        // STOP_VPN must end the process, mark the notifier disconnected and unregister the network
        // callback.
        service.onStartCommand(new Intent("STOP_VPN"), 0, 2);
        process.waitFor();
        assertFalse(service.running);
        assertFalse(VpnStateNotifier.connected);
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());

        // The same service instance is started again, then onRevoke, which the system calls when
        // VPN consent is withdrawn, must tear it down the same way.
        service.onStartCommand(startVpn(proxy.getLocalPort()), 0, 3);
        process = service.process;
        service.onRevoke();
        process.waitFor();
        assertFalse(service.running);
        // Revoking is checked through the published status map rather than the connected flag.
        assertEquals(false, VpnStateNotifier.status.get("isConnected"));
    }

    @Test
    public void aStickyRestartStartsOnPort1080() {
        start(null);
        assertTrue(service.running);
        assertEquals(1080, service.socksPort);
        assertEquals("127.0.0.1", service.socksHost);
        assertNull(service.babelServerIp);
    }

    @Test
    public void aMissingTun2socksStopsTheVpn() throws Exception {
        // Replaces the directory setUp filled with an empty one, so the start finds no
        // libtun2socks.so.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("empty").toString();
        start(startVpn(proxy.getLocalPort()));
        assertFalse(service.running);
        assertFalse(VpnStateNotifier.connected);
        assertNull(service.process);
    }

    @Test
    public void theNetworkCallbackSetsAndClearsTheUnderlyingNetwork() {
        start(null);
        final UnderlyingNetworkCallback callback = (UnderlyingNetworkCallback) service.networkCallback.getValue();
        final Network network = ShadowNetwork.newInstance(100);
        // Shadow.extract gives the shadow attached to the service; its underlyingNetworks field
        // holds the value the service last set.
        final ShadowUnderlyingNetworks system = Shadow.extract(service);
        callback.onAvailable(network);
        assertArrayEquals(new Network[] {network}, system.underlyingNetworks);
        // Losing the network sets the underlying networks to null, which VpnService takes as using
        // the system default network.
        callback.onLost(network);
        assertNull(system.underlyingNetworks);
    }
}
