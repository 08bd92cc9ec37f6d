/*
 * Answers Flutter method-channel calls for a VPN tunnel, a local SOCKS5 proxy, VPN consent, speed
 * tests and encrypted HTTP requests, switching on the method name in onMethodCall. Status calls
 * read a fresh copy of VpnStateNotifier.status or the shared BabelState singleton and answer at
 * once. Start, stop and network calls gather their arguments, often into a JSON client config, and
 * hand the result object to an action launched in a new coroutine scope: on the main dispatcher
 * for tunnel and proxy control, and on the IO dispatcher for network work. Consent prompts store
 * the result in pendingResult, and onActivityResult answers it when the system dialog returns with
 * request code 1001. Two static helpers turn org.json trees into nested maps and lists.
 */
package app.proxy.rpc;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.util.Log;

import app.proxy.BabelState;
import app.vpn.network.VpnStateNotifier;

import babel.BabelClient;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.ralrolix.mobile.vpn.MainActivity;
import org.ralrolix.mobile.vpn.vpn.Tun2SocksVpnService;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Registered both as the method-call handler and as an activity-result listener; the two roles are
 * joined by pendingResult, which onMethodCall writes and onActivityResult clears.
 */
public final class VpnMethodHandler implements MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {
    /**
     * Only one permission request is held at a time. A second prompt started before
     * onActivityResult runs replaces the first, and the replaced result gets nothing from it.
     */
    public V.e_2 pendingResult;
    public EventChannel.EventSink eventChannel;
    /**
     * Host activity, used as the Context for VpnService.prepare and startService and as the
     * Activity that launches the consent intent; the branches that start that intent check it for
     * null and answer without a prompt in that case.
     */
    public final MainActivity activity;

    public VpnMethodHandler(MainActivity context) {
        this.activity = context;

        // The constructor replaces the static VpnStateNotifier.eventSink, so the most
        // recently built handler receives status callbacks.
        VpnStateNotifier.eventSink = new StatusCallback(0, this);
    }

    /**
     * Every case either answers or hands off the result and then returns, so no case body runs
     * into the next; stacked labels such as connect and startVPN share one body.
     */
    @Override
    public final void onMethodCall(G.a_2 call, V.e_2 result) throws JSONException {
        String method = (String) call.c;
        Log.d("VPNService", "Received method call: " + method);

        // A missing method name ends up in the not-implemented branch.
        switch (method != null ? method : "") {
            case "getVPNStatus":
                // publishStatus is called first, and the shared status map is then copied by size:
                // 0 entries give an immutable empty map, 1 entry an immutable single-entry map,
                // and more a new LinkedHashMap, so later writes to VpnStateNotifier.status do not
                // change the values read below.
                VpnStateNotifier.publishStatus();
                LinkedHashMap liveStatus = VpnStateNotifier.status;
                Map vpnStatus;
                if (liveStatus.size() == 0) {
                    vpnStatus = Collections.emptyMap();
                } else if (liveStatus.size() == 1) {
                    Map.Entry single = (Map.Entry) liveStatus.entrySet().iterator().next();
                    vpnStatus = Collections.singletonMap(single.getKey(), single.getValue());
                } else {
                    vpnStatus = new LinkedHashMap<>(liveStatus);
                }
                Object connected = vpnStatus.get("isConnected");
                // Only a real Boolean counts: a missing key, null, or a value such as the string
                // "true" all give false and so "disconnected"; only TRUE gives "connected".
                Boolean connectedFlag = connected instanceof Boolean ? (Boolean) connected : null;
                result.c(Boolean.valueOf(connectedFlag != null ? connectedFlag.booleanValue() : false) ? "connected" : "disconnected");
                return;
            case "requestPermission":
                // VpnService.prepare returns null when this app already holds VPN consent, and an
                // Intent for the system consent dialog otherwise.
                Intent intent = VpnService.prepare(this.activity);
                if (intent != null) {
                    // The result is stored before the prompt starts so that onActivityResult can answer
                    // it. Request code 1001 here must match the code that onActivityResult checks.
                    this.pendingResult = result;
                    MainActivity mainActivity = this.activity;
                    if (mainActivity != null) {
                        Log.i("VPNService", "Requesting VPN permission via activity result");
                        mainActivity.startActivityForResult(intent, 1001);
                        return;
                    } else {
                        Log.e("VPNService", "requestVPNPermission: context is not Activity");
                        result.c(Boolean.FALSE);
                        return;
                    }
                }
                Log.d("VPNService", "VPN permission already granted");
                // No dialog is needed, so TRUE goes straight to result.c and pendingResult is left
                // as it was.
                result.c(Boolean.TRUE);
                return;
            case "connect":
            case "startVPN":
                // When consent is still needed, this branch only shows the system prompt. The
                // stored result then gets the permission outcome from onActivityResult and no tunnel
                // is started, so the caller has to call connect again after consent.
                Intent permissionIntent = VpnService.prepare(this.activity);
                if (permissionIntent != null) {
                    Log.i("VPNService", "VPN permission required, launching VpnService.prepare activity");
                    this.pendingResult = result;
                    MainActivity mainActivity = this.activity;
                    if (mainActivity != null) {
                        mainActivity.startActivityForResult(permissionIntent, 1001);
                        return;
                    } else {
                        Log.e("VPNService", "Cannot request VPN permission: context is not Activity");
                        // Unlike requestPermission, which passes FALSE when the activity is
                        // missing, this branch reports it through result.a with the code
                        // PERMISSION_ERROR.
                        result.a("PERMISSION_ERROR", "Context is not an Activity", null);
                        return;
                    }
                } else {
                    // Some arguments have a second spelling, which is tried only when the first is
                    // null. For example, 443 under "serverPort" with no "port" is used; with
                    // neither key the port becomes 0, and with no server either, server_addr reads
                    // ":0".
                    String serverAddr = (String) call.v("server");
                    if (serverAddr == null && (serverAddr = (String) call.v("serverAddr")) == null) {
                        serverAddr = "";
                    }
                    Integer serverPort = (Integer) call.v("port");
                    if (serverPort == null && (serverPort = (Integer) call.v("serverPort")) == null) {
                        serverPort = 0;
                    }
                    String token = (String) call.v("token");
                    if (token == null) token = "";
                    String protocol = (String) call.v("protocol");
                    if (protocol == null) protocol = "tcp";
                    String routingMode = (String) call.v("routingMode");
                    if (routingMode == null) routingMode = "foreign_direct";
                    // Encryption is on unless "encrypt" is passed as false: both null and TRUE
                    // give true.
                    Boolean usePQC = (Boolean) call.v("encrypt");
                    boolean encrypt = usePQC == null || usePQC.booleanValue();
                    String vpnWsPath = (String) call.v("wsPath");
                    if (vpnWsPath == null && (vpnWsPath = (String) call.v("ws_path")) == null) vpnWsPath = "";
                    String vpnWsIp = (String) call.v("wsIp");
                    if (vpnWsIp == null && (vpnWsIp = (String) call.v("ws_ip")) == null) vpnWsIp = "";
                    // wsTls is read first and ws_tls only when wsTls is absent, so an explicit
                    // wsTls false wins over ws_tls true; a flag missing under both keys gives
                    // false.
                    Boolean vpnWsTlsBool = (Boolean) call.v("wsTls");
                    if (vpnWsTlsBool == null) vpnWsTlsBool = (Boolean) call.v("ws_tls");
                    boolean vpnWsTls = vpnWsTlsBool != null && vpnWsTlsBool.booleanValue();
                    Log.i("VPNService", "Starting VPN with config server=" + serverAddr + ", port=" + serverPort
                            + ", protocol=" + protocol + ", routing=" + routingMode + " encrypt=" + encrypt
                            + " wsPath=" + vpnWsPath + " wsIp=" + vpnWsIp + " wsTls=" + vpnWsTls);
                    // The tunnel config fixes SOCKS5 port 1088, turns on UDP and fakedns, and uses
                    // builtin routing with the chosen mode; only the server, token, encryption,
                    // protocol and routing mode come from the call.
                    JSONObject tunnel = new JSONObject();
                    tunnel.put("socks5_port", 1088);
                    // The host and port are joined with a colon, so server "host" and port 8443
                    // give "host:8443".
                    tunnel.put("server_addr", serverAddr + ":" + serverPort);
                    tunnel.put("token", token);
                    tunnel.put("encrypt", encrypt);
                    tunnel.put("protocol", protocol);
                    tunnel.put("enable_udp", true);
                    tunnel.put("fakedns", true);
                    JSONObject routing = new JSONObject();
                    routing.put("builtin_mode", true);
                    routing.put("routing_mode", routingMode);
                    tunnel.put("routing", routing);
                    // The WebSocket fields are added only when the protocol equals "ws" ignoring
                    // case, so "WS" qualifies and "wss" does not. An empty path or IP string, or a
                    // false TLS flag, is left out rather than written as an empty value.
                    String protocolValue = protocol.toLowerCase(Locale.ROOT);
                    if (protocolValue.equals("ws")) {
                        if (vpnWsPath.length() > 0) {
                            tunnel.put("ws_path", vpnWsPath);
                        }
                        if (vpnWsIp.length() > 0) {
                            tunnel.put("ws_ip", vpnWsIp);
                        }
                        if (vpnWsTls) {
                            tunnel.put("ws_tls", true);
                        }
                    }
                    // The tunnel object is nested under "client" beside log_level, giving
                    // {"log_level":"info","client":{...}} as the string passed on.
                    JSONObject client = new JSONObject();
                    client.put("log_level", "info");
                    client.put("client", tunnel);
                    String configJson = client.toString();

                    // A fresh coroutine scope on the main dispatcher runs StartVpnAction with the
                    // config, the result and the server address; this branch itself does not
                    // answer the result.
                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartVpnAction(this, configJson, result, serverAddr));
                    return;
                }
            case "disconnect":
            case "stopVPN":
                try {
                    // Tun2SocksVpnService is sent the STOP_VPN action first, and StopBabelAction
                    // is launched with the result only after startService returns.
                    Intent stopIntent = new Intent(this.activity, Tun2SocksVpnService.class);
                    stopIntent.setAction("STOP_VPN");
                    Log.i("VPNService", "Stopping VPN via Tun2Socks service");
                    this.activity.startService(stopIntent);

                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StopBabelAction(this, result));
                    return;
                } catch (Exception e) {
                    // Any exception from building or sending the stop intent skips
                    // StopBabelAction, and FALSE goes to result.c instead.
                    Log.e("VPNService", "Failed to stop VPN", e);
                    result.c(Boolean.FALSE);
                    return;
                }
            case "getStats":
            case "getConnectionStats":
                // Takes the same snapshot as getVPNStatus. The answer renames the notifier keys:
                // connectionTime becomes duration, bytesSent becomes uploadBytes and bytesReceived
                // becomes downloadBytes.
                VpnStateNotifier.publishStatus();
                LinkedHashMap liveStatus2 = VpnStateNotifier.status;
                Map map;
                if (liveStatus2.size() == 0) {
                    map = Collections.emptyMap();
                } else if (liveStatus2.size() == 1) {
                    Map.Entry single = (Map.Entry) liveStatus2.entrySet().iterator().next();
                    map = Collections.singletonMap(single.getKey(), single.getValue());
                } else {
                    map = new LinkedHashMap<>(liveStatus2);
                }
                // A missing or null value defaults to 0, and isConnected defaults to FALSE.
                // Present values are passed as they are with no type check, so here a non-Boolean
                // isConnected reaches the caller unchanged.
                Object connectionTime = map.get("connectionTime");
                if (connectionTime == null) {
                    connectionTime = 0;
                }
                Pair durationPair = new Pair<>("duration", connectionTime);
                Object bytesSent = map.get("bytesSent");
                if (bytesSent == null) {
                    bytesSent = 0;
                }
                Pair uploadPair = new Pair<>("uploadBytes", bytesSent);
                Object bytesReceived = map.get("bytesReceived");
                if (bytesReceived == null) {
                    bytesReceived = 0;
                }
                Pair downloadPair = new Pair<>("downloadBytes", bytesReceived);
                Object isConnected = map.get("isConnected");
                if (isConnected == null) {
                    isConnected = Boolean.FALSE;
                }
                result.c(MapsKt.mapOf(durationPair, uploadPair, downloadPair, new Pair<>("isConnected", isConnected)));
                return;
            case "checkPermission":
                // Checks consent without showing any dialog: a null intent from prepare means
                // consent is held and gives TRUE, and anything else gives FALSE.
                boolean granted = VpnService.prepare(this.activity) == null;
                Log.d("VPNService", "checkVPNPermission -> " + granted);
                result.c(Boolean.valueOf(granted));
                return;
            case "initialize":
                // No setup runs here; this case answers TRUE on every call.
                Log.i("VPNService", "VPNService initialize called - no native setup required");
                result.c(Boolean.TRUE);
                return;
            // Follows the same flow as requestPermission: the result is stored and request code
            // 1001 is used when the dialog is needed, TRUE is given when consent is already held,
            // and FALSE when the activity is null.
            case "requestVPNPermission":
                Intent permissionRequest = VpnService.prepare(this.activity);
                if (permissionRequest != null) {
                    this.pendingResult = result;
                    MainActivity hostActivity = this.activity;
                    if (hostActivity != null) {
                        Log.i("VPNService", "Requesting VPN permission via activity result");
                        hostActivity.startActivityForResult(permissionRequest, 1001);
                        return;
                    } else {
                        Log.e("VPNService", "requestVPNPermission: context is not Activity");
                        result.c(Boolean.FALSE);
                        return;
                    }
                }
                Log.d("VPNService", "VPN permission already granted");
                result.c(Boolean.TRUE);
                return;
            // Uses the same snapshot and Boolean rule as getVPNStatus, but the answer is the
            // Boolean itself rather than "connected" or "disconnected".
            case "isVPNConnected":
                VpnStateNotifier.publishStatus();
                LinkedHashMap liveStatus3 = VpnStateNotifier.status;
                Map statusMap;
                if (liveStatus3.size() == 0) {
                    statusMap = Collections.emptyMap();
                } else if (liveStatus3.size() == 1) {
                    Map.Entry single = (Map.Entry) liveStatus3.entrySet().iterator().next();
                    statusMap = Collections.singletonMap(single.getKey(), single.getValue());
                } else {
                    statusMap = new LinkedHashMap<>(liveStatus3);
                }
                Object connectedValue = statusMap.get("isConnected");
                Boolean connectedState = connectedValue instanceof Boolean ? (Boolean) connectedValue : null;
                result.c(Boolean.valueOf(connectedState != null ? connectedState.booleanValue() : false));
                return;
            // Gives the same "connected" or "disconnected" string as getVPNStatus, read from a
            // fresh snapshot.
            case "getStatus":
                VpnStateNotifier.publishStatus();
                LinkedHashMap liveStatus4 = VpnStateNotifier.status;
                Map currentStatus;
                if (liveStatus4.size() == 0) {
                    currentStatus = Collections.emptyMap();
                } else if (liveStatus4.size() == 1) {
                    Map.Entry single = (Map.Entry) liveStatus4.entrySet().iterator().next();
                    currentStatus = Collections.singletonMap(single.getKey(), single.getValue());
                } else {
                    currentStatus = new LinkedHashMap<>(liveStatus4);
                }
                Object statusConnected = currentStatus.get("isConnected");
                Boolean statusFlag = statusConnected instanceof Boolean ? (Boolean) statusConnected : null;
                result.c(Boolean.valueOf(statusFlag != null ? statusFlag.booleanValue() : false) ? "connected" : "disconnected");
                return;
            // Reads the same server, port, token, protocol, routing and encrypt arguments with the
            // same fallbacks as connect. It adds no WebSocket fields and asks for no VPN consent.
            case "startProxy":
                String proxyAddr = (String) call.v("server");
                if (proxyAddr == null && (proxyAddr = (String) call.v("serverAddr")) == null) {
                    proxyAddr = "";
                }
                Integer proxyPortInt = (Integer) call.v("port");
                if (proxyPortInt == null && (proxyPortInt = (Integer) call.v("serverPort")) == null) {
                    proxyPortInt = 0;
                }
                String proxyToken = (String) call.v("token");
                if (proxyToken == null) proxyToken = "";
                String proxyProtocol = (String) call.v("protocol");
                if (proxyProtocol == null) proxyProtocol = "tcp";
                String proxyRoutingMode = (String) call.v("routingMode");
                if (proxyRoutingMode == null) proxyRoutingMode = "foreign_direct";
                Boolean proxyPQC = (Boolean) call.v("encrypt");
                boolean proxyEncrypt = proxyPQC == null || proxyPQC.booleanValue();
                // localPort replaces the fixed 1088 of the VPN config; for example, localPort 2080
                // gives socks5_port 2080, and a missing value gives 1088.
                Integer proxyLocalPortInt = (Integer) call.v("localPort");
                int proxySocksPort = proxyLocalPortInt != null ? proxyLocalPortInt : 1088;
                JSONObject proxyClient = new JSONObject();
                proxyClient.put("log_level", "info");
                JSONObject proxyTunnel = new JSONObject();
                proxyTunnel.put("socks5_port", proxySocksPort);
                proxyTunnel.put("server_addr", proxyAddr + ":" + proxyPortInt);
                proxyTunnel.put("token", proxyToken);
                proxyTunnel.put("encrypt", proxyEncrypt);
                proxyTunnel.put("protocol", proxyProtocol);
                proxyTunnel.put("enable_udp", true);
                proxyTunnel.put("fakedns", true);
                JSONObject proxyRouting = new JSONObject();
                proxyRouting.put("builtin_mode", true);
                proxyRouting.put("routing_mode", proxyRoutingMode);
                proxyTunnel.put("routing", proxyRouting);
                proxyClient.put("client", proxyTunnel);
                String proxyConfigJson = proxyClient.toString();

                // The chosen SOCKS port goes to StartProxyAction along with the config and the
                // result.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartProxyAction(proxySocksPort, result, this, proxyConfigJson));
                return;
            case "stopProxy":
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StopProxyAction(this, result));
                return;
            case "restartProxy":
                // A null BabelState client, or an exception from isRunning, counts as not running.
                // In that case the caller gets success false with a message, and nothing is
                // launched.
                boolean isRunning = false;
                try {
                    BabelClient cl = BabelState.INSTANCE.client;
                    if (cl != null) isRunning = cl.isRunning();
                } catch (Exception e) {
                    // ignore
                }
                if (!isRunning) {
                    result.c(MapsKt.mapOf(
                            new Pair<>("success", Boolean.FALSE),
                            new Pair<>("message", "Proxy is not running")
                    ));
                    return;
                }
                // ProxyRestarter is launched on the main dispatcher with the result only when the
                // client reports running.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProxyRestarter(this, result));
                return;
            case "pingProxy":
                // The same running check as restartProxy guards the ping, so a stopped proxy is
                // answered at once without launching anything.
                boolean pingRunning = false;
                try {
                    BabelClient pingClient = BabelState.INSTANCE.client;
                    if (pingClient != null) pingRunning = pingClient.isRunning();
                } catch (Exception e) {
                    // ignore
                }
                if (!pingRunning) {
                    result.c(MapsKt.mapOf(
                            new Pair<>("success", Boolean.FALSE),
                            new Pair<>("message", "Proxy is not running")
                    ));
                    return;
                }
                // The timeout defaults to 10 and the test URL to a fixed one when absent; both go
                // to ProxyPingTask together with the result.
                Integer pingTimeoutArg = (Integer) call.v("timeout");
                int pingTimeout = pingTimeoutArg != null ? pingTimeoutArg.intValue() : 10;
                String pingTestUrl = (String) call.v("testUrl");
                if (pingTestUrl == null) pingTestUrl = "http://cp.cloudflare.com/generate_204";
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProxyPingTask(pingTimeout, result, this, pingTestUrl));
                return;
            case "getProxyInfo":
                BabelState infoState = BabelState.INSTANCE;
                Integer infoPort = Integer.valueOf(infoState.socksPort);
                boolean infoRunning = false;
                try {
                    BabelClient infoClient = infoState.client;
                    if (infoClient != null) infoRunning = infoClient.isRunning();
                } catch (Exception e) {
                    // ignore
                }
                // The map is sized through MapsKt.mapCapacity(4) for the first four entries and
                // keeps insertion order, so the caller sees type, host, port and isRunning, then
                // serverAddr and protocol.
                LinkedHashMap info = new LinkedHashMap<>(MapsKt.mapCapacity(4));
                MapsKt.putAll(info, new Pair[] {
                        new Pair<>("type", "SOCKS5"),
                        new Pair<>("host", "127.0.0.1"),
                        new Pair<>("port", infoPort),
                        new Pair<>("isRunning", Boolean.valueOf(infoRunning))
                });
                String currentConfig;
                try {
                    BabelClient configClient = infoState.client;
                    currentConfig = configClient != null ? configClient.getCurrentConfig() : null;
                } catch (Exception e) {
                    currentConfig = null;
                }
                // serverAddr and protocol come from the "client" object of the running config. A
                // null or empty config, or an exception from getCurrentConfig, falls back to
                // BabelState.getServerAddress() with an empty protocol.
                if (currentConfig != null && currentConfig.length() != 0) {
                    try {
                        // optJSONObject and optString do not throw on missing keys. A config
                        // without "client" keeps the BabelState address, and a client without
                        // server_addr or protocol yields empty strings, so only malformed JSON
                        // reaches the catch.
                        JSONObject clientConfig = new JSONObject(currentConfig).optJSONObject("client");
                        info.put("serverAddr", clientConfig != null
                                ? clientConfig.optString("server_addr") : infoState.getServerAddress());
                        info.put("protocol", clientConfig != null ? clientConfig.optString("protocol") : "");
                    } catch (Exception e) {
                        Log.w("VPNService", "Failed to parse current Babel config: " + e.getMessage());
                        info.put("serverAddr", infoState.getServerAddress());
                        info.put("protocol", "");
                    }
                } else {
                    info.put("serverAddr", infoState.getServerAddress());
                    info.put("protocol", "");
                }
                result.c(info);
                return;
            case "getProxyStatus":
                Map proxyStatusMap;
                // Builds an intermediate status map from BabelState and its client, then reads it
                // back below with fallbacks, so both the normal map and the error map end in the
                // same four answer keys.
                try {
                    BabelState state = BabelState.INSTANCE;
                    BabelClient client = state.client;
                    // Each client call has its own try, so one failing getter only sets its own
                    // value to the default: false, 0 or the empty string.
                    boolean processAlive = false;
                    if (client != null) {
                        try {
                            processAlive = client.isRunning();
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                    int liveLocalPort = 0;
                    if (client != null) {
                        try {
                            liveLocalPort = (int) client.getLocalPort();
                        } catch (Exception e) {
                            // ignore
                        }
                    }

                    String liveServerAddr = "";
                    if (client != null) {
                        try {
                            String serverAddrStr = client.getServerAddress();
                            if (serverAddrStr != null) {
                                liveServerAddr = serverAddrStr;
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    }

                    // running is copied from BabelState.running, not from the client, so it can
                    // differ from processAlive, which holds the client's own isRunning result.
                    proxyStatusMap = MapsKt.mapOf(
                            new Pair<>("running", state.running),
                            new Pair<>("processAlive", Boolean.valueOf(processAlive)),
                            new Pair<>("localPort", Integer.valueOf(liveLocalPort)),
                            new Pair<>("serverAddr", liveServerAddr)
                    );
                } catch (Exception e) {
                    Log.e("BabelManager", "Error getting Babel status", e);
                    // On this error path the map holds only "error", so each read below takes its
                    // fallback.
                    proxyStatusMap = MapsKt.mapOf(
                            new Pair<>("error", e.getMessage() != null ? e.getMessage() : "Unknown error")
                    );
                }

                // running is used when it is a Boolean; otherwise the isRunning key is tried, and
                // a missing or non-Boolean value under both keys gives false.
                Object runningObj = proxyStatusMap.get("running");
                Boolean runningVal = runningObj instanceof Boolean ? (Boolean) runningObj : null;
                boolean resultRunning = runningVal != null ? runningVal.booleanValue() : false;
                
                if (runningVal == null) {
                    Object isRunningObj = proxyStatusMap.get("isRunning");
                    Boolean isRunningVal = isRunningObj instanceof Boolean ? (Boolean) isRunningObj : null;
                    resultRunning = isRunningVal != null ? isRunningVal.booleanValue() : false;
                }

                // On the error path localPort is absent, so the port falls back to
                // BabelState.socksPort. On the normal path a null or failing client has already
                // put 0, so 0 is answered rather than socksPort.
                Object portObj = proxyStatusMap.get("localPort");
                Integer portVal = portObj instanceof Integer ? (Integer) portObj : null;
                int resultPort = portVal != null ? portVal.intValue() : BabelState.INSTANCE.socksPort;

                Object procObj = proxyStatusMap.get("processAlive");
                Boolean procVal = procObj instanceof Boolean ? (Boolean) procObj : null;
                boolean resultProcAlive = procVal != null ? procVal.booleanValue() : false;

                // The normal path always stores a String, empty when the client gave none, so
                // getServerAddress() is consulted only on the error path.
                Object srvObj = proxyStatusMap.get("serverAddr");
                String resultSrv = srvObj instanceof String ? (String) srvObj : null;
                if (resultSrv == null) {
                    resultSrv = BabelState.INSTANCE.getServerAddress();
                }

                result.c(MapsKt.mapOf(
                        new Pair<>("isRunning", Boolean.valueOf(resultRunning)),
                        new Pair<>("port", Integer.valueOf(resultPort)),
                        new Pair<>("processAlive", Boolean.valueOf(resultProcAlive)),
                        new Pair<>("serverAddr", resultSrv)
                ));
                return;
            case "directBatchSpeedTest":
                // A null servers argument is treated as an empty list, and an empty list is
                // answered with INVALID_ARGS through result.a before any coroutine starts.
                List servers = (List) call.v("servers");
                if (servers == null) servers = Collections.emptyList();
                if (servers.isEmpty()) {
                    result.a("INVALID_ARGS", "Missing servers array", null);
                    return;
                }
                Integer timeout = (Integer) call.v("timeout");
                // The timeout defaults to 10 and the test URL to the fixed one.
                int timeoutSecs = timeout != null ? timeout.intValue() : 10;

                String testUrl = (String) call.v("testUrl");
                if (testUrl == null) testUrl = "http://cp.cloudflare.com/generate_204";

                // The batch test runs in a new scope on the IO dispatcher, and the list is passed
                // on as received, with no check of its element types.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ServerListBuilder(servers, this, timeoutSecs, testUrl, result, null));
                return;
            case "fetchDomainItemsAndSpeedtest":
                String domain = (String) call.v("domain");
                // A null or empty domain is refused with INVALID_ARGS; any other string is logged
                // and passed to DomainItemsFetcher on the IO dispatcher.
                if (domain == null || domain.length() == 0) {
                    result.a("INVALID_ARGS", "Missing domain parameter", null);
                    return;
                }
                Log.i("VPNService", "fetchDomainItemsAndSpeedtest: domain=" + domain);
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DomainItemsFetcher(domain, result, this, null));
                return;
            case "encryptedHttpPost":
                String postAddress = (String) call.v("address");
                String postBody = (String) call.v("body");
                String postKey = (String) call.v("encryptionKey");
                // address and encryptionKey must be non-empty, but body need only be non-null, so
                // an empty body passes. ip defaults to the empty string and headers to the JSON
                // text "{}".
                if (postAddress == null || postAddress.length() == 0 || postBody == null || postKey == null || postKey.length() == 0) {
                    result.a("INVALID_ARGS", "Missing required parameters", null);
                    return;
                }
                String postIp = (String) call.v("ip");
                if (postIp == null) postIp = "";
                String postHeaders = (String) call.v("headers");
                if (postHeaders == null) postHeaders = "{}";
                Log.i("VPNService", "encryptedHttpPost: address=" + postAddress + ", ip=" + postIp);
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EncryptedHttpPostTask(postAddress, postIp, postHeaders, postBody, postKey, result, null));
                return;
            case "encryptedHttpGet":
                String getAddress = (String) call.v("address");
                String getKey = (String) call.v("encryptionKey");
                // Applies the same checks and defaults as encryptedHttpPost, without a body.
                if (getAddress == null || getAddress.length() == 0 || getKey == null || getKey.length() == 0) {
                    result.a("INVALID_ARGS", "Missing required parameters", null);
                    return;
                }
                String getIp = (String) call.v("ip");
                if (getIp == null) getIp = "";
                String getHeaders = (String) call.v("headers");
                if (getHeaders == null) getHeaders = "{}";
                Log.i("VPNService", "encryptedHttpGet: address=" + getAddress + ", ip=" + getIp);
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EncryptedHttpGetTask(getAddress, getIp, getHeaders, getKey, result, null));
                return;
            case "directSpeedTest":
                String directAddr = (String) call.v("serverAddr");
                // The address is read under serverAddr, then under server_addr; unlike in connect,
                // an empty address here is refused with INVALID_ARGS.
                if (directAddr == null && (directAddr = (String) call.v("server_addr")) == null) {
                    directAddr = "";
                }
                String directToken = (String) call.v("token");
                if (directToken == null) directToken = "";
                if (directAddr.length() == 0) {
                    result.a("INVALID_ARGS", "Missing serverAddr", null);
                    return;
                }
                String directId = (String) call.v("id");
                // id falls back to the address, so the same address string fills both positions
                // when no id is given.
                if (directId == null) directId = directAddr;
                Boolean directPQC = (Boolean) call.v("encrypt");
                boolean directEncrypt = directPQC == null || directPQC.booleanValue();
                String directProtocol = (String) call.v("protocol");
                if (directProtocol == null) directProtocol = "tcp";
                String wsPath = (String) call.v("wsPath");
                if (wsPath == null && (wsPath = (String) call.v("ws_path")) == null) wsPath = "";
                String wsIp = (String) call.v("wsIp");
                if (wsIp == null && (wsIp = (String) call.v("ws_ip")) == null) wsIp = "";
                Boolean wsTlsBool = (Boolean) call.v("wsTls");
                // wsTls takes precedence and ws_tls is read only when wsTls is null; a flag
                // missing under both keys gives false.
                boolean wsTls = wsTlsBool != null ? wsTlsBool.booleanValue() : ((Boolean) call.v("ws_tls")) != null ? ((Boolean) call.v("ws_tls")).booleanValue() : false;
                Integer dirTimeout = (Integer) call.v("timeout");
                String dirTestUrl = (String) call.v("testUrl");
                if (dirTestUrl == null) dirTestUrl = "http://cp.cloudflare.com/generate_204";
                // ConfigSubmitter gets the test URL, id, address, token, encryption flag, protocol
                // and WebSocket settings together with the result, in a new scope on the IO
                // dispatcher.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConfigSubmitter(this, dirTestUrl, directId, directAddr, directToken, directEncrypt, directProtocol, wsPath, wsIp, wsTls, result, null));
                return;
            default:
                // Unknown names, including a null name mapped to the empty string, are logged and
                // passed to result.b().
                Log.w("VPNService", "Method " + method + " not implemented on Android side");
                result.b();
        }
    }

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes other than 1001 return false so the result is left to other listeners. For 1001
        // the field is cleared before answering, so one stored result is answered once, and true
        // is returned even when nothing was stored.
        if (requestCode != 1001) return false;
        V.e_2 pending = this.pendingResult;
        this.pendingResult = null;
        if (pending != null) {
            // Any other code than RESULT_OK, including the user backing out of the
            // dialog, is reported as FALSE.
            if (resultCode == Activity.RESULT_OK) {
                Log.i("VPNService", "VPN permission granted by user");
                pending.c(Boolean.TRUE);
            } else {
                Log.w("VPNService", "VPN permission denied by user");
                pending.c(Boolean.FALSE);
            }
        }
        return true;
    }

    /**
     * Converts a JSONArray into an ArrayList one element at a time, recursing into nested objects
     * and arrays and turning JSONObject.NULL into a Java null; for example, [1, {"a": null}, [2]]
     * becomes [1, {a=null}, [2]]. Strings, numbers and booleans are added as get returns them.
     */
    public static ArrayList<Object> jsonArrayToList(JSONArray jsonArray) throws JSONException {
        ArrayList<Object> list = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            Object obj = jsonArray.get(i);
            if (obj instanceof JSONObject) {
                obj = jsonObjectToMap((JSONObject) obj);
            } else if (obj instanceof JSONArray) {
                obj = jsonArrayToList((JSONArray) obj);
            } else if (Objects.equals(obj, JSONObject.NULL)) {
                obj = null;
            }
            list.add(obj);
        }
        return list;
    }

    /**
     * Fills a LinkedHashMap in the order that keys() yields the names, converting each value by
     * the same rules as jsonArrayToList. The two methods call each other for nested structures.
     */
    public static LinkedHashMap<String, Object> jsonObjectToMap(JSONObject jsonObject) throws JSONException {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.get(key);
            if (value instanceof JSONObject) {
                value = jsonObjectToMap((JSONObject) value);
            } else if (value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            } else if (Objects.equals(value, JSONObject.NULL)) {
                value = null;
            }
            map.put(key, value);
        }
        return map;
    }

}
