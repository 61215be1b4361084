/*
 * Handles dismissal of the new-comic notification, whose delete intent carries the action
 * "notification_cancelled". If SAVED_NEWTITLE, written by NotificationService, differs from
 * SAVED_TITLE when case is ignored, it starts SaveTitleService.
 */
package rss.loadingartist.rss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
  @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences PrefTitle = context.getSharedPreferences("TITLE", Context.MODE_PRIVATE);
        String saved_title= PrefTitle.getString("SAVED_TITLE", "");
        String saved_newtitle= PrefTitle.getString("SAVED_NEWTITLE", "");
        if (intent.getAction().equals("notification_cancelled")) {
            if(!saved_newtitle.equalsIgnoreCase(saved_title)) {
                Intent serviceIntent = new Intent(context, SaveTitleService.class);
                context.startService(serviceIntent);
            }
        }
    }
}
