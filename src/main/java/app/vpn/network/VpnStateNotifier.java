/*
 * Keeps VPN connection state in static fields shared by all callers. The setConnected and
 * updateStatus methods change that state and then call publishStatus. publishStatus rewrites the
 * derived status keys and passes a copy of the status map to eventSink when one is set.
 */
package app.vpn.network;

import android.util.Log;

import app.proxy.rpc.StatusCallback;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class VpnStateNotifier {
  public static volatile boolean connected;
  /**
   * Wall-clock milliseconds at which the connection started, or 0 when not connected.
   */
  public static volatile long connectedSince;
  public static StatusCallback eventSink;
  public static volatile LinkedHashMap status = new LinkedHashMap();

  public static void setConnected(boolean isConnected) {
    connected = isConnected;
    if (isConnected) {
      connectedSince = System.currentTimeMillis();
      Log.i("VPNStatusManager", "VPN status set to connected");
    } else {
      connectedSince = 0L;
      // Drops every key added by updateStatus. publishStatus then adds its four keys back.
      status.clear();
      Log.i("VPNStatusManager", "VPN status set to disconnected");
    }
    publishStatus();
  }

  public static void updateStatus(Map map) {
    status.putAll(map);
    if (map.containsKey("isConnected")) {
      Object obj = map.get("isConnected");
      Boolean value = obj instanceof Boolean ? (Boolean) obj : null;
      // A missing, null or non-Boolean value counts as disconnected.
      connected = value != null ? value.booleanValue() : false;
      // Keeps an earlier start time, so repeated connected updates do not reset the elapsed time.
      if (connected && connectedSince == 0L) {
        connectedSince = System.currentTimeMillis();
      } else if (!connected) {
        connectedSince = 0L;
      }
    }
    Log.d("VPNStatusManager", "Status updated: " + status);
    publishStatus();
  }

  public static void publishStatus() {
    // Whole seconds since connecting: for example, a connection started 12500 ms ago gives 12.
    long currentTime = connected && connectedSince > 0L ? (System.currentTimeMillis() - connectedSince) / 1000 : 0L;
    status.put("isConnected", connected);
    status.put("connectionTime", (int)currentTime);
    status.put("bytesReceived", (int)(0L));
    status.put("bytesSent", (int)(0L));
    StatusCallback callback = eventSink;
    if (callback != null) {
      // Hand the callback a copy of the current status.
      LinkedHashMap current = status;
      int size = current.size();
      Map snapshot;
      if (size == 0) {
        snapshot = Collections.emptyMap();
      } else if (size == 1) {
        Map.Entry entry = (Map.Entry) current.entrySet().iterator().next();
        snapshot = Collections.singletonMap(entry.getKey(), entry.getValue());
      } else {
        snapshot = new LinkedHashMap(current);
      }
      callback.invoke(snapshot);
    }
  }

}
