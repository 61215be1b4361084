/*
 * Robolectric tests for MainActivity's main comic list and what surrounds it: the first-start
 * intro, feed order and image choice, load-more paging, the layout toggle, app shortcuts, and the
 * back button including the rating prompt. Each test serves canned RSS through FeedServer and
 * starts the activity with start, which returns once the progress view is gone and the first page
 * is in the list. prefs reads the default preferences when given null, or else the named
 * preference file, and several tests check values the app writes there. setUp clears the
 * first-start flag, and the intro test removes it again to take that path.
 */
package rss.loadingartist.rss;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.paolorotolo.appintro.R.id;

import hotchemi.android.rate.AppRate;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainListTest {
    private static final String FEED = FeedServer.FEED;
    private FeedServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new FeedServer();
        app = RuntimeEnvironment.getApplication();
        // prefs(null) is the default preference file.
        prefs(null).edit().putBoolean("firstStart", false).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SharedPreferences prefs(String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        return name == null ? PreferenceManager.getDefaultSharedPreferences(app) : app.getSharedPreferences(name, 0);
    }

    /** Starts MainActivity and waits until the first feed page is in the list. */
    private MainActivity start(Intent intent) {
        // putIfAbsent keeps any feed body a test set earlier; otherwise ten comics c1..c10 are
        // served.
        server.bodies.putIfAbsent(FEED, FeedServer.comics("c", 10));
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View progress = a.findViewById(R.id.progress);
        // Progress is hidden once the first page reaches the list, so later assertions see loaded
        // data.
        FeedServer.await(() -> progress.getVisibility() == View.GONE);
        return a;
    }

    private static Adapter adapter(MainActivity a) {
        // Cast to the app's Adapter to reach its data list.
        return (Adapter) ((RecyclerView) a.findViewById(R.id.recycleList)).getAdapter();
    }

    /** A page reaches the list on the UI thread only, announced as the range it adds. */
    @Test
    public void firstPageIsAddedOnTheUiThreadAsOneRange() {
        // Held before the activity is built, so its first fetch is queued rather than run.
        List<Runnable> background = FeedServer.holdBackground();
        server.bodies.put(FEED, FeedServer.comics("c", 10));
        Adapter adapter = adapter(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The whole page arrives as one insert of ten rows at position 0, and only after the main
        // looper runs.
        assertEquals(List.of("0+10"), FeedServer.runHeld(background, adapter));
        assertEquals(10, adapter.getItemCount());
    }

    @Test
    public void firstStartOpensIntroOnce() throws Exception {
        // Clearing the default prefs removes firstStart, so this start launches MyIntro.
        prefs(null).edit().clear().commit();
        MainActivity main = start(null);
        FeedServer.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyIntro.class.getName(), intent.getComponent().getClassName());
        MyIntro intro = Robolectric.buildActivity(MyIntro.class, intent).setup().get();
        assertEquals(3, intro.getSlides().size());
        // Two next clicks move past the first two of the three slides, and done on the last one
        // must start MainActivity.
        intro.findViewById(id.next).performClick();
        intro.findViewById(id.next).performClick();
        intro.findViewById(id.done).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        // After the intro has run, a second start must launch nothing. The sleep and the await
        // give any delayed launch time to appear.
        MainActivity later = start(null);
        Thread.sleep(300);
        FeedServer.await(() -> true);
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void listShowsComicsInFeedOrderWithChosenImage() {
        String news = FeedServer.rss("News", "http://www.loadingartist.com/news/");
        // The News item's XML is spliced in right after the channel title, ahead of c1..c8; the
        // list must hold only the eight comics.
        server.bodies.put(FEED, FeedServer.comics("c", 8).replace("Feed</title>",
                news.substring(news.indexOf("Feed</title>"), news.indexOf("</channel>"))));
        // The first pass uses default prefs and expects the full-size image, with the served
        // -150x150 suffix stripped. After imagehighres is set false, the second pass expects the
        // thumbnail URL as served.
        for (String suffix : new String[] {"", "-150x150"}) {
            MainActivity a = start(null);
            Adapter adapter = adapter(a);
            assertEquals(8, adapter.getItemCount());
            for (int i = 0; i < 8; i++) {
                assertEquals("c" + (i + 1), adapter.data.get(i).getName());
                assertEquals("http://img.test/c" + (i + 1) + suffix + ".png", adapter.data.get(i).getImage());
            }
            RecyclerView list = (RecyclerView) a.findViewById(R.id.recycleList);
            assertEquals("c1", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
            // The newest comic title is also saved to TITLE/SAVED_TITLE.
            assertEquals("c1", prefs("TITLE").getString("SAVED_TITLE", null));
            prefs(null).edit().putBoolean("imagehighres", false).commit();
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Page 2 holds p1..p10.
        server.bodies.put(FEED + "?paged=2", FeedServer.comics("p", 10));
        MainActivity a = start(null);
        Adapter adapter = adapter(a);
        assertEquals(10, adapter.getItemCount());
        // Set when an insert at index 10 carries a null item, which is the loading row shown while
        // page 2 is fetched.
        boolean[] loadingRow = {false};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                loadingRow[0] |= start == 10 && adapter.data.get(start) == null;
            }
        });
        ((RecyclerView) a.findViewById(R.id.recycleList)).scrollBy(0, 100000);
        // the loading row is removed on the main thread once page 2 is in
        FeedServer.await(() -> loadingRow[0] && !adapter.data.contains(null));
        assertTrue(server.requests.contains(FEED + "?paged=2"));
        // Once the loading row is gone, the list holds c1..c10 followed by p1..p10.
        assertEquals(20, adapter.getItemCount());
        assertEquals("c10", adapter.data.get(9).getName());
        assertEquals("p1", adapter.data.get(10).getName());
        assertEquals("p10", adapter.data.get(19).getName());
    }

    @Test
    public void layoutItemTogglesGridAndList() {
        MainActivity a = start(null);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recycleList);
        // Grid is the starting layout. Each click of action_settings switches the layout and saves
        // 2 for the list, then 1 for the grid.
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        for (int saved : new int[] {2, 1}) {
            a.findViewById(R.id.action_settings).performClick();
            assertEquals(saved == 1, list.getLayoutManager() instanceof GridLayoutManager);
            assertEquals(saved, prefs("LAYOUT").getInt("SAVED_LAYOUT", 0));
        }
    }

    @Test
    public void shortcutsArePublishedAndOpenTheirScreens() {
        MainActivity a = start(null);
        Set<String> labels = new HashSet<>();
        // Each dynamic shortcut's intent must open MainActivity on the fragment tagged with the
        // shortcut's short label, with the content view hidden.
        for (ShortcutInfo s : a.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            String label = s.getShortLabel().toString();
            labels.add(label);
            MainActivity b = start(s.getIntent());
            assertNotNull(b.getSupportFragmentManager().findFragmentByTag(label));
            assertEquals(View.GONE, b.findViewById(R.id.content).getVisibility());
        }
        // The published shortcuts are exactly Favorites and Random.
        assertEquals(Set.of("Favorites", "Random"), labels);
    }

    @Test
    public void backFinishesOrAsksForRatingOrReturnsToAll() throws Exception {
        // Resets AppRate's static singleton so rate state from earlier tests does not carry into
        // this one.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        MainActivity a = start(null);
        // With the rate prefs at their defaults, back finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // With five launches and an install date eleven days back, back must show AppRate's dialog
        // instead of finishing.
        prefs("android_rate_pref_file").edit().putInt("android_rate_launch_times", 5)
                .putLong("android_rate_install_date", System.currentTimeMillis() - 11 * 86400000L).commit();
        MainActivity b = start(null);
        b.onBackPressed();
        assertFalse(b.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Started from either shortcut, back removes the shortcut's fragment and returns to the
        // All list with content visible, instead of finishing.
        for (String extra : new String[] {"Appshortcutsrandom", "Appshortcutsfavorites"}) {
            MainActivity c = start(new Intent(app, MainActivity.class).putExtra(extra, true));
            c.onBackPressed();
            FeedServer.await(() -> c.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f != null));
            assertFalse(c.isFinishing());
            assertEquals("All", c.getSupportActionBar().getTitle());
            assertEquals(View.VISIBLE, c.findViewById(R.id.content).getVisibility());
        }
    }
}
