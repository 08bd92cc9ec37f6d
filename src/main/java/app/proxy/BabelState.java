/*
 * Holds one process-wide proxy state in INSTANCE: the Babel client, a lazily created speed tester,
 * the last config, a running flag and the SOCKS port. The task classes read and write these public
 * fields directly.
 */
package app.proxy;

import android.util.Log;

import babel.BabelClient;
import babel.SpeedTester;

public final class BabelState {
   public static final BabelState INSTANCE = new BabelState();
   public BabelClient client;
   public SpeedTester speedTester;
   public String config;
   public boolean running;
   public int socksPort;

   /**
    * Stop failures are only logged; the fields are reset either way, so afterwards running is
    * false and socksPort is 0. config and speedTester are kept.
    */
   public static final void stopClient(BabelState state) {
      try {
         BabelClient client = state.client;
         if (client != null) {
            client.stop();
         }
      } catch (Exception e) {
         Log.w("BabelManager", "Error stopping client: " + e.getMessage());
      }

      state.client = null;
      state.running = false;
      state.socksPort = 0;
   }

   public final String getServerAddress() {
      // Stays empty when there is no client, the client reports null, or the call throws.
      String address = "";
      try {
         BabelClient client = this.client;
         if (client != null) {
            String serverAddress = client.getServerAddress();
            if (serverAddress != null) {
               address = serverAddress;
            }
         }
      } catch (Exception e) {
         Log.w("BabelManager", "Failed to get server address: " + e.getMessage());
      }
      return address;
   }
}
