package runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.proxy.rpc.VpnMethodHandler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralrolix.mobile.vpn.MainActivity;
import org.ralrolix.mobile.vpn.vpn.Tun2SocksVpnService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;

/**
 * Stand-in for the app's Flutter (Dart) side, run under Robolectric. It starts MainActivity, listens
 * on the status event channel, sends method calls through the registered VPN method channel and
 * waits for their replies, and plays what Android leaves to the caller here: it runs a service whose
 * start the app requested (one instance, so STOP_VPN reaches the service START_VPN started), answers
 * the VPN consent dialog (request 1001) as consentGranted says, and installs the libtun2socks.so
 * stand-in in the application's nativeLibraryDir.
 *
 * Run with a commands file of lines "method {json arguments}" ("consent granted" or "consent denied"
 * sets the user's answer to the dialog, "wait N" lets N milliseconds pass as a user would):
 * mvn -q test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false -Dcommands=stubs/commands.txt
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    public MainActivity activity;
    public ServiceController<Tun2SocksVpnService> service;
    public boolean consentGranted;
    public final List<Object> events = new ArrayList<>();
    private int startId;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("commands", "stubs/commands.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            final int space = line.indexOf(' ');
            final String method = space < 0 ? line : line.substring(0, space);
            final String arguments = space < 0 ? "" : line.substring(space + 1).trim();
            if (method.equals("consent")) {
                consentGranted = arguments.equals("granted");
                continue;
            }
            if (method.equals("wait")) {
                for (long end = System.currentTimeMillis() + Long.parseLong(arguments); System.currentTimeMillis() < end; Thread.sleep(10)) step();
                continue;
            }
            System.out.println("call: " + method + " " + arguments);
            System.out.println("reply: " + method + " " + call(method, arguments.isEmpty() ? null
                    : VpnMethodHandler.jsonObjectToMap(new JSONObject(arguments))));
        }
    }

    /** Installs libtun2socks.so, starts MainActivity and listens on the status event channel. */
    public void start() throws Exception {
        installTun2socks();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onListen(MainActivity.EVENT_CHANNEL, event -> {
            events.add(event);
            System.out.println("event: " + event);
        });
    }

    /** Installs the libtun2socks.so stand-in in a nativeLibraryDir set on the application, as the system would. */
    public static void installTun2socks() throws Exception {
        final Path libDir = Files.createTempDirectory("lib");
        final Path binary = libDir.resolve("libtun2socks.so");
        Files.copy(Paths.get("stubs/tun2socks/libtun2socks.so"), binary, StandardCopyOption.REPLACE_EXISTING);
        binary.toFile().setExecutable(true);
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = libDir.toString();
    }

    /** Sends a method call through the registered channel and waits, idling, for its reply. */
    public Reply call(String method, Map<String, Object> arguments) throws InterruptedException {
        final Reply reply = new Reply();
        activity.invokeMethod(MainActivity.METHOD_CHANNEL, new G.a_2(method, arguments), reply);
        final long deadline = System.currentTimeMillis() + 60_000;
        while (reply.text == null && System.currentTimeMillis() < deadline) {
            step();
            Thread.sleep(10);
        }
        step();
        return reply;
    }

    /** Runs the main looper's work, a requested service start and the consent dialog. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(Tun2SocksVpnService.class, started).create();
            }
            service.withIntent(started).startCommand(0, ++startId);
        }
        final ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        if (dialog != null && dialog.requestCode == 1001) {
            if (consentGranted) ShadowVpnService.setPrepareResult(null);
            shadowOf(activity).receiveResult(dialog.intent, consentGranted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A method call's reply, as the Dart side sees it. */
    public static final class Reply implements V.e_2 {
        public volatile String text;
        public Object value;
        public String code;

        @Override
        public void a(String code, String message, Object details) {
            this.code = code;
            text = "error " + code + ": " + message;
        }

        @Override
        public void b() {
            text = "not implemented";
        }

        @Override
        public void c(Object result) {
            value = result;
            text = String.valueOf(result);
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
