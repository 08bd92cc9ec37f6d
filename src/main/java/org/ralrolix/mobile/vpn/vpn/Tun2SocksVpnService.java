/*
 * Runs a VPN that hands device traffic to a tun2socks process, which forwards it to a SOCKS
 * server. onStartCommand turns intents into startVpn or stopVpn calls. startVpn checks consent,
 * builds and establishes the TUN interface with its address, DNS and routes, and then
 * startTun2Socks launches libtun2socks.so. sendSocketPath then passes the TUN file descriptor
 * through a socket path in the files directory. running, mInterface and process are shared between
 * start and stop, and stopVpn tears down the network callback, the process, the interface and the
 * foreground notice, and finally the service unless a restart is under way.
 */
package org.ralrolix.mobile.vpn.vpn;

import app.proxy.rpc.VpnNotifications;

import pool.ObjectPool;

import app.vpn.network.RequestSupplier;
import app.vpn.network.ServiceFactory;
import app.vpn.network.SendFileDescriptor;
import app.vpn.network.UnderlyingNetworkCallback;
import app.vpn.network.VpnStateNotifier;

import process.ProcessOutputReader;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class Tun2SocksVpnService extends VpnService {

    private static final String TAG = "Tun2SocksVpnService";

    /**
     * The TUN descriptor from establish, set only after establish succeeds; sendSocketPath reads
     * it, so that method must run after it is set.
     */
    public ParcelFileDescriptor mInterface;
    public Process process;
    /**
     * True only between a successful establish and the next stopVpn; startVpn uses it to detect a
     * repeat start.
     */
    public boolean running = false;
    // Set while startVpn restarts, so that stopVpn leaves the service started for the new tunnel.
    private boolean restarting = false;

    public String socksHost = "127.0.0.1";
    public int socksPort = 1080;
    public String babelServerIp;

    /**
     * Each value is built on its first getValue; the casts where they are read show that they
     * yield the network request, the connectivity manager and the UnderlyingNetworkCallback that
     * is registered and unregistered.
     */
    public final Lazy networkRequest = LazyKt.lazy(new RequestSupplier(0));
    public final Lazy connectivityManager = LazyKt.lazy(new ServiceFactory(this, 0));
    public final Lazy networkCallback = LazyKt.lazy(new ServiceFactory(this, 1));


    /**
     * Needs mInterface to be set, so it is called only from startTun2Socks after establish; the
     * send runs in a coroutine on the IO dispatcher, so this method returns before the send
     * finishes.
     */
    public void sendSocketPath() {
        final var fd = this.mInterface.getFileDescriptor();

        // This is the same file the process reaches through its relative --sock-path sock_path,
        // because the process's working directory is also the files directory.
        final var socketPath = new File(getApplicationContext().getFilesDir(), "sock_path").getAbsolutePath();
        Log.i(TAG, "LocalSocket path: " + socketPath);

        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SendFileDescriptor(socketPath, fd, null));
    }

    /**
     * From Android O on, the builder comes from VpnNotifications and relies on the channel that
     * onCreate creates; older versions use the deprecated constructor, which takes no channel.
     */
    public Notification createNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final var b = VpnNotifications.createNotificationBuilder(this);
            final var n = b.setContentTitle("Meme VPN")
                .setContentText("VPN is active")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setOngoing(true)
                .build();
            return n;
        } else {
            //noinspection deprecation
            final var n = new Notification.Builder(this)
                .setContentTitle("Meme VPN")
                .setContentText("VPN is active")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setOngoing(true)
                .build();
            return n;
        }
    }

    /**
     * Called only after establish has succeeded; a missing binary or a failed launch marks the VPN
     * disconnected and calls stopVpn, which also stops the service.
     */
    public void startTun2Socks() {
        Log.i(TAG, "Start run libtun2socks.so");

        final var tun2socksBinary = new File(getApplicationContext().getApplicationInfo().nativeLibraryDir, "libtun2socks.so");
        if (!tun2socksBinary.exists()) {
            Log.e(TAG, "TUN2SOCKS native library not found at: " + tun2socksBinary.getAbsolutePath());
            Log.e(TAG, "Please compile libtun2socks.so from badvpn project");
            VpnStateNotifier.setConnected(false);
            stopVpn();
            return;
        }

        final var cmd = new ArrayList<String>(Arrays.asList(new String[]{
                tun2socksBinary.getAbsolutePath(),
                "--netif-ipaddr", "10.0.0.1",
                "--netif-netmask", "255.255.255.252",
                "--socks-server-addr", socksHost + ":" + socksPort,
                "--tunmtu", "1500",
                "--sock-path", "sock_path",
                "--enable-udprelay",
                // DNS gateway
                "--dnsgw", "127.0.0.1:5356",
                "--loglevel", "notice"
        }));

        Log.i(TAG, "TUN2SOCKS command: " + String.join(" ", cmd));
        Log.i(TAG, "DNS configuration: TUN DNS=10.0.0.1, External DNS=8.8.8.8,1.1.1.1");

        try {
            final var processBuilder = new ProcessBuilder(cmd);
            // Merges stderr into stdout, so the process has a single output stream.
            processBuilder.redirectErrorStream(true);
            final var dir = getApplicationContext().getFilesDir();
            // Because the working directory is the files directory, the relative sock_path
            // argument names filesDir/sock_path.
            this.process = processBuilder.directory(dir).start();

            final var runnable = new ProcessOutputReader(1, this);
            new Thread(runnable).start();

            Log.i(TAG, "libtun2socks.so process started: " + this.process);

            // Runs only after start() has returned a process, so the descriptor is sent once
            // tun2socks exists.
            sendSocketPath();
        } catch (final Exception e) {
            Log.e(TAG, "Failed to start libtun2socks.so process", e);
            VpnStateNotifier.setConnected(false);
            stopVpn();
        }
    }

    public boolean startVpn(final int socksPort, final String socksHost, final String babelServerIp) {
        // A repeat start with identical host, port and server IP returns true and changes nothing.
        // Any difference stops the VPN and restarts it once in the same service; stopVpn clears
        // running, so the recursion ends.
        if (running) {
            Log.w(TAG, "VPN is already running with " + this.socksHost + ":" + this.socksPort);

            if (Objects.equals(this.socksHost, socksHost)
                && this.socksPort == socksPort && Objects.equals(this.babelServerIp, babelServerIp)
            ) return true;

            Log.i(TAG, "VPN configuration changed, restarting with " + socksHost + ":" + socksPort + ", server: " + babelServerIp);
            // restarting stops stopVpn from calling stopSelf; it is reset before the recursive
            // call so that later stops end the service as usual.
            restarting = true;
            stopVpn();
            restarting = false;
            return startVpn(socksPort, socksHost, babelServerIp);
        }

        // prepare returns an Intent while user consent is still needed; this path cannot show it,
        // so the call returns false and no field is changed.
        final var prepared = VpnService.prepare(this);
        if (prepared != null) {
            Log.e(TAG, "VPN permission not granted");
            return false;
        }

        this.socksHost = socksHost;
        this.socksPort = socksPort;
        this.babelServerIp = babelServerIp;

        try {
            // Goes to the foreground before the interface is built; every failure below reaches
            // stopVpn, which calls stopForeground.
            startForeground(1001, createNotification());

            final var builder = new Builder();
            builder.setMtu(1500);
            builder.addAddress("10.0.0.2", 30);
            builder.setSession("Meme VPN");

            // DNS server inside the TUN network
            builder.addDnsServer("10.0.0.1");

            // Exclude our own app from the VPN
            try {
                builder.addDisallowedApplication(getPackageName());
                Log.d(TAG, "Excluded app from VPN: " + getPackageName());
            } catch (Exception e) {
                Log.w(TAG, "Failed to exclude self from VPN", e);
            }

            // Routes covering 1.0.0.0 - 255.255.255.255; only 0.0.0.0/8 is left out
            try {
                // 1.0.0.0/8
                builder.addRoute("1.0.0.0", 8);
                // 2.0.0.0/7
                builder.addRoute("2.0.0.0", 7);
                // 4.0.0.0/6
                builder.addRoute("4.0.0.0", 6);
                // 8.0.0.0/5
                builder.addRoute("8.0.0.0", 5);
                // 16.0.0.0/4
                builder.addRoute("16.0.0.0", 4);
                // 32.0.0.0/3
                builder.addRoute("32.0.0.0", 3);
                // 64.0.0.0/2
                builder.addRoute("64.0.0.0", 2);
                // 128.0.0.0/1
                builder.addRoute("128.0.0.0", 1);

                // babelServerIp appears only in this log; nothing in this method adds or removes a
                // route for it.
                if (this.babelServerIp != null) {
                    Log.i(TAG, "Babel server IP: " + this.babelServerIp + " (protected by setUnderlyingNetworks)");
                }

                Log.d(TAG, "VPN routes configured with localhost exclusion (127.0.0.0/8 bypassed)");
            } catch (Exception e) {
                Log.w(TAG, "Failed to configure VPN routes", e);
            }

            // Request a network with the callback on API 28+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    // A SecurityException is logged as a warning and any other error as an error;
                    // in both cases setup goes on to establish.
                    final var connectivityManagerInstance = (ConnectivityManager) this.connectivityManager.getValue();
                    connectivityManagerInstance.requestNetwork((NetworkRequest) this.networkRequest.getValue(), (UnderlyingNetworkCallback) this.networkCallback.getValue());
                    Log.d(TAG, "Successfully requested default network callback");
                } catch (SecurityException e) {
                    // Network state permission not granted - VPN can still work without it
                    Log.w(TAG, "Network state permission not granted, VPN will still work", e);
                } catch (Exception e) {
                    Log.e(TAG, "Failed to request default network", e);
                }
            }

            // establish returns null when the app is not prepared or consent has been revoked;
            // that path tears everything down and returns false.
            final var descriptor = builder.establish();

            if (descriptor == null) {
                Log.e(TAG, "Failed to establish VPN interface");
                stopVpn();
                return false;
            }

            mInterface = descriptor;
            // running is set only here, so a failed start leaves it false and the next call starts
            // from scratch.
            running = true;
            VpnStateNotifier.setConnected(true);
            Log.i(TAG, "VPN interface established successfully");

        } catch (Exception e) {
            Log.e(TAG, "Failed to setup VPN interface", e);
            stopVpn();
            return false;
        }

        // Runs outside the try, so its failures are handled inside startTun2Socks, and startVpn
        // returns true even if the process then fails to launch.
        startTun2Socks();

        return true;
    }

    /**
     * Each step has its own guard or catch, so a partial start with no process, no interface or no
     * registered callback still runs through to the end.
     */
    public void stopVpn() {
        // Cleared first so that the recursive startVpn during a restart sees the VPN as stopped.
        running = false;

        // Unregister the network callback; errors are ignored
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Unregistering a callback that was never registered throws; that case, such as a stop
            // before any start on API 28 and later, is swallowed here.
            try {
                ((ConnectivityManager) connectivityManager.getValue()).unregisterNetworkCallback((UnderlyingNetworkCallback) networkCallback.getValue());
            } catch (Exception ignored) {}
        }

        try {
            Log.i(TAG, "libtun2socks.so destroy");
            if (process != null) {
                process.destroy();
            }
        } catch (final Exception e) {
            Log.e(TAG, "Failed to destroy libtun2socks.so process", e);
        }

        try {
            if (mInterface != null) {
                mInterface.close();
            }
        } catch (final Exception e) {
            Log.e(TAG, "Failed to close VPN interface", e);
        }

        VpnStateNotifier.setConnected(false);

        // Removes the notice posted by startForeground; stopSelf is skipped during a restart so
        // that the new startVpn runs in a live service.
        stopForeground(true);
        if (!restarting) stopSelf();

        Log.i(TAG, "VPN stopped");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Permits every operation on this thread, including the disk and network access that
        // StrictMode would otherwise flag.
        final var threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

        new SoftReference<>(new ObjectPool(9));

        // Creates the channel that the O and later notification uses; it is in place before
        // startForeground runs in startVpn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VpnNotifications.doNothing();
            final var channel = VpnNotifications.createNotificationChannel();
            VpnNotifications.setChannelDescription(channel);
            VpnNotifications.disableBadge(channel);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

        Log.d(TAG, "VPN Service created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        Log.d(TAG, "VPN Service destroyed");
    }

    @Override
    public void onRevoke() {
        // Consent was withdrawn, so everything is torn down just as for a STOP_VPN request.
        stopVpn();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        final var action = intent != null ? intent.getAction() : null;

        if (action != null) {
            switch (action) {
                case "START_VPN": {
                    final var host = intent.getStringExtra("socksHost");
                    final var port = intent.getIntExtra("socksPort", 1080);
                    final var babelServerIp = intent.getStringExtra("babelServerIp");

                    startVpn(port, host != null ? host : "127.0.0.1", babelServerIp);
                    // START_STICKY is returned here whatever startVpn returned.
                    return START_STICKY;
                }
                case "STOP_VPN":
                    stopVpn();
                    return START_NOT_STICKY;
            }
        }

        if (!startVpn(1080, "127.0.0.1", null)) {
            return START_NOT_STICKY;
        }

        return START_STICKY;
    }
}
