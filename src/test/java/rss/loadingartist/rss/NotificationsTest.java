/*
 * Robolectric tests for the new-comic notification path. They cover the Settings preferences, the
 * repeating alarm MainActivity schedules on resume, and AlarmReceiver starting
 * NotificationService. They also cover the notification posted when the feed's newest comic
 * differs from the saved title, and the boot and connectivity broadcasts. The components pass
 * state through shared preferences: notif and RefreshTime in the default file, plus the TITLE,
 * ALARM, ALARM_TIME and REFRESH files. So each test writes preferences first and then drives a
 * component. The shadow alarm and notification managers expose what was scheduled and posted.
 */
package rss.loadingartist.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private FeedServer server;
    private Application app;
    private SharedPreferences prefs;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notes;

    @Before
    public void setUp() throws Exception {
        server = new FeedServer();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("firstStart", false).commit();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int refreshRequest() {
        // Reads REFRESH/SAVED_REFRESH and gives 1 when nothing is stored.
        return app.getSharedPreferences("REFRESH", 0).getInt("SAVED_REFRESH", 1);
    }

    private String title(String key) {
        return app.getSharedPreferences("TITLE", 0).getString(key, null);
    }

    /** Starts NotificationService the way AlarmReceiver does and waits until it stops itself. */
    private void runService(Intent intent) {
        // Checks that the intent targets NotificationService before the service is built with it.
        assertEquals(NotificationService.class.getName(), intent.getComponent().getClassName());
        // Runs create and then one startCommand with start id 1. The await idles the main looper
        // until the service calls stopSelf.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        FeedServer.await(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void settingsOpenFromDrawerAndStoreChanges() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drawer selection 4 starts the Settings activity instead of swapping a fragment.
        main.result.setSelection(4, true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
        Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
        assertEquals(3, settings.getPreferenceScreen().getPreferenceCount());
        ((CheckBoxPreference) settings.findPreference("notif")).setChecked(true);
        assertTrue(prefs.getBoolean("notif", false));
        assertEquals(1, refreshRequest());
        ((CheckBoxPreference) settings.findPreference("imagehighres")).setChecked(false);
        assertTrue(!prefs.getBoolean("imagehighres", true));
        ((ListPreference) settings.findPreference("RefreshTime")).setValue("12");
        assertEquals("12", prefs.getString("RefreshTime", null));
        assertEquals(5, refreshRequest());
    }

    @Test
    public void resumeSchedulesAndCancelsTheAlarm() {
        // notif is on with RefreshTime 3, written before the activity is built, so resuming it
        // schedules the alarm.
        prefs.edit().putBoolean("notif", true).putString("RefreshTime", "3").commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, alarms.getScheduledAlarms().size());
        // One RTC_WAKEUP alarm with the inexact window, repeating every three hours and firing
        // AlarmReceiver.
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(ShadowAlarmManager.WINDOW_HEURISTIC, alarm.getWindowLengthMs());
        assertEquals(3 * AlarmManager.INTERVAL_HOUR, alarm.interval);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // The first trigger falls at 10:30 local time, later than now by at most a day and an
        // hour, and is saved to ALARM_TIME.
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY + AlarmManager.INTERVAL_HOUR);
        assertEquals(alarm.triggerAtTime, app.getSharedPreferences("ALARM_TIME", 0).getLong("SAVED_ALARM_TIME", 0));
        // SAVEDALARM reads 2 after scheduling and 3 after cancelling.
        assertEquals(2, app.getSharedPreferences("ALARM", 0).getInt("SAVEDALARM", 0));

        prefs.edit().putBoolean("notif", false).commit();
        // Turning notif off and cycling pause and resume cancels the alarm.
        main.pause().resume();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(3, app.getSharedPreferences("ALARM", 0).getInt("SAVEDALARM", 0));

        prefs.edit().putBoolean("notif", true).commit();
        main.pause().resume();
        // RefreshTime is changed to 12 in Settings, and Settings is paused. Main is then resumed
        // again, which reschedules the alarm at a 12-hour interval while SAVED_REFRESH reads 1.
        ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class).setup();
        ((ListPreference) settings.get().findPreference("RefreshTime")).setValue("12");
        settings.pause();
        main.pause().resume();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(12 * AlarmManager.INTERVAL_HOUR, alarms.peekNextScheduledAlarm().interval);
        assertEquals(1, refreshRequest());
    }

    @Test
    public void alarmStartsServiceThatNotifiesOnlyOfANewComic() {
        prefs.edit().putBoolean("notif", true).commit();
        // The saved title equals One, the feed's newest comic, so the first run posts nothing. The
        // News item ahead of it is not taken as a comic.
        app.getSharedPreferences("TITLE", 0).edit().putString("SAVED_TITLE", "One").commit();
        server.bodies.put(FeedServer.FEED, FeedServer.rss("News", "http://www.loadingartist.com/news", "One", "http://www.loadingartist.com/comic/one"));
        // The broadcast reaches AlarmReceiver when the main looper idles, and the service it
        // starts is taken from the shadow application.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        runService(shadowOf(app).getNextStartedService());
        assertEquals(0, notes.size());

        // Now Two is the newest comic, so notification 555 shows Two. SAVED_NEWTITLE becomes Two
        // and SAVED_TITLE stays One.
        server.bodies.put(FeedServer.FEED, FeedServer.rss("News", "http://www.loadingartist.com/news", "Two", "http://www.loadingartist.com/comic/two", "One", "http://www.loadingartist.com/comic/one"));
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        runService(shadowOf(app).getNextStartedService());
        Notification n = notes.getNotification(555);
        assertEquals("Two", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Two", title("SAVED_NEWTITLE"));
        assertEquals("One", title("SAVED_TITLE"));

        // With notif off, the receiver starts no service.
        prefs.edit().putBoolean("notif", false).commit();
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void notificationOpensAppAndDismissalSavesTitle() throws Exception {
        // No title is saved, so the single comic New1 is reported.
        server.bodies.put(FeedServer.FEED, FeedServer.comics("New", 1));
        runService(new Intent(app, NotificationService.class));
        Notification n = notes.getNotification(555);

        // Dismissing fires deleteIntent, which starts SaveTitleService; running that service
        // stores New1 as SAVED_TITLE.
        n.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent save = shadowOf(app).getNextStartedService();
        assertEquals(SaveTitleService.class.getName(), save.getComponent().getClassName());
        Robolectric.buildService(SaveTitleService.class, save).create().startCommand(0, 1);
        assertEquals("New1", title("SAVED_TITLE"));

        // Tapping opens MainActivity with the Notification extra, and starting it clears the
        // posted notification.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("Notification", false));
        Robolectric.buildActivity(MainActivity.class, open).setup();
        assertEquals(0, notes.size());
    }

    @Test
    public void bootRestoresAlarmAndNetworkStartsService() {
        // notif is unset here, so boot schedules nothing and a connectivity change starts no
        // service.
        prefs.edit().putString("RefreshTime", "3").commit();
        app.getSharedPreferences("ALARM_TIME", 0).edit().putLong("SAVED_ALARM_TIME", 123456789L).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, alarms.getScheduledAlarms().size());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // With notif on, boot recreates the alarm at the stored ALARM_TIME with the RefreshTime
        // interval, rather than at a newly computed time.
        prefs.edit().putBoolean("notif", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(123456789L, alarm.triggerAtTime);
        assertEquals(3 * AlarmManager.INTERVAL_HOUR, alarm.interval);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Robolectric's default network reports connected, so the connectivity broadcast must
        // start NotificationService.
        assertTrue(((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().isConnected());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
