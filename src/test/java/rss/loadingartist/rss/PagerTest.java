/*
 * Robolectric tests for FullImageActivity, the pager opened from a list row. They cover its
 * position and title, load-more while paging, starring favorites, removal in favorites mode,
 * download with the storage permission, sharing through a FileProvider, and the floating button
 * that opens ViewActivity. setUp serves twenty comics, c1..c20, as the first feed page, and open
 * builds MainActivity, waits for those comics and clicks a row. click binds a view holder for any
 * row without scrolling, so the list's own load-more is not set off. started builds the pager from
 * the intent the click fired and idles the main looper once.
 */
package rss.loadingartist.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HexFormat;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {
    private static final String PAGE2 = FeedServer.FEED + "?paged=2";
    private FeedServer server;
    /**
     * The application context, shared by the database helpers and the preference files the tests
     * read.
     */
    private Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new FeedServer();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstStart", false).commit();
        server.bodies.put(FeedServer.FEED, FeedServer.comics("c", 20));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts MainActivity on a page of 20 comics, clicks row `row` and opens the pager with the intent it starts. */
    private FullImageActivity open(int row) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycleList);
        // Waits for the full first page before any row is clicked.
        FeedServer.await(() -> list.getAdapter().getItemCount() == 20);
        return click(main, list, row);
    }

    /** Clicks a row that the list's Adapter builds for `row` (no scrolling, so no load-more). */
    private static FullImageActivity click(MainActivity main, RecyclerView list, int row) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The adapter's own create and bind give the row the same click handling as a laid-out
        // row, although the holder is never attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(row));
        adapter.bindViewHolder(holder, row);
        return started(main, holder.itemView);
    }

    private static FullImageActivity started(MainActivity main, View row) {
        row.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        FullImageActivity a = Robolectric.buildActivity(FullImageActivity.class, intent).setup().get();
        // Lets the pager's posted setup work run before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String title(FullImageActivity a) {
        return ((Toolbar) a.findViewById(R.id.toolbarwebview)).getTitle().toString();
    }

    private static ViewPager pager(FullImageActivity a) {
        return (ViewPager) a.findViewById(R.id.pager);
    }

    private static int icon(FullImageActivity a) {
        MenuItem star = ((Toolbar) a.findViewById(R.id.toolbarwebview)).getMenu().findItem(R.id.action_favorite);
        // The resource the star icon was made from, which tells the filled star from the outline
        // one.
        return shadowOf(star.getIcon()).getCreatedFromResId();
    }

    @Test
    public void rowOpensPagerAtComicAndSwipingNearTheEndFetchesNextPage() {
        // Page 2 holds five comics, d1..d5.
        server.bodies.put(PAGE2, FeedServer.comics("d", 5));
        FullImageActivity a = open(1);
        ViewPager pager = pager(a);
        // Row 1 opens the pager at item 1, titled c2.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("c2", title(a));
        // Item 17 is near the end of the 20 loaded, which fetches page 2 and grows the pager to 25
        // with d1 at index 20.
        pager.setCurrentItem(17);
        assertEquals("c18", title(a));
        FeedServer.await(() -> pager.getAdapter().getCount() == 25);
        assertEquals("d1", ((FunPagerAdapter) pager.getAdapter()).getName(20));
        assertTrue(server.requests.contains(PAGE2));
    }

    /** A first comic without a title opens on its own page; there is no entry before it to fall back to. */
    @Test
    public void firstComicWithoutTitleOpens() {
        // c1's title tag is dropped, and the pager must still give c1's image and link at index 0.
        server.bodies.put(FeedServer.FEED, FeedServer.comics("c", 20).replaceFirst("<title>c1</title>", ""));
        FunPagerAdapter adapter = (FunPagerAdapter) pager(open(0)).getAdapter();
        assertEquals("http://img.test/c1.png", adapter.getAddress(0));
        assertEquals("http://www.loadingartist.com/comic/c1", adapter.getLink(0));
    }

    @Test
    public void starAddsAndRemovesFavorite() {
        FullImageActivity a = open(0);
        MySQLHelperAdapter db = new MySQLHelperAdapter(app);
        // The first click stores c1 and fills the star; the second deletes it and shows the
        // outline again.
        shadowOf(a).clickMenuItem(R.id.action_favorite);
        assertEquals(1, db.GetAllData().size());
        assertEquals("http://img.test/c1.png", db.GetImage("c1"));
        assertEquals(R.drawable.ic_star_24dp, icon(a));
        shadowOf(a).clickMenuItem(R.id.action_favorite);
        assertEquals(0, db.GetAllData().size());
        assertEquals(R.drawable.ic_star_border_black_24dp1, icon(a));
    }

    /** The list has pages 1 and 2; opening 2 before the last fetches page 3, whose comics then lead to page 4. */
    @Test
    public void openingNearTheEndOfALaterPageFetchesThePageAfterIt() {
        // Pages 2 and 3 hold 20 comics each and page 4 holds 5, so counts of 40, 60 and 65 mark
        // pages 2, 3 and 4 arriving.
        server.bodies.put(PAGE2, FeedServer.comics("d", 20));
        server.bodies.put(FeedServer.FEED + "?paged=3", FeedServer.comics("e", 20));
        server.bodies.put(FeedServer.FEED + "?paged=4", FeedServer.comics("g", 5));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycleList);
        FeedServer.await(() -> list.getAdapter().getItemCount() == 20);
        // Scrolling loads page 2 into the list, which holds 40 items once the null loading row is
        // gone.
        list.scrollBy(0, 100000);
        Adapter adapter = (Adapter) list.getAdapter();
        FeedServer.await(() -> adapter.data.size() == 40 && !adapter.data.contains(null));
        // Row 37 is near the end of 40, so opening it fetches page 3 into the pager (60). Moving
        // to item 57 then fetches page 4 (65), which puts g1 at index 60.
        ViewPager pager = pager(click(main, list, 37));
        FeedServer.await(() -> pager.getAdapter().getCount() == 60);
        pager.setCurrentItem(57);
        FeedServer.await(() -> pager.getAdapter().getCount() == 65);
        assertEquals("g1", ((FunPagerAdapter) pager.getAdapter()).getName(60));
    }

    @Test
    public void removingInFavoritesModeStoresFlagAndIndex() {
        MySQLHelperAdapter db = new MySQLHelperAdapter(app);
        // Favorites are inserted straight through MySQLHelperAdapter rather than by starring.
        for (String n : new String[]{"f1", "f2"})
            db.InsertData(n, "http://img.test/" + n + ".png", "http://www.loadingartist.com/comic/" + n, "http://img.test/" + n + ".png", "");
        app.getSharedPreferences("FAVORITES", 0).edit().putInt("SAVEDFAVORITES", 2).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.result.setSelection(3, true);
        shadowOf(Looper.getMainLooper()).idle();
        // idle runs the work posted now, and idleFor moves the clock for delayed work before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView list = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("Favorites").getView().findViewById(R.id.recycleList);
        FeedServer.await(() -> list.findViewHolderForAdapterPosition(1) != null);
        FullImageActivity a = started(main, list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("f2", title(a));
        // Unstarring f2 in a pager opened from Favorites deletes it and leaves f1. It also writes
        // 5 and the removed position 1 to FAVORITESFRAGMENT.
        shadowOf(a).clickMenuItem(R.id.action_favorite);
        assertEquals("f1", db.GetAllData().get(0).getName());
        assertEquals(1, db.GetAllData().size());
        SharedPreferences p = app.getSharedPreferences("FAVORITESFRAGMENT", 0);
        assertEquals(5, p.getInt("SAVEDFAVORITESFRAGMENT", 0));
        assertEquals(1, p.getInt("SAVEDFAVORITESFRAGMENTPOSITION", 0));
    }

    @Test
    public void downloadEnqueuesOrAsksForPermission() {
        String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        FullImageActivity a = open(0);
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without the storage permission nothing is queued, and the activity asks for the
        // permission with REQUEST_CODE.
        shadowOf(a).clickMenuItem(R.id.action_download);
        assertEquals(0, shadowOf(dm).getRequestCount());
        assertEquals(FullImageActivity.REQUEST_CODE, shadowOf(a).getLastRequestedPermission().requestCode);
        // A granted result queues one request for c1's image URL; a denied result shows a dialog
        // whose positive button reads Request again.
        a.onRequestPermissionsResult(FullImageActivity.REQUEST_CODE, new String[]{perm}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(Uri.parse("http://img.test/c1.png"), shadowOf(shadowOf(dm).getRequest(0)).getUri());
        a.onRequestPermissionsResult(FullImageActivity.REQUEST_CODE, new String[]{perm}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Request again", ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).getText().toString());
        // Once the permission is held, the menu item queues a second download straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perm);
        shadowOf(a).clickMenuItem(R.id.action_download);
        assertEquals(2, shadowOf(dm).getRequestCount());
    }

    @Test
    public void shareSendsSavedImageThroughFileProvider() {
        // a 1x1 BMP (all bytes ASCII, so it survives the server's UTF-8 body)
        server.bodies.put("http://img.test/c1.png", new String(HexFormat.of().parseHex(
                "424d3a000000000000003600000028000000010000000100000001001800000000000400000000000000000000000000000000000000102030"), StandardCharsets.US_ASCII));
        // The proxy routes img.test to FeedServer too, so the share fetches these bytes.
        FullImageActivity a = open(0);
        shadowOf(a).clickMenuItem(R.id.action_share);
        Intent[] chooser = new Intent[1];
        // The chooser starts only after the image is fetched and written, so the test waits for
        // it; the one-slot array lets the lambda hand the intent out.
        FeedServer.await(() -> (chooser[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is written to share_image_.jpg in the files dir and exposed under the shared
        // path of the app's FileProvider.
        assertEquals("content://rss.loadingartist.rss.fileprovider/shared/share_image_.jpg", uri.toString());
        assertTrue(new File(a.getFilesDir(), "share_image_.jpg").length() > 0);
    }

    @Test
    public void shareOfAnImageThatFailsHidesTheDialogAndSaysSo() {
        // c2's image has no body on the server, so its fetch gets a 404.
        FullImageActivity a = open(1);
        shadowOf(a).clickMenuItem(R.id.action_share);
        // A dialog shows while the share image loads. After the failure it is hidden, a toast
        // explains, and no chooser starts.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the clock moves on so that Picasso's delayed retries of the failed fetch run
        FeedServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ShadowToast.getLatestToast() != null;
        });
        assertEquals("Can't load the comic to share", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void fabOpensViewActivityWithCurrentPage() {
        FullImageActivity a = open(0);
        // After moving to item 1 the button passes c2's fields. content is the comic link with
        // /feed/#comments appended.
        pager(a).setCurrentItem(1);
        a.findViewById(R.id.fabwebview).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("c2", i.getStringExtra("name"));
        assertEquals("http://img.test/c2.png", i.getStringExtra("image"));
        assertEquals("http://img.test/c2.png", i.getStringExtra("imagelink"));
        assertEquals("http://www.loadingartist.com/comic/c2", i.getStringExtra("link"));
        assertEquals("http://www.loadingartist.com/comic/c2/feed/#comments", i.getStringExtra("content"));
    }
}
