/*
 * Checks the comic RSS feed in the background and posts a notification when the newest comic title
 * differs from the one last saved. onStartCommand launches an AsyncTask that downloads and parses
 * the feed with EarlParser, picks the first item whose link contains "comic", and compares its
 * title, ignoring case, with SAVED_TITLE in the "TITLE" preferences. A new title leads to
 * startNotification, which stores it as SAVED_NEWTITLE and attaches a delete intent for
 * NotificationBroadcastReceiver; every other outcome stops the service. The fields title, link and
 * firstTitle are written on the background thread, and firstTitle is read on the main thread after
 * onPostExecute.
 */
package rss.loadingartist.rss;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.evbetra.earl.EarlParser;
import com.evbetra.earl.Feed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.DataFormatException;

import org.xmlpull.v1.XmlPullParserException;

public class NotificationService extends Service
{
    String feedUrl = "http://www.loadingartist.com/feed/";
    private String title;
    private String link;
    private String firstTitle;

    @Override
    @Nullable
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        getData();
        // START_NOT_STICKY means the system does not restart this service by itself if the process
        // is killed mid-check.
        return START_NOT_STICKY;
    }

    private void startNotification()
    {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.putExtra("Notification", true);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 0 and refreshes its extras,
        // so a tap opens MainActivity with Notification set to true.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder noti = new NotificationCompat.Builder(this)
                .setTicker("New Comic avaliable")
                .setContentTitle("New comic avaliable")
                .setContentText(firstTitle)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(getDeleteIntent())
                .setSmallIcon(R.drawable.notificationiconsmall)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

                .extend(new NotificationCompat.WearableExtender()
                        .setBackground(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.catdesign)));

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A fixed id means each new notification replaces the previous one instead of adding
        // another.
        final int SIMPLE_NOTIFICATION_ID = 555;
        Notification notification = noti.build();
        nm.notify(SIMPLE_NOTIFICATION_ID, notification);
        // Only SAVED_NEWTITLE is written here and SAVED_TITLE is left as it is;
        // NotificationBroadcastReceiver compares the two when the notification is dismissed.
        SaveNewTitle(firstTitle);
        stopSelf();
    }

    private PendingIntent getDeleteIntent()

    {
        Intent intent = new Intent(this, NotificationBroadcastReceiver.class);
        intent.setAction("notification_cancelled");
        // FLAG_CANCEL_CURRENT replaces any earlier delete PendingIntent with request code 0 for
        // this receiver and action.
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private void getData()
    {
        JsoupAsyncTask jsoupAsyncTask = new JsoupAsyncTask();
        jsoupAsyncTask.execute();
    }

    /**
     * status: 0 means the fetch did not open, 1 means no comic item was processed, 2 means same
     * title, 3 means new title. titleState changes from 1 to 2 after the first matching item, so
     * later items are ignored.
     */
    private class JsoupAsyncTask extends AsyncTask<Void, Void, Void>
    {

        private int titleState;
        private int status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {


            URL url = null;
            InputStream inputStream = null;
            // If opening the connection throws IOException, inputStream stays null, parsing is
            // skipped and status stays 0.
            try {
                url = new URL(feedUrl);
                inputStream = url.openConnection().getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Feed feed = null;
            if (inputStream != null) {
                try {
                    // If parsing throws, the error is logged and feed stays null; in the loop
                    // below, feed.getItems() then throws a NullPointerException that is caught,
                    // and status ends as 1.
                    feed = EarlParser.parseOrThrow(inputStream, 0);
                    Log.i("BRANE","Processing feed: " + feed.getTitle()+ feedUrl);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (DataFormatException e) {
                    e.printStackTrace();
                }
                try {
                    // This close sits outside the parse try, so it runs whether or not parsing
                    // succeeded.
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try
                {
                    status = 1;
                    titleState = 1;
                    // Example: items linked a/blog, b/comic/x titled "X", and c/comic/y. The blog
                    // item is skipped, "X" is compared with the saved title, and the c item is
                    // ignored because titleState is now 2.
                    for (com.evbetra.earl.Item item : feed.getItems())
                    {
                        title = item.getTitle();
                        link = item.getLink();
                        if (link.contains("comic") && titleState == 1)
                        {
                            // This check and the next are complementary, so exactly one runs for
                            // the first matching item; each call to getSavedTitle reads
                            // preferences again.
                            if (title.equalsIgnoreCase(getSavedTitle()))
                            {
                                Log.i("TITLE", "TITLE IS SAME "+title+" "+getSavedTitle());
                                status = 2;
                                titleState = 2;
                                firstTitle = title;
                            }
                            if (!title.equalsIgnoreCase(getSavedTitle()))
                            {
                                Log.i("TITLE", "TITLE IS NOT SAME "+title+" "+getSavedTitle());
                                status = 3;
                                titleState = 2;
                                firstTitle = title;
                            }
                        }
                    }
                } catch (Exception ignored) {}
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // A failed fetch (status 0 or 1) stops the service like an unchanged title (2).
            if (status < 3)
            {
                stopSelf();
            }
            else if (status == 3)
            {
                startNotification();
            }
        }
    }
    /**
     * Reads SAVED_TITLE from the private "TITLE" preferences; SaveNewTitle writes only the
     * separate key SAVED_NEWTITLE.
     */
    private String getSavedTitle()
    {

        Context context = getApplicationContext();
        SharedPreferences PrefTitle = context.getSharedPreferences("TITLE", Context.MODE_PRIVATE);
        String saved_title= PrefTitle.getString("SAVED_TITLE", "");
        Log.i("TITLE", "SAVED TITLE IS "+saved_title);
       return saved_title;
    }
    private void SaveNewTitle(String newTitle)
    {
        Context context = getApplicationContext();
        SharedPreferences PrefTitle = context.getSharedPreferences("TITLE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = PrefTitle.edit();
        editor.putString("SAVED_NEWTITLE", newTitle);
        // commit writes synchronously before it returns, so the new title is stored by the time
        // stopSelf runs.
        editor.commit();
    }

}
