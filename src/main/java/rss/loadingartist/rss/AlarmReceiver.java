/*
 * When it receives a broadcast, starts NotificationService, but only if the default shared
 * preference "notif" is true; when the preference is unset it counts as false.
 */
package rss.loadingartist.rss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean bAppUpdates = sharedPref.getBoolean("notif", false);
        if (bAppUpdates)
            context.startService(new Intent(context, NotificationService.class));
    }
}
