/*
 * Static helpers for Android notification setup and for starting the VPN foreground service.
 * createNotificationChannel and createNotificationBuilder use the same channel id "VPN_CHANNEL",
 * so the two strings must stay equal. A notification built on that id shows only after a channel
 * with the same id is registered.
 */
package app.proxy.rpc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import a0.r_2;

import org.ralrolix.mobile.vpn.MainActivity;
import org.ralrolix.mobile.vpn.vpn.Tun2SocksVpnService;

public abstract class VpnNotifications {

    public static NotificationChannel createNotificationChannel() {
        // IMPORTANCE_LOW lets the notification show without making a sound.
        return new NotificationChannel(
                "VPN_CHANNEL",
                "VPN Service",
                NotificationManager.IMPORTANCE_LOW);
    }

    public static void setChannelDescription(NotificationChannel channel) {
        channel.setDescription("Meme VPN Service");
    }

    public static void disableBadge(NotificationChannel channel) {
        // Stops the launcher icon from showing a badge for this channel's notifications.
        channel.setShowBadge(false);
    }

    public static Notification.Builder createNotificationBuilder(Tun2SocksVpnService service) {
        return new Notification.Builder(service, "VPN_CHANNEL");
    }

    public static void doNothing() { }

    public static void enableAutofill(r_2 view) {
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    public static void startVpnForegroundService(MainActivity activity, Intent intent) {
        // The started service must call startForeground within the system's time limit, or the
        // system stops it with an error.
        activity.startForegroundService(intent);
    }
}
