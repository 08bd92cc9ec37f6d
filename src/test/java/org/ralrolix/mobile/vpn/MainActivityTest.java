/*
 * Drives MainActivity through its method channel as the Dart side would, using AppRunner. Each
 * call goes through invokeMethod, and the runner idles the main looper, starts requested services
 * and answers the consent dialog until a reply arrives. The tests cover initialization, VPN
 * consent, connecting and disconnecting Babel and the tun service, failure when Babel's port is
 * taken, the disconnected defaults and status events. BabelState.INSTANCE and VpnStateNotifier are
 * shared by all tests, so tearDown disconnects after each one.
 */
package org.ralrolix.mobile.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.proxy.BabelState;
import app.vpn.network.VpnStateNotifier;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import runner.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final Map<String, Object> SERVER = Map.of("server", "127.0.0.1", "port", 8443, "token", "t");
    /**
     * A new runner per test, so service starts null and events starts empty.
     */
    private final AppRunner app = new AppRunner();

    @Before
    public void setUp() throws Exception {
        app.start();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test so that Babel and the VPN are stopped before the next test reads
        // the shared state.
        app.call("disconnect", null);
    }

    @Test
    public void initializeAnswersTrueAndAnUnknownMethodIsNotImplemented() throws Exception {
        assertEquals(true, app.call("initialize", null).value);
        // An unknown method gets notImplemented, which Reply records as this text.
        assertEquals("not implemented", app.call("noSuchMethod", null).text);
    }

    @Test
    public void consentIsCheckedAskedDeniedAndGranted() throws Exception {
        // consentGranted starts false, so the runner cancels the consent dialog and both checks
        // answer false.
        assertEquals(false, app.call("checkPermission", null).value);
        assertEquals(false, app.call("requestPermission", null).value);
        app.consentGranted = true;
        // Once consent is granted, the runner sets the prepare result to null, which
        // VpnService.prepare returns when consent was already given, so the later checks answer
        // true.
        assertEquals(true, app.call("requestVPNPermission", null).value);
        assertEquals(true, app.call("checkPermission", null).value);
        assertEquals(true, app.call("requestPermission", null).value);
    }

    @Test
    public void connectStartsBabelAndTheVpnAndDisconnectStopsThem() throws Exception {
        app.consentGranted = true;
        // connect answers true but leaves Babel stopped; only startVPN is expected to start it.
        assertEquals(true, app.call("connect", SERVER).value);
        assertFalse(BabelState.INSTANCE.running);

        assertEquals(true, app.call("startVPN", SERVER).value);
        assertTrue(BabelState.INSTANCE.running);
        // Babel listens on SOCKS port 1088, and the service is given that same port.
        assertEquals(1088, BabelState.INSTANCE.socksPort);
        assertEquals("127.0.0.1:8443", BabelState.INSTANCE.getServerAddress());
        assertTrue(app.service.get().running);
        assertEquals(1088, app.service.get().socksPort);
        assertEquals("connected", app.call("getVPNStatus", null).value);
        assertEquals(true, app.call("isVPNConnected", null).value);
        assertEquals(true, ((Map) app.call("getStats", null).value).get("isConnected"));

        assertEquals(true, app.call("stopVPN", null).value);
        assertFalse(app.service.get().running);
        assertFalse(BabelState.INSTANCE.running);
        assertEquals("disconnected", app.call("getStatus", null).value);
        // The last event must be disconnected, and an earlier one connected, so events keep their
        // order.
        assertEquals("disconnected", app.events.get(app.events.size() - 1));
        assertTrue(app.events.contains("connected"));
    }

    @Test
    public void connectAnswersFalseWhenBabelCannotStart() throws Exception {
        app.consentGranted = true;
        app.call("requestPermission", null);
        // Holding loopback port 1088 stops Babel from binding it, so connect answers false and no
        // service start is ever requested, leaving service null.
        try (ServerSocket taken = new ServerSocket(1088, 50, InetAddress.getLoopbackAddress())) {
            assertEquals(false, app.call("connect", SERVER).value);
        }
        assertEquals(null, app.service);
    }

    @Test
    public void statsAndStatusAnswerTheDisconnectedDefaults() throws Exception {
        // The defaults must be Integer zeros, because Map.equals treats Integer 0 and Long 0 as
        // unequal.
        assertEquals(Map.of("duration", 0, "uploadBytes", 0, "downloadBytes", 0, "isConnected", false),
                app.call("getConnectionStats", null).value);
        assertEquals(false, app.call("isVPNConnected", null).value);
        assertEquals("disconnected", app.call("getVPNStatus", null).value);
    }

    @Test
    public void statusEventsReachTheListenerAndAreDroppedWithoutOne() throws Exception {
        app.events.clear();
        VpnStateNotifier.setConnected(true);
        // Lets the main looper deliver the connected event while the listener is still attached.
        app.step();
        // Cancelling the event channel removes the listener, so the disconnected event sent after
        // it is never recorded.
        app.activity.onCancel(MainActivity.EVENT_CHANNEL);
        VpnStateNotifier.setConnected(false);
        app.step();
        assertEquals(List.of("connected"), app.events);
    }
}
