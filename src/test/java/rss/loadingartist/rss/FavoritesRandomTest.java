/*
 * Robolectric tests for the Favorites and Random screens of MainActivity, fed by a FeedServer that
 * serves fixed RSS pages on loopback. Each test builds MainActivity against canned feed bodies and
 * switches screens with the drawer selection. It then lets the main looper run through frames or
 * FeedServer.await before reading the RecyclerView of the fragment found by its tag. Favorites are
 * made by starring comics in FullImageActivity, and each test checks them both in the list adapter
 * and in the rows MySQLHelperAdapter reads back from storage.
 */
package rss.loadingartist.rss;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavoritesRandomTest {
    /**
     * A fresh server per test: its bodies map decides each URL's response, and its requests list
     * records what the app fetched.
     */
    private FeedServer server;

    @Before
    public void setUp() throws Exception {
        server = new FeedServer();
        // Written with commit, which is synchronous, so the flag is stored before any activity is
        // built; with firstStart false MainActivity does not launch the intro.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("firstStart", false).commit();
    }

    @After
    public void tearDown() {
        // Stopping also clears the http proxy properties that route the app's requests to this
        // server.
        server.stop();
    }

    static void frames() {
        // Moves the paused main looper's clock on by 400 ms and runs the posted and delayed work
        // that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static RecyclerView list(MainActivity a, String tag) {
        // Throws NullPointerException if no fragment has that tag or its view is not created yet.
        return (RecyclerView) a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recycleList);
    }

    static String name(RecyclerView list, int pos) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so pos
        // must be on screen after frames().
        return ((TextView) list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.text)).getText().toString();
    }

    static FullImageActivity open(MainActivity a, RecyclerView list, int pos) {
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        // The click does not launch anything in Robolectric; the started Intent is taken from the
        // shadow and built into the pager by hand through setup (create, start, resume).
        Intent i = shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity(FullImageActivity.class, i).setup().get();
    }

    @Test
    public void favoritesListSwipeOpenAndUnstar() {
        // Ten comics, c1..c10, for the main feed.
        server.bodies.put(FeedServer.FEED, FeedServer.comics("c", 10));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        RecyclerView feed = (RecyclerView) activity.findViewById(R.id.recycleList);
        // Waits until the background fetch has delivered all ten rows to the list.
        FeedServer.await(() -> feed.getAdapter().getItemCount() == 10);
        frames();
        // The pager opens on c1. Starring it, moving to item 1 (c2) and starring again saves c1
        // and c2 as favorites.
        FullImageActivity pager = open(activity, feed, 0);
        shadowOf(pager).clickMenuItem(R.id.action_favorite);
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(pager).clickMenuItem(R.id.action_favorite);

        // Drawer selection 3 shows the fragment tagged Favorites, which is looked up below.
        activity.result.setSelection(3, true);
        frames();
        RecyclerView favs = list(activity, "Favorites");
        // The adapter is set only once the favorites have loaded, so the count is read after it
        // exists.
        FeedServer.await(() -> favs.getAdapter() != null);
        frames();
        assertEquals(2, favs.getAdapter().getItemCount());
        assertEquals("c1", name(favs, 0));
        assertEquals("c2", name(favs, 1));

        // A left swipe through TouchHelper deletes the first favorite (c1) from both the adapter
        // and the database.
        new TouchHelper((AdapterFavorites) favs.getAdapter()).onSwiped(favs.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        frames();
        assertEquals(1, favs.getAdapter().getItemCount());
        // A new MySQLHelperAdapter reads the stored rows, so this checks the database rather than
        // the adapter.
        assertEquals("c2", new MySQLHelperAdapter(activity).GetAllData().get(0).getName());
        assertEquals(1, new MySQLHelperAdapter(activity).GetAllData().size());

        // Opening from the favorites list puts the favorites extra on the intent and shows c2, now
        // the only favorite.
        FullImageActivity favPager = open(activity, favs, 0);
        assertTrue(favPager.getIntent().getBooleanExtra("favorites", false));
        assertEquals("c2", favPager.getSupportActionBar().getTitle());
        // The last favorite is unstarred while main is paused. The empty list and visible imagefav
        // checked below are what main shows once it has resumed.
        main.pause();
        shadowOf(favPager).clickMenuItem(R.id.action_favorite);
        main.resume();
        frames();
        assertEquals(0, favs.getAdapter().getItemCount());
        assertEquals(0, new MySQLHelperAdapter(activity).GetAllData().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imagefav).getVisibility());
    }

    @Test
    public void favoritesShortcutWithNoneSavedShowsEmptyView() {
        // The Appshortcutsfavorites extra opens MainActivity straight on Favorites; with nothing
        // stored, the empty view shows and both the list and the progress view are gone.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Appshortcutsfavorites", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        frames();
        View fav = activity.getSupportFragmentManager().findFragmentByTag("Favorites").getView();
        assertEquals(View.VISIBLE, fav.findViewById(R.id.imagefav).getVisibility());
        assertEquals(View.GONE, fav.findViewById(R.id.recycleList).getVisibility());
        assertEquals(View.GONE, fav.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void randomListsAPageAndLoadsTheNextOnScroll() {
        // Each of pages 1..20 holds comics p<page>x1..p<page>x10, so the name of the first row
        // shows which page the Random screen chose.
        server.bodies.put(FeedServer.FEED, FeedServer.comics("m", 10));
        for (int p = 1; p <= 20; p++)
            server.bodies.put(FeedServer.FEED + "?paged=" + p, FeedServer.comics("p" + p + "x", 10));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.result.setSelection(2, true);
        frames();
        RecyclerView random = list(activity, "Random");
        FeedServer.await(() -> random.getAdapter().getItemCount() == 10);
        frames();
        // The first paged request is the random page, and its number follows the '='. For example,
        // …?paged=7 gives 7, and row 0 must then read p7x1.
        String url = server.requests.stream().filter(u -> u.contains("paged")).findFirst().get();
        int page = Integer.parseInt(url.substring(url.indexOf('=') + 1));
        assertTrue(page >= 1 && page <= 19);
        assertEquals("p" + page + "x1", name(random, 0));

        // Scrolling far past the end starts load-more, which must request page+1 and append its
        // ten comics from index 10.
        random.scrollBy(0, 100000);
        frames();
        FeedServer.await(() -> random.getAdapter().getItemCount() == 20);
        assertTrue(server.requests.contains(FeedServer.FEED + "?paged=" + (page + 1)));
        assertEquals("p" + (page + 1) + "x1", ((Adapter) random.getAdapter()).data.get(10).getName());
    }

    /** A random page reaches the list on the UI thread only, announced as the range it adds. */
    @Test
    public void randomPageIsAddedOnTheUiThreadAsOneRange() {
        for (int p = 1; p <= 20; p++)
            server.bodies.put(FeedServer.FEED + "?paged=" + p, FeedServer.comics("p" + p + "x", 10));
        // The fetch is queued instead of run, so runHeld can check that the list stays untouched
        // until the main looper runs.
        List<Runnable> background = FeedServer.holdBackground();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.result.setSelection(2, true);
        frames();
        Adapter adapter = (Adapter) list(activity, "Random").getAdapter();
        // The page is announced as a single insert of ten rows at position 0.
        assertEquals(List.of("0+10"), FeedServer.runHeld(background, adapter));
        assertEquals(10, adapter.getItemCount());
    }

    @Test
    public void drawerKeepsOnlyOneOfRandomAndFavorites() {
        // The main feed gets a body so the All screen can load; only the Random and Favorites
        // fragments are checked here.
        server.bodies.put(FeedServer.FEED, FeedServer.comics("m", 10));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        activity.result.setSelection(2, true);
        frames();
        activity.result.setSelection(3, true);
        frames();
        // Selecting Favorites after Random removes the Random fragment, and selecting Random again
        // removes Favorites.
        assertNull(fm.findFragmentByTag("Random"));
        assertNotNull(fm.findFragmentByTag("Favorites"));
        activity.result.setSelection(2, true);
        frames();
        assertNull(fm.findFragmentByTag("Favorites"));
        assertNotNull(fm.findFragmentByTag("Random"));
    }
}
