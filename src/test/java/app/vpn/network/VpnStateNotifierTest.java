package app.vpn.network;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VpnStateNotifierTest {
    @Test
    public void smoke() {
        VpnStateNotifier.updateStatus(Map.of("isConnected", true));
        assertEquals(true, VpnStateNotifier.status.get("isConnected"));
    }
}
