/*
 * Hosts the app's UI and routes both the VPN method channel and the VPN status event channel to
 * one VpnMethodHandler, which also receives the activity's results.
 */
package org.ralrolix.mobile.vpn;

import app.proxy.rpc.VpnMethodHandler;

import host.HostActivity;

import io.flutter.plugin.common.EventChannel;

import android.content.Intent;
import android.os.Bundle;

public final class MainActivity extends HostActivity {

    public static final String METHOD_CHANNEL = "org.ralrolix.mobile.vpn/vpn";
    public static final String EVENT_CHANNEL = "org.ralrolix.mobile.vpn/vpn_status";

    /**
     * Created in onCreate and read by every other override here, so those overrides assume
     * onCreate has already run.
     */
    public VpnMethodHandler vpnService;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is made here, before any activity result can arrive, and answers every
        // call on the VPN method channel.
        vpnService = new VpnMethodHandler(this);
        setMethodCallHandler(METHOD_CHANNEL, vpnService);
    }

    @Override
    public void onListen(final String channel, final EventChannel.EventSink sink) {
        // Only the status channel is routed to the handler; listens on any other channel are
        // ignored.
        if (EVENT_CHANNEL.equals(channel)) {
            vpnService.eventChannel = sink;
        }
    }

    @Override
    public void onCancel(final String channel) {
        if (EVENT_CHANNEL.equals(channel)) {
            // Cleared on cancel so the handler no longer holds a sink for a closed stream.
            vpnService.eventChannel = null;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded after super, with no filtering, so the handler sees every result whatever its
        // request code.
        vpnService.onActivityResult(requestCode, resultCode, data);
    }
}
