/*
 * Meant to run on its own thread: readLine blocks until the tun2socks process prints a line or
 * closes its output.
 */
package process;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.ralrolix.mobile.vpn.vpn.Tun2SocksVpnService;

/**
 * Logs each line the service's tun2socks process prints, until its output ends.
 */
public final class ProcessOutputReader implements Runnable {
    public final int type;
    public final Tun2SocksVpnService service;

    public ProcessOutputReader(int type, Tun2SocksVpnService service) {
        this.type = type;
        this.service = service;
    }

    @Override
    public final void run() {
        // service.process must be set before run; closing the reader also closes the process's
        // input stream.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(service.process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Log.i("Tun2SocksVpnService", "tun2socks: " + line);
            }
        } catch (Exception e) {
            // Any exception ends reading with one warning instead of propagating out of the
            // thread.
            Log.w("Tun2SocksVpnService", "tun2socks output ended: " + e.getMessage());
        }
    }
}
