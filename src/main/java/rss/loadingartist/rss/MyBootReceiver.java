/*
 * When this receiver fires and the "notif" preference is on, it re-arms a repeating alarm that
 * broadcasts to AlarmReceiver. The first trigger is the time saved under SAVED_ALARM_TIME (default
 * 1), and the interval is RefreshTime hours (default "6").
 */
package rss.loadingartist.rss;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyBootReceiver  extends BroadcastReceiver {


    static final int RQS_1 = 1;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        long time= context.getSharedPreferences("ALARM_TIME", Context.MODE_PRIVATE).getLong("SAVED_ALARM_TIME", 1);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String number = sharedPrefs.getString("RefreshTime", "6");
        boolean bAppUpdates = sharedPrefs.getBoolean("notif", false);
        if (bAppUpdates) {
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);

            // Request code RQS_1 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for
            // this request code and intent before the new one is made.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, RQS_1,
                    alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

            // For example, RefreshTime "6" gives INTERVAL_HOUR * 6, about six hours. A non-numeric
            // value makes parseInt throw NumberFormatException. RTC_WAKEUP wakes the device at the
            // saved wall-clock time.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time,
                    AlarmManager.INTERVAL_HOUR * Integer.parseInt(number), pendingIntent);

        }
    }
}
