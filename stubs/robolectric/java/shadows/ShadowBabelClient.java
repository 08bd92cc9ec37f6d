/*
 * Keeps one listener per client in a volatile field. isRunning, getLocalPort and ping read that
 * field without the lock, while start and stop are synchronized. Every accepted or dialled socket
 * goes into open so that stop can close it, and close removes it again. Before start or after
 * stop, getLocalPort falls back to the configured socks5_port and ping throws.
 */
package shadows;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import babel.BabelClient;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the Go core's Babel client (BabelClient's natives), one per config. start() serves
 * SOCKS5 on 127.0.0.1 at client.socks5_port (no authentication; CONNECT to an IPv4, domain or IPv6
 * address) and dials each destination directly from this machine, one thread per connection piping
 * both ways: the app's server at client.server_addr can't be had, so it is only reported. stop()
 * closes the listener and its connections, and returns once its accept thread has ended: a
 * listener's port stays bound while a thread is still in accept(), so only then is it free again.
 * ping(timeout, url) times an HTTP GET of url sent through this listener.
 */
@Implements(value = BabelClient.class, isInAndroidSdk = false)
public class ShadowBabelClient {
    /** Set by ShadowBabel.newBabelClient: the config text and its client object. */
    String config;
    JSONObject settings;
    private volatile ServerSocket listener;
    private Thread acceptor;
    private final Set<Closeable> open = ConcurrentHashMap.newKeySet();

    @Implementation
    protected synchronized void start() throws Exception {
        if (isRunning()) return;
        final ServerSocket server = new ServerSocket();
        final int port = settings.getInt("socks5_port");
        try {
            server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        } catch (Exception e) {
            server.close();
            throw new Exception("can't listen on 127.0.0.1:" + port + ": " + e.getMessage());
        }
        listener = server;
        acceptor = thread(() -> {
            try {
                while (true) {
                    final Socket client = server.accept();
                    open.add(client);
                    if (server.isClosed()) close(client);
                    thread(() -> serve(client));
                }
            } catch (IOException closed) {
                // stop() closed the listener
            }
        });
    }

    @Implementation
    protected synchronized void stop() {
        if (listener != null) close(listener);
        listener = null;
        for (Closeable c : open) close(c);
        if (acceptor != null) {
            try {
                acceptor.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        acceptor = null;
    }

    @Implementation
    protected boolean isRunning() {
        final ServerSocket server = listener;
        return server != null && !server.isClosed();
    }

    @Implementation
    protected long getLocalPort() {
        final ServerSocket server = listener;
        return server != null ? server.getLocalPort() : settings.optInt("socks5_port");
    }

    @Implementation
    protected String getServerAddress() {
        return settings.optString("server_addr");
    }

    @Implementation
    protected String getCurrentConfig() {
        return config;
    }

    @Implementation
    protected long ping(long timeout, String url) throws Exception {
        final ServerSocket server = listener;
        if (server == null) throw new Exception("client is not running");
        final Proxy proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", server.getLocalPort()));
        final long start = System.nanoTime();
        ShadowBabel.request("GET", url, null, null, null, (int) Math.min(Integer.MAX_VALUE, timeout * 1000), proxy);
        final long delay = ShadowBabel.millisSince(start);
        if (delay > timeout * 1000) throw new Exception("ping timed out after " + timeout + " s");
        return delay;
    }

    /** One SOCKS5 connection: greeting, CONNECT request, then piping until either side closes. */
    private void serve(Socket client) {
        final Socket remote = new Socket();
        open.add(remote);
        try {
            final DataInputStream in = new DataInputStream(client.getInputStream());
            final OutputStream out = client.getOutputStream();
            if (in.readUnsignedByte() != 5) return;
            boolean noAuth = false;
            for (byte method : read(in, in.readUnsignedByte())) noAuth |= method == 0;
            out.write(new byte[] {5, (byte) (noAuth ? 0 : 0xFF)});
            if (!noAuth) return;
            final byte[] request = read(in, 4); // VER CMD RSV ATYP
            final InetSocketAddress destination;
            switch (request[3]) {
                case 1: destination = new InetSocketAddress(InetAddress.getByAddress(read(in, 4)), in.readUnsignedShort()); break;
                case 3: destination = new InetSocketAddress(new String(read(in, in.readUnsignedByte()), ISO_8859_1), in.readUnsignedShort()); break;
                case 4: destination = new InetSocketAddress(InetAddress.getByAddress(read(in, 16)), in.readUnsignedShort()); break;
                default: reply(out, 8); return; // address type not supported
            }
            if (request[0] != 5 || request[1] != 1) {
                reply(out, 7); // command not supported
                return;
            }
            try {
                remote.connect(destination, 10_000);
            } catch (IOException e) {
                reply(out, e instanceof UnknownHostException ? 4 : 5); // host unreachable, refused
                return;
            }
            reply(out, 0);
            thread(() -> {
                try {
                    client.getInputStream().transferTo(remote.getOutputStream());
                    remote.shutdownOutput();
                } catch (IOException e) {
                    close(remote);
                }
            });
            remote.getInputStream().transferTo(out);
        } catch (IOException e) {
            // the connection ended
        } finally {
            close(client);
            close(remote);
        }
    }

    private static byte[] read(DataInputStream in, int length) throws IOException {
        final byte[] bytes = new byte[length];
        in.readFully(bytes);
        return bytes;
    }

    /** A reply with code and bound address 0.0.0.0:0. */
    private static void reply(OutputStream out, int code) throws IOException {
        out.write(new byte[] {5, (byte) code, 0, 1, 0, 0, 0, 0, 0, 0});
    }

    private void close(Closeable c) {
        open.remove(c);
        try {
            c.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static Thread thread(Runnable body) {
        final Thread thread = new Thread(body, "babel-socks5");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
