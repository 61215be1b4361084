/*
 * Starts NotificationService to check the feed when a broadcast arrives while the active network
 * is connected and the "notif" preference is on. The received flag limits this to one start per
 * receiver instance. It is set only after a start, so broadcasts that come while offline or with
 * notifications off leave it false.
 */
package rss.loadingartist.rss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private boolean received = false;
    @Override
    public void onReceive(final Context context, final Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean bAppUpdates = sharedPrefs.getBoolean("notif", false);

        // getActiveNetworkInfo returns null when no network is active, so the null check comes
        // first.
        if (activeNetwork != null && activeNetwork.isConnected() && !received) {

            if(bAppUpdates)
            {
                Intent serviceIntent = new Intent(context, NotificationService.class);
                context.startService(serviceIntent);
                received = true;
            }
        }
    }
}
