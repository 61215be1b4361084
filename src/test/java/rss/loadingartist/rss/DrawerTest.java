/*
 * Drives MainActivity's drawer under Robolectric by selecting drawer identifiers and reading the
 * intent each selection starts. With no Custom Tabs browser installed, the three links must open
 * as plain view intents with no package. Once a browser offering a Custom Tabs service is
 * installed, they must be pinned to that browser and carry a session extra. The tests also check
 * that the feedback mail carries app and device details, and that the support and about screens
 * start and work.
 */
package rss.loadingartist.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.MailTo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private FeedServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new FeedServer();
        // The firstStart flag is stored as false before the activity is built, so MainActivity
        // finds it already set when it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("firstStart", false).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent click(int identifier) {
        // getNextStartedActivity pops the oldest started intent, or returns null when nothing was
        // started. Reading it right after each selection keeps each click's intent apart from the
        // next.
        activity.result.setSelection(identifier, true);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void linksOpenInCustomTabOrBrowser() {
        // The identifiers and the URLs pair up by index.
        int[] items = {5, 2000, 3000};
        String[] urls = {"https://www.patreon.com/LoadingArtist?ty=h", "http://loadingartist.spreadshirt.com/shop/designs", "http://loadingartist.spreadshirt.co.uk/shop/designs"};
        for (int i = 0; i < 3; i++) {
            Intent intent = click(items[i]);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
            // No installed browser offers Custom Tabs yet, so the fallback sends the link without
            // a package and any browser may handle it.
            assertNull(intent.getPackage());
        }
        // Installs a browser activity that handles http view intents, plus a service in the same
        // package with the Custom Tabs service action. CustomTabsClient.getPackageName looks for
        // this pair when choosing a package.
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("http");
        view.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, view);
        ComponentName tabs = new ComponentName("org.browser", "org.browser.Tabs");
        pm.addServiceIfNotPresent(tabs);
        pm.addIntentFilterForService(tabs, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        for (int i = 0; i < 3; i++) {
            Intent intent = click(items[i]);
            assertEquals(urls[i], intent.getDataString());
            // openCustomTab now sets the browser's package on the intent, and the launched
            // CustomTabsIntent carries the session extra.
            assertEquals("org.browser", intent.getPackage());
            assertTrue(intent.hasExtra("android.support.customtabs.extra.SESSION"));
        }
    }

    @Test
    public void feedbackMailCarriesAppAndDevice() {
        // The sendto URI is parsed with MailTo to read back the address, subject and body. The
        // body must name the app package, version, device model and OS release, and the test
        // checks that each of the first three ends in a semicolon.
        Intent intent = click(7);
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        MailTo mail = MailTo.parse(intent.getDataString());
        assertEquals("feedback@mail.example", mail.getTo());
        assertEquals("Feedback", mail.getSubject());
        String body = mail.getBody();
        assertTrue(body, body.contains("App : rss.loadingartist.rss;") && body.contains("Version: 1;")
                && body.contains("Device: " + Build.MODEL + ";") && body.contains("OS: " + Build.VERSION.RELEASE));
    }

    @Test
    public void supportShowsAdAndAboutShowsVersion() {
        Intent intent = click(6);
        assertEquals(SupportActivity.class.getName(), intent.getComponent().getClassName());
        // The intent that was started is replayed into a real SupportActivity so that its button
        // runs showAd. The only sign that an ad was requested is the ad library's log line
        // starting with showAd.
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class, intent).setup().get();
        support.findViewById(R.id.showad).performClick();
        assertTrue(ShadowLog.getLogsForTag("AdBuddiz").stream().anyMatch(l -> l.msg.startsWith("showAd")));

        intent = click(8);
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        FeedbackActivity about = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        // FeedbackActivity puts "Version " before versionName, which is 1.0 in the build under
        // test.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        // The app name is read from the first child of the version view's parent, so the test
        // depends on that layout order.
        TextView name = (TextView) ((ViewGroup) about.findViewById(R.id.version).getParent()).getChildAt(0);
        assertEquals(about.getString(R.string.app_name), name.getText().toString());
    }
}
