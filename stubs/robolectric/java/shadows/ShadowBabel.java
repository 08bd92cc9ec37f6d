/*
 * Replaces Babel's static natives with JSON parsing and plain sockets. request is the one HTTP/1.1
 * client that fetchDomainItemsAndSpeedtest, the encryptedHttp calls, ShadowSpeedTester.test and
 * ShadowBabelClient.ping all go through. refnums numbers every BabelClient and SpeedTester from
 * one shared counter, so the first gets 1. validateConfig and newBabelClient both go through
 * client(), so newBabelClient accepts exactly the configs that validateConfig passes. The exchange
 * path never throws: a failure becomes status_code 0 with its message in error.
 * fetchDomainItemsAndSpeedtest, by contrast, throws on a status other than 200 or on a body that
 * is not a JSON array.
 */
package shadows;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import babel.Babel;
import babel.BabelClient;
import babel.SpeedTester;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the app's Go core behind babel.Babel (gomobile natives; the core can't be had).
 * validateConfig checks that the config is JSON with client.server_addr and client.socks5_port;
 * newBabelClient and newSpeedTester hand out objects whose work ShadowBabelClient and
 * ShadowSpeedTester do. fetchDomainItemsAndSpeedtest GETs http://<domain>/items, which must answer a
 * JSON array of servers, speed-tests each as SpeedTester.testServers does (target http://<domain>/,
 * timeout 10 s) and answers {"items":[...],"results":{id (or server_addr): result}}.
 * encryptedHttpPost/Get send one plain HTTP/1.1 request (30 s timeout) with the headers JSON,
 * connecting to options' "ip" when given (the URL's host stays the Host header). The Go core's
 * encryption with the key belongs to its server, which can't be had: the key is unused, the body
 * goes as it is, and raw_body = body = the response text.
 */
@Implements(value = Babel.class, isInAndroidSdk = false)
public class ShadowBabel {
    private static final AtomicInteger refnums = new AtomicInteger();

    @Implementation
    protected static void _init() {
    }

    @Implementation
    protected static void validateConfig(String config) throws Exception {
        client(config);
    }

    @Implementation
    protected static BabelClient newBabelClient(String config) throws Exception {
        final JSONObject settings = client(config);
        final BabelClient client = new BabelClient(refnums.incrementAndGet());
        final ShadowBabelClient shadow = Shadow.extract(client);
        shadow.config = config;
        shadow.settings = settings;
        return client;
    }

    @Implementation
    protected static SpeedTester newSpeedTester() {
        return new SpeedTester(refnums.incrementAndGet());
    }

    @Implementation
    protected static String fetchDomainItemsAndSpeedtest(String params) throws Exception {
        final String domain = new JSONObject(params).optString("domain");
        final JSONObject reply = request("GET", "http://" + domain + "/items", null, null, null, 10_000, null);
        if (reply.getInt("status_code") != 200) {
            throw new Exception("GET http://" + domain + "/items answered HTTP " + reply.getInt("status_code"));
        }
        final JSONArray items;
        try {
            items = new JSONArray(reply.getString("body"));
        } catch (Exception e) {
            throw new Exception(domain + " did not answer a JSON array of items");
        }
        final JSONArray tested = ShadowSpeedTester.testAll(items, 10, "http://" + domain + "/");
        final JSONObject results = new JSONObject();
        for (int i = 0; i < tested.length(); i++) {
            final JSONObject result = tested.getJSONObject(i);
            final String id = result.getString("id");
            results.put(id.isEmpty() ? result.getString("server_addr") : id, result);
        }
        return new JSONObject().put("items", items).put("results", results).toString();
    }

    @Implementation
    protected static String encryptedHttpPost(String url, String body, String key, String headers, String options) throws Exception {
        return exchange("POST", url, body, headers, options);
    }

    @Implementation
    protected static String encryptedHttpGet(String url, String key, String headers, String options) throws Exception {
        return exchange("GET", url, null, headers, options);
    }

    private static String exchange(String method, String url, String body, String headers, String options) throws Exception {
        JSONObject reply;
        try {
            final String ip = options == null || options.isEmpty() ? null : new JSONObject(options).optString("ip");
            reply = request(method, url, ip, headers == null || headers.isEmpty() ? null : new JSONObject(headers), body, 30_000, null);
            reply.put("raw_body", reply.getString("body")).put("error", "");
        } catch (Exception e) {
            reply = new JSONObject().put("status_code", 0).put("body", "").put("raw_body", "").put("error", message(e));
        }
        return reply.toString();
    }

    /** The config's client object, or an Exception saying what is wrong with the config. */
    static JSONObject client(String config) throws Exception {
        final JSONObject client;
        try {
            client = new JSONObject(config).optJSONObject("client");
        } catch (Exception e) {
            throw new Exception("config is not JSON: " + e.getMessage());
        }
        if (client == null || client.optString("server_addr").isEmpty()) throw new Exception("client.server_addr is missing");
        if (!client.has("socks5_port")) throw new Exception("client.socks5_port is missing");
        return client;
    }

    /**
     * One HTTP/1.1 exchange over a socket (TLS on it for https), to ip when given or else the URL's
     * host, through proxy when not null; answers {"status_code", "body"} whatever the status.
     */
    static JSONObject request(String method, String url, String ip, JSONObject headers, String body, int timeoutMs,
            Proxy proxy) throws Exception {
        final URI uri = new URI(url);
        final boolean tls = "https".equalsIgnoreCase(uri.getScheme());
        if (!tls && !"http".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null) {
            throw new Exception("not an http(s) URL: " + url);
        }
        final int port = uri.getPort() < 0 ? (tls ? 443 : 80) : uri.getPort();
        final String dial = ip == null || ip.isEmpty() ? uri.getHost() : ip;
        try (Socket plain = proxy == null ? new Socket() : new Socket(proxy)) {
            plain.setSoTimeout(timeoutMs);
            plain.connect(proxy == null ? new InetSocketAddress(dial, port) : InetSocketAddress.createUnresolved(dial, port), timeoutMs);
            Socket socket = plain;
            if (tls) {
                final SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(plain, uri.getHost(), port, true);
                final SSLParameters parameters = ssl.getSSLParameters();
                parameters.setEndpointIdentificationAlgorithm("HTTPS");
                ssl.setSSLParameters(parameters);
                socket = ssl;
            }
            final String path = (uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath())
                    + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
            final StringBuilder head = new StringBuilder(method + " " + path + " HTTP/1.1\r\nHost: " + uri.getHost()
                    + (uri.getPort() < 0 ? "" : ":" + uri.getPort()) + "\r\nConnection: close\r\n");
            final byte[] content = body == null ? null : body.getBytes(UTF_8);
            if (content != null) head.append("Content-Length: ").append(content.length).append("\r\n");
            for (Iterator<String> names = headers == null ? null : headers.keys(); names != null && names.hasNext(); ) {
                final String name = names.next();
                head.append(name).append(": ").append(headers.getString(name)).append("\r\n");
            }
            final OutputStream out = socket.getOutputStream();
            out.write(head.append("\r\n").toString().getBytes(UTF_8));
            if (content != null) out.write(content);
            out.flush();

            final InputStream in = new BufferedInputStream(socket.getInputStream());
            final String[] status = line(in).split(" ");
            if (status.length < 2 || !status[0].startsWith("HTTP/")) throw new IOException("not an HTTP response");
            final int code = Integer.parseInt(status[1]);
            long length = -1;
            boolean chunked = false;
            for (String header; !(header = line(in)).isEmpty(); ) {
                final int colon = header.indexOf(':');
                final String name = header.substring(0, Math.max(colon, 0)).trim().toLowerCase(Locale.ROOT);
                final String value = header.substring(colon + 1).trim();
                if (name.equals("content-length")) length = Long.parseLong(value);
                if (name.equals("transfer-encoding")) chunked = value.toLowerCase(Locale.ROOT).contains("chunked");
            }
            final ByteArrayOutputStream received = new ByteArrayOutputStream();
            if (method.equals("HEAD") || code == 204 || code == 304) {
                // no body
            } else if (chunked) {
                for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
                    received.write(in.readNBytes(size));
                }
            } else if (length >= 0) {
                received.write(in.readNBytes((int) length));
            } else {
                in.transferTo(received);
            }
            return new JSONObject().put("status_code", code).put("body", received.toString(UTF_8));
        }
    }

    /** A header or chunk-size line, without its CR LF. */
    private static String line(InputStream in) throws IOException {
        final ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; line.write(c)) {
            if (c < 0) throw new EOFException("connection closed before the HTTP response ended");
        }
        final String text = line.toString(ISO_8859_1);
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    /** Whole milliseconds since startNanos, rounded up, so never 0. */
    static long millisSince(long startNanos) {
        return Math.max(1, (System.nanoTime() - startNanos + 999_999) / 1_000_000);
    }

    /** An error message naming the failure, e.g. "ConnectException: Connection refused". */
    static String message(Exception e) {
        return e.getClass() == Exception.class ? e.getMessage() : e.getClass().getSimpleName() + ": " + e.getMessage();
    }
}
