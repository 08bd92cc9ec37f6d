/*
 * Drives the proxy methods through AppRunner.call, by name and argument map, as a Flutter caller
 * would, and checks the replies. setUp starts the local HTTP server before the app, so its port is
 * known when tests build URLs, and tearDown stops any proxy left running. Helpers give free port
 * numbers, start a proxy with the standard arguments, and unwrap successful data replies.
 */
package app.proxy;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import runner.AppRunner;

/**
 * The proxy jobs of the VPN method channel, called as the Flutter side calls them, with the Go
 * core's stand-in (stubs/robolectric/java/shadows). Every address is a local HTTP server that
 * answers "METHOD Host X-Test body", or at /items a one-server list.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyJobsTest {
    private final AppRunner app = new AppRunner();
    private HttpServer http;
    private String local;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into local once the server
        // starts.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            // A GET with Host h, X-Test socks and no body echoes "GET h socks ", where the
            // trailing space stands for the empty body; a missing header prints null.
            String text = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + " "
                    + exchange.getRequestHeaders().getFirst("X-Test") + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            // The /items list points its one server back at this same server, so the domain test
            // can speed-test it.
            if (exchange.getRequestURI().getPath().equals("/items")) text = "[{\"id\":\"a\",\"server_addr\":\"" + local + "\"}]";
            final byte[] bytes = text.getBytes(UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
        local = "127.0.0.1:" + http.getAddress().getPort();
        app.start();
    }

    @After
    public void tearDown() throws Exception {
        // This is called even when no proxy was started; the reply is not checked.
        app.call("stopProxy", null);
        http.stop(0);
    }

    private static int freePort() throws IOException {
        // The socket is closed on return, so at that moment nothing listens on the returned port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private int startProxy() throws Exception {
        final int port = freePort();
        assertEquals(Map.of("success", true, "port", port),
                app.call("startProxy", Map.of("server", "127.0.0.1", "port", 9, "localPort", port)).value);
        return port;
    }

    private Map<?, ?> data(String method, Map<String, Object> arguments) throws Exception {
        final Map<?, ?> reply = (Map<?, ?>) app.call(method, arguments).value;
        // The whole reply serves as the failure message, so a failed call shows its error.
        assertEquals(reply.toString(), true, reply.get("success"));
        return (Map<?, ?>) reply.get("data");
    }

    @Test
    public void startProxyServesSocks5() throws Exception {
        final int port = startProxy();
        try (Socket socket = new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", port)))) {
            // The SOCKS connection reaches the HTTP server directly, even though the configured
            // upstream is port 9.
            socket.connect(http.getAddress());
            socket.getOutputStream().write("GET / HTTP/1.0\r\nHost: h\r\nX-Test: socks\r\nConnection: close\r\n\r\n".getBytes(UTF_8));
            // HTTP/1.0 with Connection: close lets readAllBytes return at the end; the body after
            // the blank line is the echo.
            assertTrue(new String(socket.getInputStream().readAllBytes(), UTF_8).endsWith("\r\n\r\nGET h socks "));
        }
    }

    @Test
    public void startProxyReplacesTheRunningOneOnItsPort() throws Exception {
        final int port = startProxy();
        // Six more starts, with upstream ports 10 to 15 on the same local port, each answer
        // success with that port.
        for (int server = 10; server < 16; server++) {
            assertEquals(Map.of("success", true, "port", port),
                    app.call("startProxy", Map.of("server", "127.0.0.1", "port", server, "localPort", port)).value);
        }
        try (Socket socket = new Socket("127.0.0.1", port)) {
            // A bare SOCKS5 greeting: version 5 offering one method, no authentication. The reply
            // 5, 0 accepts it, proving the last proxy listens.
            socket.getOutputStream().write(new byte[] {5, 1, 0});
            assertArrayEquals(new byte[] {5, 0}, socket.getInputStream().readNBytes(2));
        }
    }

    @Test
    public void stopProxyClosesItsPort() throws Exception {
        final int port = startProxy();
        // stopProxy replies with a bare true, and the port then refuses connections.
        assertEquals(true, app.call("stopProxy", null).value);
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", port).close());
    }

    @Test
    public void restartProxyListensAgain() throws Exception {
        final int port = startProxy();
        // The restart answers the same port, and a plain connect there succeeds.
        assertEquals(Map.of("success", true, "port", port), app.call("restartProxy", null).value);
        new Socket("127.0.0.1", port).close();
    }

    @Test
    public void pingProxyTimesAGetThroughIt() throws Exception {
        startProxy();
        final Map<?, ?> reply = (Map<?, ?>) app.call("pingProxy", Map.of("timeout", 5, "testUrl", "http://" + local + "/")).value;
        assertEquals(reply.toString(), true, reply.get("success"));
        // delay is a Long above zero, which is the success case of pingProxy.
        assertTrue((Long) reply.get("delay") > 0);
    }

    @Test
    public void proxyInfo() throws Exception {
        final int port = startProxy();
        assertEquals(Map.of("type", "SOCKS5", "host", "127.0.0.1", "port", port, "isRunning", true, "serverAddr", "127.0.0.1:9",
                "protocol", "tcp"), app.call("getProxyInfo", null).value);
    }

    @Test
    public void proxyStatus() throws Exception {
        final int port = startProxy();
        assertEquals(Map.of("isRunning", true, "port", port, "processAlive", true, "serverAddr", "127.0.0.1:9"),
                app.call("getProxyStatus", null).value);
    }

    @Test
    public void speedTestOneServer() throws Exception {
        // The arguments are camelCase, but the result keys are snake_case: server_addr and
        // error_message.
        final Map<?, ?> result = data("directSpeedTest", Map.of("id", "one", "serverAddr", local, "testUrl", "http://" + local + "/"));
        // Success carries an empty error_message.
        assertEquals(List.of("one", local, true, ""), List.of(result.get("id"), result.get("server_addr"), result.get("success"),
                result.get("error_message")));
        assertTrue(((Number) result.get("delay")).longValue() > 0);
    }

    @Test
    public void speedTestServers() throws Exception {
        final Map<?, ?> results = data("directBatchSpeedTest", Map.of("timeout", 5, "testUrl", "http://" + local + "/", "servers",
                List.of(Map.of("id", "up", "server_addr", local), Map.of("id", "down", "server_addr", "127.0.0.1:" + freePort()))));
        // Results are keyed by each server's id.
        assertEquals(true, ((Map<?, ?>) results.get("up")).get("success"));
        final Map<?, ?> down = (Map<?, ?>) results.get("down");
        assertEquals(false, down.get("success"));
        assertTrue(down.toString(), ((String) down.get("error_message")).contains("Connection refused"));
    }

    @Test
    public void domainItemsAndSpeedTest() throws Exception {
        final Map<?, ?> data = data("fetchDomainItemsAndSpeedtest", Map.of("domain", local));
        // items is the /items list as parsed, and results are keyed by its id, a.
        assertEquals(List.of(Map.of("id", "a", "server_addr", local)), data.get("items"));
        assertEquals(true, ((Map<?, ?>) ((Map<?, ?>) data.get("results")).get("a")).get("success"));
    }

    @Test
    public void encryptedPostGoesToTheGivenIp() throws Exception {
        final String host = "babel.test:" + http.getAddress().getPort();
        assertEquals(Map.of("success", true, "statusCode", 200, "body", "POST " + host + " post hello"),
                app.call("encryptedHttpPost", Map.of("address", "http://" + host + "/x", "ip", "127.0.0.1", "body", "hello",
                        "encryptionKey", "k", "headers", "{\"X-Test\":\"post\"}")).value);
    }

    @Test
    public void encryptedGet() throws Exception {
        // Without an ip, the request goes to the URL's own host; the empty body leaves a trailing
        // space in the echo.
        assertEquals(Map.of("success", true, "statusCode", 200, "body", "GET " + local + " get "), app.call("encryptedHttpGet",
                Map.of("address", "http://" + local + "/", "encryptionKey", "k", "headers", "{\"X-Test\":\"get\"}")).value);
        final Map<?, ?> refused = (Map<?, ?>) app.call("encryptedHttpGet",
                Map.of("address", "http://127.0.0.1:" + freePort() + "/", "encryptionKey", "k")).value;
        // A refused connection answers success false with statusCode 0 and the error text, not an
        // exception.
        assertEquals(List.of(false, 0), List.of(refused.get("success"), refused.get("statusCode")));
        assertTrue(refused.toString(), ((String) refused.get("error")).contains("Connection refused"));
    }

    @Test
    public void startProxyWithABadConfigFails() throws Exception {
        // Local port 70000 is above the 65535 limit for TCP ports, so the start fails with the
        // fixed message and no proxy is left running.
        assertEquals(Map.of("success", false, "message", "Failed to start proxy"),
                app.call("startProxy", Map.of("localPort", 70000)).value);
        assertEquals(false, ((Map<?, ?>) app.call("getProxyStatus", null).value).get("isRunning"));
    }

    @Test
    public void missingArgumentsAreInvalid() throws Exception {
        for (String method : List.of("directSpeedTest", "directBatchSpeedTest", "fetchDomainItemsAndSpeedtest", "encryptedHttpPost",
                "encryptedHttpGet")) {
            // Each call has only an address, so every method lacks a required argument and answers
            // with error code INVALID_ARGS.
            assertEquals(method, "INVALID_ARGS", app.call(method, Map.of("address", "http://" + local + "/")).code);
        }
    }

    @Test
    public void restartAndPingNeedARunningProxy() throws Exception {
        // Without a prior startProxy, restart and ping both answer this same map.
        final Map<String, Object> notRunning = Map.of("success", false, "message", "Proxy is not running");
        assertEquals(notRunning, app.call("restartProxy", null).value);
        assertEquals(notRunning, app.call("pingProxy", null).value);
    }
}
