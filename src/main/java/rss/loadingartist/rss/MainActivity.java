/*
 * Main screen of a comic feed reader, which pages through the site's feed in the background and
 * shows comic posts as rows of a RecyclerView. A load-more callback appends a null placeholder
 * row, advances page and pageUrl, and calls getData; JsoupAsyncTask then builds TvStation rows off
 * the UI thread and, in onPostExecute, appends them and removes the placeholder at
 * loadingRowIndex. The navigation drawer, launcher shortcuts and back handling all add or remove
 * fragments tagged "Random" and "Favorites" over the list container, and hide or show
 * relativeLayout to match. onResume reconciles a repeating AlarmManager broadcast with
 * preferences, tracking whether it is scheduled in the "ALARM" preferences file. The chosen list
 * layout lives in the "LAYOUT" preferences file and is read in onCreate and toggled from the
 * options menu.
 */
package rss.loadingartist.rss;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.Explode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evbetra.earl.EarlParser;
import com.evbetra.earl.Feed;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizLogLevel;

import de.cketti.mailto.EmailIntentBuilder;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.zip.DataFormatException;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import nl.matshofman.saxrssreader.RssFeed;
import nl.matshofman.saxrssreader.RssItem;
import nl.matshofman.saxrssreader.RssReader;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.xmlpull.v1.XmlPullParserException;

public class MainActivity extends AppCompatActivity{
    public final static String CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome";

    /**
     * Request code shared by setAlarmIntent and cancelAlarm, so both build a PendingIntent that
     * AlarmManager treats as the same one.
     */
    static final int RQS_1 = 1;
    /**
     * URL of the next feed page to load. onLoadMore rewrites it with the next page number.
     */
    String pageUrl="http://www.loadingartist.com/feed/";
    /**
     * Backing list for the adapter; a null entry is the temporary loading row added by onLoadMore.
     */
    private ArrayList<TvStation> data;
    private Adapter adapter;
    private Handler handler;
    /**
     * Feed page number of the most recent request, starting at 1; onPostExecute uses page == 1 to
     * choose between a first-load insert and the load-more path.
     */
    int page = 1;
    private ProgressBar pb;
    protected Drawer result;
    private RecyclerView recycleList;
    private String title;
    private String link;
    private String img;
    private Uri uri;
    CustomTabsClient mClient;
    CustomTabsSession mCustomTabsSession;

    CustomTabsServiceConnection mCustomTabsServiceConnection;
    CustomTabsIntent customTabsIntent;
    private MaterialProgressBar progressBar;
    private Tracker mTracker;
    private RelativeLayout relativeLayout;
    private SharedPreferences pref;
    private boolean isfromappshortcutrandom;
    private boolean isfromappshortcutfavorites;
    private Snackbar snackbar;
    /**
     * Position of the null loading row in data, recorded before the next page is requested so
     * onPostExecute can remove exactly that row.
     */
    private int loadingRowIndex;
    /**
     * 1 selects the mixed-span grid, 2 the plain grid or list; persisted through saveLayout and
     * getsavedLayout.
     */
    private int layoutType=1;
    private String fullImage;
    /**
     * Snapshot of page taken when a background load starts, stored in every TvStation built by
     * that load.
     */
    private int feedPage;
    private Calendar alarmIntent;
    private int height=1200;
    private SharedPreferences.OnSharedPreferenceChangeListener sharedPreferenceChangeListener;
    private CoordinatorLayout coordinatorLayout;
    private SharedPreferences sharedPrefs1;

    @Override
    public void onBackPressed() {

        // The same two fragment tags are used by the drawer, the shortcut handling and onCreate,
        // so looking them up here finds whichever overlay is showing.
        Fragment fragment1 = getSupportFragmentManager().findFragmentByTag("Random");
        Fragment fragmentfav = getSupportFragmentManager().findFragmentByTag("Favorites");

        // Back from an overlay only removes it and restores the "All" view with drawer item 1
        // selected; the activity stays open.
        if(fragment1!=null){
            setActionBarTitle("All");
            getSupportFragmentManager().beginTransaction().remove(fragment1).commit();
            result.setSelection(1);
            relativeLayout.setVisibility(View.VISIBLE);
            Log.i("FRAGMENT","RANDOM");
        }
        if(fragmentfav!=null){
            setActionBarTitle("All");
            getSupportFragmentManager().beginTransaction().remove(fragmentfav).commit();
            result.setSelection(1);
            Log.i("FRAGMENT","FAVORITES");
            relativeLayout.setVisibility(View.VISIBLE);
        }

        // With no overlay, back first gives the rating library a chance to show its dialog; the
        // activity finishes only when no dialog is shown, so a shown dialog consumes this back
        // press.
        if(fragment1==null&&fragmentfav==null){

            AppRate.with(this)
                    .setInstallDays(10)
                    .setLaunchTimes(5)
                    .setRemindInterval(5)
                    .setShowLaterButton(true)
                    .setDebug(false)
                    .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                        @Override
                        public void onClickButton(int which) {
                            Log.i("DIALOG ",Integer.toString(which));
                        }
                    })
                    .monitor();

            if(!AppRate.showRateDialogIfMeetsConditions(this)){
                super.onBackPressed();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the layout inflates with
        // it.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);

        sharedPrefs1 = PreferenceManager
                .getDefaultSharedPreferences(this);

        setContentView(R.layout.activity_main);

        // The first-start check runs on a separate thread; the intro is launched only while
        // "firstStart" is still true (the default), and the flag is then written as false, so
        // later launches skip it.
        final Thread t = new Thread(new Runnable() {
            public void run() {
                SharedPreferences getPrefs = PreferenceManager
                        .getDefaultSharedPreferences(getBaseContext());

                //  Create a new boolean and preference and set it to true
                boolean isFirstStart = getPrefs.getBoolean("firstStart", true);

                //  If the activity has never started before...
                if (isFirstStart) {

                    //  Launch app intro
                    Intent i = new Intent(MainActivity.this, MyIntro.class);
                    startActivity(i);
                    //  Make a new preferences editor
                    SharedPreferences.Editor e = getPrefs.edit();

                    //  Edit preference to make it false because we don't want this to run again
                    e.putBoolean("firstStart", false);

                    //  Apply changes
                    e.apply();
                }
            }
        });

        // Start the thread
        t.start();

        mTracker = ((MyApplication) getApplication()).getDefaultTracker();
        AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
        AdBuddiz.cacheAds(this);
        AdBuddiz.setLogLevel(AdBuddizLogLevel.Info);


        // These extras come from a notification tap or from the launcher shortcuts built in
        // setAppshortcuts; each defaults to false when the activity is started normally.
        boolean notification = getIntent().getBooleanExtra("Notification", false);
        isfromappshortcutrandom = getIntent().getBooleanExtra("Appshortcutsrandom",false);
        isfromappshortcutfavorites = getIntent().getBooleanExtra("Appshortcutsfavorites",false);

        // A launch from a notification removes notification id 555 from the status bar.
        if (notification){
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.cancel(555);
        }

        coordinatorLayout =(CoordinatorLayout)findViewById(R.id.coordinator);
        recycleList = (RecyclerView) findViewById(R.id.recycleList);
        // The saved layout type is read before the layout manager is chosen; getsavedLayout
        // returns 1 when nothing was saved yet.
        layoutType = getsavedLayout();
        // Screens of size class LARGE or above get the tablet layouts. layoutType 1 is the
        // mixed-span grid and 2 the plain layout: two columns on large screens, a single list on
        // small ones in portrait.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int orientation1 = this.getResources().getConfiguration().orientation;

            if (orientation1 == Configuration.ORIENTATION_LANDSCAPE) {
                if (layoutType == 1) {
                    PreLoadGridLayout llb = new PreLoadGridLayout(this, 9);
                    llb.setExtraLayoutSpace(Resources.getSystem().getDisplayMetrics().heightPixels);

                    llb.setOrientation(LinearLayoutManager.VERTICAL);
                    // With 9 spans, positions where position % 5 == 0 take 6 spans and the rest 3,
                    // so the pattern repeats every five items: item 0 (6) plus item 1 (3) fill one
                    // row, then items 2, 3 and 4 (3 each) fill the next.
                    llb.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return (position % 5 == 0) ? 6 : 3;
                        }
                    });
                    recycleList.setLayoutManager(llb);
                } else if (layoutType == 2) {
                    // Layout type 2 on a large screen is a uniform two-column grid, in either
                    // orientation.
                    PreLoadGridLayout llb = new PreLoadGridLayout(this, 2);
                    llb.setExtraLayoutSpace(Resources.getSystem().getDisplayMetrics().heightPixels);
                    llb.setOrientation(LinearLayoutManager.VERTICAL);
                    recycleList.setLayoutManager(llb);
                }
            } else if (orientation1 == Configuration.ORIENTATION_PORTRAIT) {
                if (layoutType == 1) {
                    PreLoadGridLayout llb = new PreLoadGridLayout(this, 9);
                    llb.setExtraLayoutSpace(Resources.getSystem().getDisplayMetrics().heightPixels);
                    llb.setOrientation(LinearLayoutManager.VERTICAL);
                    llb.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return (position % 5 == 0) ? 6 : 3;
                        }
                    });
                    recycleList.setLayoutManager(llb);
                } else if (layoutType == 2) {
                    PreLoadGridLayout llb = new PreLoadGridLayout(this, 2);
                    llb.setOrientation(LinearLayoutManager.VERTICAL);
                    llb.setExtraLayoutSpace(Resources.getSystem().getDisplayMetrics().heightPixels);
                    recycleList.setLayoutManager(llb);
                }
            }
        } else {
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {


                // On smaller screens landscape always uses the mixed grid, whatever layoutType
                // holds; with 6 spans item 0 fills a whole row, then items 1 to 4 form two rows of
                // pairs.
                PreLoadGridLayout llb = new PreLoadGridLayout(this, 6);
                llb.setOrientation(LinearLayoutManager.VERTICAL);
                llb.setExtraLayoutSpace(Resources.getSystem().getDisplayMetrics().heightPixels);
                llb.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return (position % 5 == 0) ? 6 : 3;
                    }
                });
                recycleList.setLayoutManager(llb);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (layoutType == 1) {

                    PreLoadGridLayout llm = new PreLoadGridLayout(this, 6);
                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                    llm.setExtraLayoutSpace(Resources.getSystem().getDisplayMetrics().heightPixels);
                    llm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return (position % 5 == 0) ? 6 : 3;
                        }
                    });
                    recycleList.setLayoutManager(llm);
                } else if (layoutType == 2) {
                    // Small-screen portrait with layout type 2 is the only case using a plain
                    // LinearLayoutManager, and it gets no extra layout space.
                    LinearLayoutManager llm = new LinearLayoutManager(this);
                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                    recycleList.setLayoutManager(llm);
                }}}


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);

        // Installing the toolbar as the action bar must come before any setActionBarTitle call,
        // since that method goes through getSupportActionBar.
        setSupportActionBar(toolbar);
        data=new ArrayList<>();
        // The background load appends to data, so it starts only once the list exists.
        getData();

        // The progress bar stays visible until the first load's onPostExecute hides it.
        progressBar=(MaterialProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        // The adapter is created after getData has started the load; this is safe because
        // onPostExecute is posted to the main thread and cannot run until onCreate returns.
        adapter=new Adapter(data,recycleList);
        adapter.setHasStableIds(true);
        recycleList.setAdapter(adapter);
        relativeLayout = (RelativeLayout)findViewById(R.id.content);



        // Drawer identifiers drive the switch in the click listener: 1 is the feed, 2 the random
        // view, 3 favorites, 4 settings, 5 an external page, 6 support, 7 the feedback email, 8
        // the About screen, and 2000 and 3000 the two store pages.
        PrimaryDrawerItem item1 = new PrimaryDrawerItem().withName(R.string.drawer_item_home).withTextColor(Color.WHITE).withIdentifier(1).withIcon(R.drawable.ic_home_white_24px);
        PrimaryDrawerItem item2 = new PrimaryDrawerItem().withName(R.string.fav).withTextColor(Color.WHITE).withIdentifier(3).withIcon(R.drawable.ic_star_24dp);
        PrimaryDrawerItem item3 =new PrimaryDrawerItem().withName("Settings").withTextColor(Color.WHITE).withIdentifier(4).withSelectable(false).withIcon(R.drawable.ic_settings_white_24px);
        PrimaryDrawerItem item4 =new PrimaryDrawerItem().withName("Patreon").withTextColor(Color.WHITE).withIdentifier(5).withSelectable(false).withIcon(R.drawable.ic_public_white_24px);

        PrimaryDrawerItem item5 = new PrimaryDrawerItem().withName("Support us").withTextColor(Color.WHITE).withIdentifier(6).withSelectable(false).withDescription("It's free").withIcon(R.drawable.ic_insert_emoticon_white_24px);
        SectionDrawerItem store = new SectionDrawerItem().withDivider(true).withName("Store").withTextColor(Color.WHITE);
        SecondaryDrawerItem storeus = new SecondaryDrawerItem().withName("SHIRTS - US/WORLD").withTextColor(Color.WHITE).withLevel(2).withIdentifier(2000).withIcon(R.drawable.ic_shop_two_white_24px);
        SecondaryDrawerItem storeeu = new SecondaryDrawerItem().withName("SHIRTS - EU").withTextColor(Color.WHITE).withLevel(2).withIdentifier(3000).withIcon(R.drawable.ic_shop_two_white_24px);

        PrimaryDrawerItem item6 = new PrimaryDrawerItem().withName("Feedback").withTextColor(Color.WHITE).withIdentifier(7).withSelectable(false);

        PrimaryDrawerItem item7 = new PrimaryDrawerItem().withName("About").withTextColor(Color.WHITE).withIdentifier(8).withSelectable(false);



        //create the drawer and remember the `Drawer` result object
        IProfile profile = new ProfileDrawerItem().withIcon(R.drawable.inhatwetrustdesign).withName("Comicup");

// Create the AccountHeader
        AccountHeader accountHeader = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.color.primary)
                .withHeightDp(200)
                .withSelectionListEnabledForSingleProfile(false)
                .withSelectionListEnabled(false)
                .addProfiles(
                        profile
                )
                .build();

        // The drawer is built after the toolbar is set so it can attach its toggle to it; result
        // is kept because onCreate and onBackPressed later call setSelection on it.
        result = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withTranslucentStatusBar(true)
                .withActionBarDrawerToggleAnimated(true)
                .withAccountHeader(accountHeader)
                .withSliderBackgroundColorRes(R.color.md_dark_cards)
                .addDrawerItems(
                        item1,
                        item2,
                        new SecondaryDrawerItem().withName(R.string.drawer_item_settings).withTextColor(Color.WHITE).withIdentifier(2).withIcon(R.drawable.ic_shuffle_white_24px),
                        item4,
                        store,
                        storeus,
                        storeeu,
                        new DividerDrawerItem(),
                        item3,
                        item5,
                        item6,
                        item7
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {

                        // Only Nameable items are dispatched by identifier; anything else falls
                        // through to the final return false.
                        if (drawerItem instanceof Nameable) {
                            switch (drawerItem.getIdentifier()) {
                                // Returning to the feed removes either overlay in its own
                                // transaction and makes the list container visible again.
                                case 1:
                                    Fragment fragment1 = getSupportFragmentManager().findFragmentByTag("Random");
                                    Fragment fragmentfav = getSupportFragmentManager().findFragmentByTag("Favorites");

                                    if(fragment1!=null){
                                        getSupportFragmentManager().beginTransaction().remove(fragment1).commit();
                                    }
                                    if(fragmentfav!=null){
                                        getSupportFragmentManager().beginTransaction().remove(fragmentfav).commit();
                                        relativeLayout.setVisibility(View.VISIBLE);
                                    }
                                    setActionBarTitle("All");
                                    relativeLayout.setVisibility(View.VISIBLE);

                                    break;

                                // The random view is added only when not already present, so
                                // tapping it twice does not stack a second copy; any favorites
                                // overlay is removed in the same transaction so only one overlay
                                // exists at a time.
                                case 2:
                                    fragment1 = getSupportFragmentManager().findFragmentByTag("Random");
                                    if (fragment1 == null) {
                                        relativeLayout.setVisibility(View.GONE);
                                        fragmentfav = getSupportFragmentManager().findFragmentByTag("Favorites");

                                        RandomFragment fragment = new RandomFragment();
                                        FragmentManager manager = getSupportFragmentManager();
                                        FragmentTransaction transaction = manager.beginTransaction();
                                        if (fragmentfav != null) {
                                            transaction.remove(fragmentfav);
                                        }

                                        transaction.add(R.id.coordinator, fragment, "Random");
                                        transaction.commit();
                                    }
                                    break;

                                // Mirrors the random case: favorites replaces a random overlay in
                                // one transaction, and the list container is hidden even when
                                // favorites was already showing.
                                case 3:

                                    Fragment fragment3 = getSupportFragmentManager().findFragmentByTag("Favorites");
                                    Fragment fragmentrandom = getSupportFragmentManager().findFragmentByTag("Random");

                                    if (fragment3 == null) {

                                        FavoritesFragment fragment = new FavoritesFragment();
                                        FragmentManager manager = getSupportFragmentManager();
                                        FragmentTransaction transaction = manager.beginTransaction();

                                        if(fragmentrandom!=null){
                                            transaction.remove(fragmentrandom);
                                        }

                                        transaction.add(R.id.coordinator, fragment, "Favorites");
                                        transaction.commit();

                                    }
                                    if (relativeLayout.getVisibility() == View.VISIBLE) {
                                        relativeLayout.setVisibility(View.GONE);
                                    }

                                    break;

                                case 4:
                                    Intent i = new Intent(
                                            MainActivity.this,
                                            Settings.class);
                                    startActivity(i);
                                    overridePendingTransition(0, 0);
                                    break;

                                case 5:

                                    {
                                        // External links open in a custom tab coloured with the
                                        // app's primary colour; the fallback passed to the helper
                                        // opens the same URI with a plain ACTION_VIEW intent.
                                        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                                                .setToolbarColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary))
                                                .setShowTitle(true)
                                                .build();
                                        CustomTabActivityHelper.openCustomTab(
                                                MainActivity.this, customTabsIntent, Uri.parse("https://www.patreon.com/LoadingArtist?ty=h"),
                                                new CustomTabActivityHelper.CustomTabFallback() {
                                                    @Override
                                                    public void openUri(Activity activity, Uri uri) {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                        startActivity(intent);

                                                    }
                                                });

                                        break;
                                    }

                                case 6:

                                    Intent intent = new Intent(
                                            MainActivity.this,
                                            SupportActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                    break;
                                case 7:

                                    // The feedback email body carries the package name,
                                    // versionCode, device model and OS release; if the app's own
                                    // package info cannot be read, no email is started and the
                                    // failure is swallowed.
                                    PackageManager manager = MainActivity.this.getPackageManager();
                                    PackageInfo info = null;
                                    try {
                                        info = manager.getPackageInfo(
                                                MainActivity.this.getPackageName(), 0);

                                        String appPackageName = info.packageName;
                                        int versionCode = info.versionCode;
                                        String versionName = info.versionName;
                                        String manufacturer = android.os.Build.MODEL;
                                        String osVersion = android.os.Build.VERSION.RELEASE;
                                        EmailIntentBuilder.from(MainActivity.this)
                                                .to("feedback@mail.example")
                                                .subject("Feedback")
                                                .body(
                                                        "\n\n App : " + appPackageName + "; \n"
                                                                + " Version: " + versionCode + "; \n"
                                                                + " Device: " + manufacturer + "; \n"
                                                                + " OS: " + osVersion
                                                                + "\n\n\n")
                                                .start();
                                    } catch (PackageManager.NameNotFoundException e) {
                                    }
                                    break;
                                // Identifier 8, labelled About, starts FeedbackActivity.
                                case 8:

                                    Intent intentabout = new Intent(
                                            MainActivity.this,
                                            FeedbackActivity.class);
                                    startActivity(intentabout);
                                    overridePendingTransition(0, 0);
                                    break;

                                case 2000:
                                    {
                                        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                                                .setToolbarColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary))
                                                .setShowTitle(true)
                                                .build();
                                        CustomTabActivityHelper.openCustomTab(
                                                MainActivity.this, customTabsIntent, Uri.parse("http://loadingartist.spreadshirt.com/shop/designs"),
                                                new CustomTabActivityHelper.CustomTabFallback() {
                                                    @Override
                                                    public void openUri(Activity activity, Uri uri) {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                        startActivity(intent);
                                                    }
                                                });
                                    }
                                    break;
                                case 3000:
                                    {
                                        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                                                .setToolbarColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary))
                                                .setShowTitle(true)
                                                .build();
                                        CustomTabActivityHelper.openCustomTab(
                                                MainActivity.this, customTabsIntent, Uri.parse("http://loadingartist.spreadshirt.co.uk/shop/designs"),
                                                new CustomTabActivityHelper.CustomTabFallback() {
                                                    @Override
                                                    public void openUri(Activity activity, Uri uri) {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                        startActivity(intent);
                                                    }
                                                });
                                    }
                                    break;
                            }

                            // Every handled click returns false, leaving the click unconsumed so
                            // the drawer applies its default handling.
                            return false;

                        }

                        return false;
                    }
                })
                .build();



        // After a recreation such as a rotation the fragment manager restores any overlay, so
        // these lookups resync the title, drawer selection and list visibility with what is
        // actually showing.
        Fragment fragment1 = getSupportFragmentManager().findFragmentByTag("Random");
        Fragment fragmentfav = getSupportFragmentManager().findFragmentByTag("Favorites");

        if(fragment1!=null){
            setActionBarTitle("Random");
            result.setSelection(2);
            relativeLayout.setVisibility(View.INVISIBLE);
            Log.i("FRAGMENT","RANDOM");
        }
        if(fragmentfav!=null){
            setActionBarTitle("Favorites");
            result.setSelection(3);
            Log.i("FRAGMENT","FAVORITES");
            relativeLayout.setVisibility(View.INVISIBLE);
        }

        // Fresh start with no overlay: the feed view and the "All" title.
        if(fragment1==null&&fragmentfav==null){
            setActionBarTitle("All");
            relativeLayout.setVisibility(View.VISIBLE);
        }

        // Shortcut launches repeat the drawer's favorites and random logic, so the requested
        // overlay opens straight away and an existing overlay of that kind is not duplicated.
        if (isfromappshortcutfavorites) {
            Fragment fragment3 = getSupportFragmentManager().findFragmentByTag("Favorites");
            Fragment fragmentrandom = getSupportFragmentManager().findFragmentByTag("Random");

            if (fragment3 == null) {

                FavoritesFragment fragment = new FavoritesFragment();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();

                if(fragmentrandom!=null){
                    transaction.remove(fragmentrandom);
                }
                transaction.add(R.id.coordinator, fragment, "Favorites");
                transaction.commit();

            }
            if (relativeLayout.getVisibility() == View.VISIBLE) {
                relativeLayout.setVisibility(View.GONE);
            }
        }


        if(isfromappshortcutrandom){
                fragment1 = getSupportFragmentManager().findFragmentByTag("Random");
                if (fragment1 == null) {
                    relativeLayout.setVisibility(View.GONE);
                    fragmentfav = getSupportFragmentManager().findFragmentByTag("Favorites");

                    RandomFragment fragment = new RandomFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    if (fragmentfav != null) {
                        transaction.remove(fragmentfav);
                    }

                    transaction.add(R.id.coordinator, fragment, "Random");
                    transaction.commit();

            }
        }

        recycleList.addOnScrollListener(new PicassoOnScrollListener("PICASSO_TAG"));
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // placeholder row for the loading indicator, removed again once the next page arrives
                data.add(null);

                // Notifying the insert makes the loading row appear at the end of the list; its
                // index is stored so the task can take out that same row later.
                adapter.notifyItemInserted(data.size()-1);
                loadingRowIndex=data.size()-1;
                // page is the feed page number, starting at 1. For the second page this builds
                // "…/feed/?paged=2".
                page=page+1;
                pageUrl="http://www.loadingartist.com/feed/?paged="+page;

                // Each further page is fetched through the same task as the first load, now
                // reading the updated pageUrl.
                getData();
            }

        });


    }
    /**
     * Publishes two dynamic launcher shortcuts that reopen this activity with
     * FLAG_ACTIVITY_CLEAR_TOP and a boolean extra read in onCreate.
     */
    public void setAppshortcuts(){

        Log.i("Appshortcuts","appshortcuts");

        // ShortcutManager exists only from API 25 (N_MR1); on older devices this method only logs.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
            Log.i("Appshortcuts", "appshortcuts1");

            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

            ShortcutInfo appShortcut1 = new ShortcutInfo.Builder(this, "shortcut_one")

                    // Label for the shortcut within the launchers UI.
                    .setShortLabel("Favorites")

                    .setLongLabel("Open Favorites")

                    .setIcon(Icon.createWithResource(this, R.drawable.ic_stars_shortcut))

                    .setIntent(new Intent(Intent.ACTION_VIEW, Uri.EMPTY, this, MainActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("Appshortcutsfavorites", true)
                    )
                    .build();

            ShortcutInfo appShortcut2 = new ShortcutInfo.Builder(this, "shortcut_two")

                    // Label for the shortcut within the launchers UI.
                    .setShortLabel("Random")

                    .setLongLabel("Open Random")

                    .setIcon(Icon.createWithResource(this, R.drawable.ic_loop_black_24dp))

                    .setIntent(new Intent(Intent.ACTION_VIEW, Uri.EMPTY, this, MainActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("Appshortcutsrandom", true)
                    )
                    .build();

            // setDynamicShortcuts replaces the whole dynamic set, so repeated calls leave the same
            // two shortcuts, identified by their fixed ids.
            shortcutManager.setDynamicShortcuts(Arrays.asList(
                    appShortcut1, appShortcut2));
        }
    }


    /**
     * Reads the "notif" switch from default preferences; false when the preference has never been
     * set.
     */
    public boolean checkNotificationValue() {

        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notif", false);
    }
    private void getData2() {
        //use your RSS Feed URL
        String selectedFeedUrl = "http://www.loadingartist.com/feed/";

        //Initiate RssReaderTask

        new rssReaderTask().execute(selectedFeedUrl);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean fulfilled = false;

        // Get the item that was clicked
        if (item.getItemId() == R.id.action_settings) {
            // The menu action toggles the saved layout type and applies the new layout manager at
            // once, choosing it by screen size only, not by orientation.
            layoutType = getsavedLayout();
            if (layoutType == 1) {
                // Going from type 1 to type 2: two grid columns on large screens, a single list
                // with extra layout space on smaller ones.
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    PreLoadGridLayout llm = new PreLoadGridLayout(this, 2);
                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                    llm.setExtraLayoutSpace(Resources.getSystem().getDisplayMetrics().heightPixels);
                    recycleList.setLayoutManager(llm);
                } else {
                    PreLoadLinearLayoutManager llm = new PreLoadLinearLayoutManager(this);
                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                    llm.setExtraLayoutSpace(Resources.getSystem().getDisplayMetrics().heightPixels);
                    recycleList.setLayoutManager(llm);
                }
                layoutType = 2;
                saveLayout(layoutType);
            } else if (layoutType == 2) {
                // Going from type 2 back to type 1 restores the mixed-span grid, 9 spans on large
                // screens and 6 on smaller ones.
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    PreLoadGridLayout llm = new PreLoadGridLayout(this, 9);
                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                    llm.setExtraLayoutSpace(Resources.getSystem().getDisplayMetrics().heightPixels);
                    llm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return (position % 5 == 0) ? 6 : 3;
                        }
                    });
                    recycleList.setLayoutManager(llm);
                } else {

                    PreLoadGridLayout llm = new PreLoadGridLayout(this, 6);
                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                    llm.setExtraLayoutSpace(Resources.getSystem().getDisplayMetrics().heightPixels);
                    llm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return (position % 5 == 0) ? 6 : 3;
                        }
                    });
                    recycleList.setLayoutManager(llm);
                }
                layoutType = 1;
                saveLayout(layoutType);
            }

            fulfilled = true;
        } else {
            fulfilled = super.onOptionsItemSelected(item);
        }
        return fulfilled;
    }



    /**
     * Stores the layout type in the "LAYOUT" file; commit writes synchronously, so the value is on
     * disk before the method returns.
     */
    public void saveLayout(int layoutType) {
        SharedPreferences Pref = getSharedPreferences("LAYOUT", 0);
        SharedPreferences.Editor editor = Pref.edit();
        editor.putInt("SAVED_LAYOUT",layoutType);
        editor.commit();
    }
    public int getsavedLayout(){
        SharedPreferences getShared = getSharedPreferences("LAYOUT", 0);
        return getShared.getInt("SAVED_LAYOUT",1);
    }

    /**
     * A null title is skipped, so a load that found no comic title keeps the previously saved one.
     */
    private void SaveTitle(String title2) {
        if (title2 != null) {
            SharedPreferences PrefTitle = getApplicationContext().getSharedPreferences("TITLE", 0);
            SharedPreferences.Editor editor = PrefTitle.edit();
            editor.putString("SAVED_TITLE",title2);
            editor.commit();}
    }
    /**
     * Every call republishes the app shortcuts, then starts a background load of the feed page in
     * pageUrl.
     */
    private void getData() {

        Log.i("BRANE 2","appshortcutsbefore");
        setAppshortcuts();
        Log.i("BRANE 2","appshortcutsafter");
        JsoupAsyncTask jsoupAsyncTask=new JsoupAsyncTask();
        jsoupAsyncTask.execute();


    }
    /**
     * Loads one feed page: doInBackground fetches and parses pageUrl into pageItems, and
     * onPostExecute publishes them to data and the adapter on the UI thread. The task also writes
     * the activity fields title, link, img and fullImage from the background thread.
     */
    private class JsoupAsyncTask extends AsyncTask<Void,Void,Void> {
        private String firstTitle;


        /**
         * titleState 1 means no first title has been captured yet and 2 means it has, so only the
         * first comic on the first page is kept.
         */
        private int titleState;
        private int count;
        // Filled in the background and appended to data on the UI thread in onPostExecute.
        private ArrayList<TvStation> pageItems = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            InputStream inputStream = null;
            Feed feed = null;
            // The page number is captured when the work starts, before a later onLoadMore can
            // advance page.
            feedPage= page;

            try {
                // If the connection cannot be opened, inputStream stays null, parsing is skipped
                // and onPostExecute runs with an empty pageItems.
                URL url = new URL(pageUrl);
                URLConnection urlConnection = url.openConnection();
                inputStream = urlConnection.getInputStream();
            } catch (MalformedURLException e) {

                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (inputStream != null) {
                try {
                    // On a parse failure feed stays null; the item loop below then throws, the
                    // broad catch swallows it, and that page contributes no rows.
                    feed = EarlParser.parseOrThrow(inputStream, 0);
                    Log.i("BRANE", "Processing feed: " + feed.getTitle()+pageUrl);
                } catch (XmlPullParserException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (DataFormatException e1) {
                    e1.printStackTrace();
                }
                // The stream is closed right after parsing, whether or not parsing succeeded,
                // before any items are processed.
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }


                try {
                    count = 1;
                    titleState = 1;

                    for (com.evbetra.earl.Item item : feed.getItems()) {
                        title = item.getTitle();
                        link = item.getLink();
                        img = item.getDescription();

                        // The item description is HTML; Jsoup takes the src attribute of its first
                        // img element, giving an empty string when there is none.
                        String media = Jsoup.parse(img).select("img").attr("src");
                        // Dropping the size suffix gives the full-size image name, for example
                        // name-150x150.png becomes name.png; a src without that suffix is
                        // unchanged.
                        fullImage = media.replace("-150x150.", ".");
                        // Each row also gets a comments feed address built by appending the
                        // comments path to the post link.
                        String comments = link+"/feed/#comments";

                        // only comic posts are listed
                        if(link.contains("comic")&& count++ >0) {
                            // The "imagehighres" preference, true by default, chooses the
                            // full-size image for the list; when it is off the list uses the
                            // original src while the fourth argument still carries the full-size
                            // one.
                            if(checkImageresValue()){
                                pageItems.add(new TvStation(title, fullImage, link, fullImage,comments,feedPage));}
                            else{
                                pageItems.add(new TvStation(title, media, link, fullImage,comments,feedPage));}


                            Log.i("BRANE NUMBER  ", String.valueOf(feedPage));
                            // The first-title capture happens only for the plain first-page URL,
                            // not for later paged URLs.
                            if(pageUrl.equalsIgnoreCase("http://www.loadingartist.com/feed/")) {

                                Log.i("SAVED ", title);

                                if (titleState == 1) {
                                    firstTitle = title;
                                    titleState = 2;

                                }
                            }

                        }

                    }

                } catch (Exception e) {

                }

                Log.i("BRANE", "Item title: " + (fullImage == null ? "N/A" : fullImage));
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {


            // The first comic title is persisted only after loading the first page.
            if(pageUrl.equalsIgnoreCase("http://www.loadingartist.com/feed/")) {
                SaveTitle(firstTitle);
            }


            // The progress bar is only needed until the first load completes; later loads show the
            // inline loading row instead.
            if(progressBar.getVisibility()==View.VISIBLE)
                progressBar.setVisibility(View.GONE);





            // New rows are appended before the placeholder is removed; the placeholder was added
            // before the request, so loadingRowIndex still points at it. For example, with 20 rows
            // the placeholder is at 20; after appending 10 rows the size is 31 and removing index
            // 20 leaves 30 real rows.
            data.addAll(pageItems);
            if(page!=1){
                adapter.data.remove(loadingRowIndex);
                adapter.notifyItemRemoved(data.size());

                Log.i("DATA",String.valueOf(data.size())+" "+String.valueOf(loadingRowIndex));
                adapter.notifyItemInserted(data.size());
                // The full data-set refresh after the targeted notifications redraws every row, so
                // the list ends up consistent whatever positions were reported above.
                adapter.notifyDataSetChanged();
                adapter.setLoaded();
            }

            // First load: the new rows are announced as a single range starting where they were
            // appended; with 10 parsed comics and an empty list that is range start 0, count 10.
            if(page==1)
            {adapter.notifyItemRangeInserted(data.size() - pageItems.size(), pageItems.size());
                adapter.setLoaded();}
            Log.i("ADAPTER","POM=1");

        }
    }

    private class rssReaderTask extends AsyncTask<String, Void, ArrayList<RssItem>> {

        private Document document;

        @Override
        protected ArrayList<RssItem> doInBackground(String... strings) {
            // Any exception while reading either source returns null rather than a partial list.
            ArrayList<RssItem> rssItems = null;

            try {
                URL url = new URL(strings[0]);

                RssFeed feed = RssReader.read(url);

                document = Jsoup.connect("http://www.alfa.mk/rss.aspx").get();



                Log.i("RSS Reader", "********** doInBackground: Feed loaded properly. OK! **********");

                rssItems = feed.getRssItems();



            } catch (Exception e) {
                Log.i("RSS Reader", "********** doInBackground: Feed error! **********");
                return null;
            }

            return rssItems;
        }

        @Override
        protected void onPostExecute(ArrayList<RssItem> result) {

            try {
                data = new ArrayList<>();
                int index = 0;

                for (RssItem rssItem : result) {

                    Log.i("onPostExecute", rssItem.getPubDate() + " # " + rssItem.getTitle() + " # " + rssItem.getLink());

                    fullImage = document.select("url").get(index).text();

                    index++;
                }
            } catch (NullPointerException e) {
                Log.i("onPostExecute", "********** Holy crap! **********");
            }
            if(page==1){
                adapter=new Adapter(data,recycleList);
                adapter.setHasStableIds(true);
                recycleList.setAdapter(adapter);

                Log.i("ADAPTER","POM=1");

            }
            else {
                Log.i("ADAPTER","DATA CHANGED");
                adapter.notifyDataSetChanged();
                snackbar.dismiss();}
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {


        // Every resume reports a "Main Activity" screen view to the analytics tracker.
        mTracker.setScreenName("Main Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        Log.i("ALARM STATE ON RESUME",String.valueOf(GetAlarmState()));
        // A saved refresh value of 5 forces a reschedule: the alarm is cancelled, which resets the
        // state to 3, rescheduled with the current interval, and the value is reset to 1 so this
        // runs once.
        if(getSavedRefresh()==5&&checkNotificationValue()){
            cancelAlarm();
            SetNotificationAlarm(getRefreshNumber());
            SaveRefresh(1);
        }

        // Keeps the alarm in step with the "notif" switch on each resume; SetNotificationAlarm
        // does nothing while the state is 2, so an alarm scheduled earlier is not rescheduled
        // here.
        if(checkNotificationValue()){
            SetNotificationAlarm(getRefreshNumber());}
        else if(!checkNotificationValue()){
            cancelAlarm();
        }

        super.onResume();

    }
    private void SaveRefresh(int i) {
        SharedPreferences PrefRefresh = getApplicationContext().getSharedPreferences("REFRESH", 0);
        SharedPreferences.Editor editor = PrefRefresh.edit();
        editor.putInt("SAVED_REFRESH",i);
        editor.commit();
    }
    /**
     * Reads the refresh flag from the "REFRESH" file, defaulting to 1.
     */
    private int getSavedRefresh(){

        SharedPreferences getShared = getSharedPreferences("REFRESH", 0);
        return getShared.getInt("SAVED_REFRESH",1);

    }
    /**
     * Returns the refresh interval in hours from the "RefreshTime" preference, "6" when unset; a
     * value that is not an integer makes Integer.parseInt throw NumberFormatException.
     */
    private int getRefreshNumber() {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        final String numberchoice = pref.getString("RefreshTime", "6");
        return Integer.parseInt(numberchoice);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Configures an Explode exit transition on API 21 and above; requestFeature must be called
     * before content is added, so this has to run before setContentView to take effect.
     */
    private void setupWindowAnimations() {
        // Re-create the transition.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Explode slide = new Explode();
            slide.setInterpolator(new LinearOutSlowInInterpolator());
            slide.setDuration(350);
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setExitTransition(slide);
        }
    }


    /**
     * Schedules the repeating alarm only when the saved state is not 2; the first trigger is the
     * next 10:30 local time, repeating every given number of hours.
     */
    public void SetNotificationAlarm(int hours) {
        // Set the alarm here.
        Log.i("NOTIFICATION ALARM IS",String.valueOf(GetAlarmState()));

        if(GetAlarmState()!=2){
            // Only hour and minute are overwritten, so seconds and milliseconds carry over from
            // the current time.
            Calendar calNow = Calendar.getInstance();
            Calendar calSet = (Calendar) calNow.clone();
            calSet.setTimeInMillis(System.currentTimeMillis());
            calSet.set(Calendar.HOUR_OF_DAY, 10);
            calSet.set(Calendar.MINUTE, 30);
            // Running at 09:00 gives today at 10:30; running at 11:00 has passed it, so the
            // trigger moves to tomorrow at 10:30.
            if (calSet.compareTo(calNow) <= 0) {
                //Today Set time passed, count to tomorrow
                calSet.add(Calendar.DATE, 1);
            }
            // The alarm is set before the trigger time is saved; setAlarmIntent also records state
            // 2.
            setAlarmIntent(calSet,hours);

            SaveAlarmTime(calSet);

            Log.i("BOOT SAVED",String.valueOf(calSet.getTimeInMillis()));
        }
    }
    /**
     * Stores the first trigger time in milliseconds in the "ALARM_TIME" file.
     */
    private void SaveAlarmTime(Calendar calSet) {

 //saveuvanje na postaveno vreme za refresh
        SharedPreferences AlarmPref = getSharedPreferences("ALARM_TIME", 0);
        SharedPreferences.Editor editor = AlarmPref.edit();
        editor.putLong("SAVED_ALARM_TIME", calSet.getTimeInMillis());
        editor.commit();
    }

    /**
     * Schedules a repeating RTC_WAKEUP broadcast to AlarmReceiver starting at targetCal, repeating
     * every hours times one hour; for example hours = 6 repeats about every six hours, as the
     * inexact alarm lets the system shift the exact moments.
     */
    public void setAlarmIntent(Calendar targetCal, int hours) {

        Intent intent = new Intent(getBaseContext(), AlarmReceiver.class);
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with this request code and intent
        // before creating a new one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), RQS_1, intent,PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,targetCal.getTimeInMillis(),AlarmManager.INTERVAL_HOUR * hours,pendingIntent);
        // State 2 marks the alarm as scheduled and is what makes SetNotificationAlarm skip later
        // calls.
        SaveAlarmState(2);}

    /**
     * Alarm state values in the "ALARM" file: 2 means scheduled, 3 means cancelled, and 3 is also
     * the default when nothing is saved.
     */
    public void SaveAlarmState(int i) {
        SharedPreferences AlarmPref1 = getSharedPreferences("ALARM", 0);
        SharedPreferences.Editor editor = AlarmPref1.edit();
        editor.putInt("SAVEDALARM",i);
        editor.commit();
        Log.i("ALARM SAVING STATE IS ",String.valueOf(i));

    }
    /**
     * Returns 3 when no state has been saved, so a fresh install counts as not scheduled.
     */
    public int GetAlarmState(){
        SharedPreferences AlarmPref = getSharedPreferences("ALARM", 0);
        int ALARM = AlarmPref.getInt("SAVEDALARM", 3);
        Log.i("ALARM STATE IS ",String.valueOf(ALARM));
        return ALARM;
    }

    public void cancelAlarm() {

        Intent intent = new Intent(getBaseContext(), AlarmReceiver.class);
        // The intent and request code match those of setAlarmIntent, so AlarmManager.cancel finds
        // and removes the scheduled alarm; the intent comparison ignores extras, and no extras are
        // set.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), RQS_1, intent,PendingIntent.FLAG_UPDATE_CURRENT );
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        SaveAlarmState(3);
        Log.i("CANCELED REFRESH","CANCEL");
    }

    /**
     * Depends on setSupportActionBar having been called, which onCreate does before any title is
     * set.
     */
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }
    /**
     * Reads "imagehighres" from default preferences, true when never set.
     */
    public boolean checkImageresValue() {

        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("imagehighres", true);
    }

    /**
     * Turns raw scroll callbacks into four hooks that subclasses override; onScrolled is final so
     * the dispatch order cannot be changed.
     */
    public abstract class OnVerticalScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Edge checks come before direction: a list too short to scroll cannot scroll up, so
            // every callback reports onScrolledToTop and onScrolledToBottom is never reached.
            // Direction hooks fire only away from both edges, and dy == 0 fires nothing.
            if (!recyclerView.canScrollVertically(-1)) {
                onScrolledToTop();
            } else if (!recyclerView.canScrollVertically(1)) {
                onScrolledToBottom();
            } else if (dy < 0) {
                onScrolledUp();
            } else if (dy > 0) {
                onScrolledDown();
            }
        }

        /**
         * The hooks are empty by default, so a subclass overrides only those it needs.
         */
        public void onScrolledUp() {}

        public void onScrolledDown() {}

        public void onScrolledToTop() {}

        public void onScrolledToBottom() {}
    }

}
