/*
 * Exercises VpnStateNotifier's static state through updateStatus and setConnected and reads its
 * fields directly: the connected flag, the connection start time and the merged status map. These
 * fields are static, so each test first sets the state it relies on.
 */
package app.vpn.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VpnStateNotifierTest {
    @Test
    public void aRepeatedConnectedUpdateKeepsTheStartTime() {
        VpnStateNotifier.updateStatus(Map.of("isConnected", true));
        final long since = VpnStateNotifier.connectedSince;
        // Moves the start time back by 90.5 s. The second connected update must keep that value,
        // and connectionTime is in whole seconds rounded down, so 90 500 ms gives 90.
        VpnStateNotifier.connectedSince = since - 90_500;
        VpnStateNotifier.updateStatus(Map.of("isConnected", true));
        assertEquals(since - 90_500, VpnStateNotifier.connectedSince);
        assertEquals(90, VpnStateNotifier.status.get("connectionTime"));
    }

    @Test
    public void aNonBooleanIsConnectedCountsAsDisconnected() {
        VpnStateNotifier.setConnected(true);
        // Only a Boolean true counts as connected; the string "yes" disconnects and resets the
        // start time to 0.
        VpnStateNotifier.updateStatus(Map.of("isConnected", "yes"));
        assertFalse(VpnStateNotifier.connected);
        assertEquals(0L, VpnStateNotifier.connectedSince);
        assertEquals(false, VpnStateNotifier.status.get("isConnected"));
    }

    @Test
    public void disconnectingDropsMergedKeys() {
        // A key merged by updateStatus survives connecting but is dropped on disconnecting, which
        // also sets connectionTime back to 0.
        VpnStateNotifier.updateStatus(Map.of("server", "a"));
        VpnStateNotifier.setConnected(true);
        assertTrue(VpnStateNotifier.status.containsKey("server"));
        VpnStateNotifier.setConnected(false);
        assertFalse(VpnStateNotifier.status.containsKey("server"));
        assertEquals(0, VpnStateNotifier.status.get("connectionTime"));
    }
}
