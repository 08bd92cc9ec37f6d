/*
 * Each result starts as a failure with delay 0 and a test_time taken before the attempt. The delay
 * spans both the TCP connect and the GET, and going past timeout seconds still fails. The port is
 * what follows the last colon, with brackets stripped from an IPv6 host.
 */
package shadows;

import babel.SpeedTester;

import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the Go core's speed tester (SpeedTester's natives). testServer times, from this
 * machine, a TCP connection to the server's server_addr ("host:port") followed by an HTTP GET of
 * target (sent directly: the server's own protocol can't be had), and answers a
 * babel.SpeedTestResult as JSON in snake_case (id, server_addr, delay in ms, success, error_message,
 * test_time in unix ms); a failure is a result with success false and its message, not a throw.
 * testServers answers the JSON array of those results, testing the servers one after another.
 */
@Implements(value = SpeedTester.class, isInAndroidSdk = false)
public class ShadowSpeedTester {

    @Implementation
    protected String testServer(String server, long timeout, String target) throws Exception {
        return test(new JSONObject(server), timeout, target).toString();
    }

    @Implementation
    protected String testServers(String servers, long timeout, String target) throws Exception {
        return testAll(new JSONArray(servers), timeout, target).toString();
    }

    static JSONArray testAll(JSONArray servers, long timeout, String target) throws JSONException {
        final JSONArray results = new JSONArray();
        for (int i = 0; i < servers.length(); i++) results.put(test(servers.getJSONObject(i), timeout, target));
        return results;
    }

    static JSONObject test(JSONObject server, long timeout, String target) throws JSONException {
        final String address = server.optString("server_addr");
        final JSONObject result = new JSONObject().put("id", server.optString("id")).put("server_addr", address)
                .put("delay", 0).put("success", false).put("error_message", "").put("test_time", System.currentTimeMillis());
        final int timeoutMs = (int) Math.min(Integer.MAX_VALUE, timeout * 1000);
        final long start = System.nanoTime();
        try {
            final int colon = address.lastIndexOf(':');
            if (colon < 0) throw new Exception("server_addr is not host:port: " + address);
            final String host = address.substring(0, colon).replace("[", "").replace("]", "");
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, Integer.parseInt(address.substring(colon + 1))), timeoutMs);
            }
            ShadowBabel.request("GET", target, null, null, null, timeoutMs, null);
            final long delay = ShadowBabel.millisSince(start);
            if (delay > timeout * 1000) throw new Exception("timed out after " + timeout + " s");
            result.put("delay", delay).put("success", true);
        } catch (Exception e) {
            result.put("error_message", ShadowBabel.message(e));
        }
        return result;
    }
}
