package org.ralrolix.mobile.vpn;

import app.proxy.rpc.VpnMethodHandler;

import host.HostActivity;

import android.content.Intent;

public final class MainActivity extends HostActivity {

    public VpnMethodHandler vpnService;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the VPN handler after the host's own handling, so vpnService must
        // be set before any result arrives.
        vpnService.c(requestCode, resultCode, data);
    }
}
