/*
 * Shows comics full screen in a swipeable ViewPager, fed by the list in the launching Intent, and
 * keeps the action-bar title and favorite star in step with the page on screen. The boolean
 * "favorites" extra picks one of two adapters: a feed list that grows by fetching later feed pages
 * as the user nears its end, or a fixed list of saved favorites. The options menu toggles
 * favorites through MySQLHelperAdapter, downloads the image with DownloadManager after a
 * storage-permission check, and shares it by loading it with Picasso, saving a JPEG in private
 * storage and passing a FileProvider URI to a chooser. onPrepareOptionsMenu creates
 * mySQLHelperAdapter and sets fav, which the page listeners and the favorite toggle read
 * afterwards.
 */
package rss.loadingartist.rss;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nobrain.android.permissions.AndroidPermissions;
import com.nobrain.android.permissions.Checker;
import com.nobrain.android.permissions.Result;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class FullImageActivity extends AppCompatActivity {

    /**
     * Raw Intent extras for the comic the screen was opened on; text also names the analytics
     * screen.
     */
    private String fullImage,imagelink,text,link,article;
    private ImageLoader imageLoader;
    private FloatingActionButton fab;
    private MaterialProgressBar materialProgressBar;
    private ImageLoader mImageLoader;
    /**
     * Kept in a field so it is built only once and stays referenced while Picasso loads into it,
     * since Picasso holds its targets weakly.
     */
    private Target loadtarget;
    private WebView webView;
    /**
     * Favorite action item, null until onCreateOptionsMenu runs; the page listeners check for null
     * before updating its icon.
     */
    private MenuItem star;
    /**
     * Thumbnail stored in the database for the current page's name. It marks the page as a
     * favorite when it matches the adapter's thumb, case-insensitively. After a delete it is set
     * to "a" so it no longer matches.
     */
    private String fav;
    private MySQLHelperAdapter mySQLHelperAdapter;
    /**
     * Chooses the mode. In feed mode only mAdapter is built, in favorites mode only mAdapterItem,
     * and every later branch tests this flag before touching either one.
     */
    private boolean isfavorites;
    private ViewPager mPager;
    private int position;
    private CoordinatorLayout coordinator;
    /**
     * comicList and favoriteList are read from the same "data" extra; only the one matching the
     * mode is used.
     */
    private ArrayList<TvStation> comicList;
    private ArrayList<Item> favoriteList;
    private FunPagerAdapterItem mAdapterItem;
    private FunPagerAdapter mAdapter;
    /**
     * Index of the last loaded item, passed by the caller; onCreate compares it with position to
     * decide whether to prefetch.
     */
    private int lastitem;
    private String nextName;
    private int adaptersize;
    private boolean nextPageRequested=false;
    /**
     * Ties the runtime permission request to the handler set up in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE=102;
    private static final boolean DEVELOPER_MODE = false;
    private Tracker mTracker;





    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.i("VIEW","1");
        // Must run before super.onCreate and setContentView, because a window feature can only be
        // requested before content is added.
        setupWindowAnimations();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_image_main);
        Log.i("VIEW","2");



        fullImage=getIntent().getStringExtra("image");
        imagelink=getIntent().getStringExtra("imagelink");
        text=getIntent().getStringExtra("name");
        link=getIntent().getStringExtra("link");
        article=getIntent().getStringExtra("content");
        isfavorites=getIntent().getBooleanExtra("favorites",false);
        position=getIntent().getIntExtra("position",0);
        lastitem=getIntent().getIntExtra("lastitem",0);


        // The typed getter is generic, so either list gets whatever was stored under "data".
        favoriteList=getIntent().getParcelableArrayListExtra("data");
        comicList=getIntent().getParcelableArrayListExtra("data");


        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarwebview);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        coordinator=(CoordinatorLayout)findViewById(R.id.coordinatorwebview);

        mPager=(ViewPager)findViewById(R.id.pager);
        // Feed mode: the adapter starts from the caller's list and can grow as FetchData adds
        // later pages.
        if(!isfavorites){
            mAdapter=new FunPagerAdapter(comicList,position);
            mPager.setPageTransformer(true,new ZoomOutPageTransformer());


            // When the opened item is 2, 3 or 4 places before lastitem, the next feed page is
            // fetched at once. Example: lastitem 20 and position 17 give 3, so page getFeed(17)+1
            // is requested. The three conditions exclude each other, so at most one fetch starts
            // here.
            if(lastitem-position==2){
                int nextPage=comicList.get(position).getFeed();
                nextPage++;
                // FetchData gets the adapter's own list and the adapter, so the parsed page can go
                // into the data the pager shows.
                FetchData  processFeed= new FetchData(mAdapter.GetList(),mAdapter,nextPage);
                String url="http://www.loadingartist.com/feed/?paged="+nextPage;
                processFeed.execute(url);
                Log.i("JANE PAGE", String.valueOf(nextPage));
            }
            if(lastitem-position==3){
                int nextPage=comicList.get(position).getFeed();
                nextPage++;
                FetchData  processFeed= new FetchData(mAdapter.GetList(),mAdapter,nextPage);
                String url="http://www.loadingartist.com/feed/?paged="+nextPage;
                processFeed.execute(url);
                Log.i("JANE PAGE", String.valueOf(nextPage));
            }
            if(lastitem-position==4){
                int nextPage=comicList.get(position).getFeed();
                nextPage++;
                FetchData  processFeed= new FetchData(mAdapter.GetList(),mAdapter,nextPage);
                String url="http://www.loadingartist.com/feed/?paged="+nextPage;
                processFeed.execute(url);
                Log.i("JANE PAGE", String.valueOf(nextPage));
            }
            // The adapter is attached before setCurrentItem, so the caller's position is an index
            // the pager already has.
            mPager.setAdapter(mAdapter);
            mPager.setCurrentItem(position);
            // Any of the next three entries whose name is "n" is dropped. Removal runs from +3
            // down to +1, so each removal leaves the indexes still to be checked unchanged. The
            // catch blocks cover a list shorter than the index being removed.
            nextName=mAdapter.getName(mPager.getCurrentItem()+1);
            String nextName2=mAdapter.getName(mPager.getCurrentItem()+2);
            String nextName3=mAdapter.getName(mPager.getCurrentItem()+3);
            if(nextName3.equalsIgnoreCase("n")){
                try {
                    mAdapter.data.remove(mPager.getCurrentItem()+3);
                    mAdapter.notifyDataSetChanged();
                }catch (IndexOutOfBoundsException e){

                }
            }
            if(nextName2.equalsIgnoreCase("n")){
                try {
                    mAdapter.data.remove(mPager.getCurrentItem()+2);
                    mAdapter.notifyDataSetChanged();
                }catch (IndexOutOfBoundsException e){

                }
            }
            if(nextName.equalsIgnoreCase("n")){
                try {
                    mAdapter.data.remove(mPager.getCurrentItem()+1);
                    mAdapter.notifyDataSetChanged();
                }catch (IndexOutOfBoundsException e){

                }
            }

            getSupportActionBar().setTitle(mAdapter.getName(mPager.getCurrentItem()));

            Log.i("Pager","item "+mPager.getCurrentItem()+ " adapter size"+mAdapter.getCount());


            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    Log.i("Pager","item "+mPager.getCurrentItem()+ " adapter size"+mAdapter.getCount());
                    // On the third page from the end a new page is fetched. Example: with 30
                    // items, selecting index 27 requests page getFeed(27)+1.
                    if(mPager.getCurrentItem()==mAdapter.getCount()-3){

                        int nextPage=mAdapter.getFeed(mPager.getCurrentItem());
                        nextPage++;
                        FetchData  processFeed= new FetchData(mAdapter.GetList(),mAdapter,nextPage);
                        String url="http://www.loadingartist.com/feed/?paged="+nextPage;
                        processFeed.execute(url);
                        Log.i("JANE PAGE", String.valueOf(nextPage));
                        nextPageRequested=true;
                    }


                    if(mPager.getCurrentItem()==mAdapter.getCount()+1){

                        int nextPage=mAdapter.getFeed(mPager.getCurrentItem());
                        nextPage++;
                        FetchData  processFeed= new FetchData(mAdapter.GetList(),mAdapter,nextPage);
                        String url="http://www.loadingartist.com/feed/?paged="+nextPage;
                        processFeed.execute(url);

                        Log.i("JANE PAGE", String.valueOf(nextPage));
                    }

                    getSupportActionBar().setTitle(mAdapter.getName(mPager.getCurrentItem()));
                    // Swiping can happen before the menu exists; then only the title changes.
                    if(star==null){
                        Log.i("OPTION MENU","star null");
                    }

                    if(star!=null){
                        // The database is looked up by the page's name; a stored thumb equal to
                        // the page's thumb shows the filled star, anything else the outline.
                        fav=mySQLHelperAdapter.GetImage(mAdapter.getName(mPager.getCurrentItem()));
                        if(!fav.equalsIgnoreCase(mAdapter.getThumb(mPager.getCurrentItem()))){
                            star.setIcon(R.drawable.ic_star_border_black_24dp1);
                        }else if(fav.equalsIgnoreCase(mAdapter.getThumb(mPager.getCurrentItem()))){
                            star.setIcon(R.drawable.ic_star_24dp);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }else if(isfavorites){

            // Favorites mode: a fixed list with no feed fetching; only the title and the star
            // follow the page.
            mAdapterItem=new FunPagerAdapterItem(favoriteList,position);
            mPager.setPageTransformer(true,new ZoomOutPageTransformer());
            mPager.setAdapter(mAdapterItem);
            mPager.setCurrentItem(position);
            getSupportActionBar().setTitle(mAdapterItem.getName(mPager.getCurrentItem()));
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    getSupportActionBar().setTitle(mAdapterItem.getName(mPager.getCurrentItem()));
                    if(star==null){
                        Log.i("OPTION MENU","star null");
                    }

                    if(star!=null){
                        fav=mySQLHelperAdapter.GetImage(mAdapterItem.getName(mPager.getCurrentItem()));
                        if(!fav.equalsIgnoreCase(mAdapterItem.getThumb(mPager.getCurrentItem()))){
                            star.setIcon(R.drawable.ic_star_border_black_24dp1);
                        }else if(fav.equalsIgnoreCase(mAdapterItem.getThumb(mPager.getCurrentItem()))){
                            star.setIcon(R.drawable.ic_star_24dp);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }







        fab=(FloatingActionButton)findViewById(R.id.fabwebview);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Passes the current page's data under the same keys this activity reads: "image"
                // carries the address and "imagelink" the thumb.
                Intent i=new Intent(FullImageActivity.this, ViewActivity.class);
                if(!isfavorites){
                    i.putExtra("content",mAdapter.getArticle(mPager.getCurrentItem()));
                    i.putExtra("image",mAdapter.getAddress(mPager.getCurrentItem()));
                    i.putExtra("link",mAdapter.getLink(mPager.getCurrentItem()));
                    i.putExtra("imagelink",mAdapter.getThumb(mPager.getCurrentItem()));
                    i.putExtra("name",mAdapter.getName(mPager.getCurrentItem()));
                }
                else if(isfavorites){
                    i.putExtra("content",mAdapterItem.getArticle(mPager.getCurrentItem()));
                    i.putExtra("image",mAdapterItem.getAddress(mPager.getCurrentItem()));
                    i.putExtra("link",mAdapterItem.getLink(mPager.getCurrentItem()));
                    i.putExtra("imagelink",mAdapterItem.getThumb(mPager.getCurrentItem()));
                    i.putExtra("name",mAdapterItem.getName(mPager.getCurrentItem()));
                }
                startActivity(i);
            }
        });

        /**
         *
         *
         * GOOGLE ANALYTICS
         *
         */
        MyApplication application = (MyApplication) getApplication();
        // One screen view is sent per onCreate, named after the comic the activity was opened on,
        // so later swipes are not reported.
        mTracker= application.getDefaultTracker();

        mTracker.setScreenName("Comic: " + text);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        Log.i("VIEW","4");
    }


    public void downloadFile(String url) {
        // Target folder inside the public Downloads directory.
        File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + "/Comicup");
        if(!direct.exists()) {
            try {
                // If the folder cannot be created, a toast is shown and the download is still
                // queued.
                direct.mkdirs();
            }catch (SecurityException e){
                Toast.makeText(FullImageActivity.this,"Can't download file to SD Card,if you are using custom rom please fill a feedback so we can fix this issue",Toast.LENGTH_SHORT).show();
            }

        }

        DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);


        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(
                downloadUri);

        // Wi-Fi or mobile data but no roaming, with a notification shown on completion. The
        // destination is the same fixed file name in that folder for every download.
        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Downloading Comic")
                .setDescription("Almost done")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/Comicup/fileName.jpg");

        // DownloadManager carries out the transfer outside this activity; the returned id is not
        // kept.
        mgr.enqueue(request);


    }
    /**
     * Writes the favorites flag. 2 is written after a successful insert; haveFavorites returns 1
     * when nothing was written, and onPrepareOptionsMenu sets the star icon only when the flag is
     * 2.
     */
    private void HaveFavorites(int variable){
        SharedPreferences favPref = getSharedPreferences("FAVORITES", MODE_PRIVATE);
        SharedPreferences.Editor editor= favPref.edit();
        editor.putInt("SAVEDFAVORITES", variable);
        editor.commit();
    }
    private int haveFavorites(){
        SharedPreferences prefs = getSharedPreferences("FAVORITES", MODE_PRIVATE);
        return prefs.getInt("SAVEDFAVORITES",1);
    }
    /**
     * Records what the last favorite change was in favorites mode: 5 after a removal, 10 after an
     * insert. This class only writes it.
     */
    private void IsFromFavorites(int variable){
        SharedPreferences favPref = getSharedPreferences("FAVORITESFRAGMENT", MODE_PRIVATE);
        SharedPreferences.Editor editor= favPref.edit();
        editor.putInt("SAVEDFAVORITESFRAGMENT", variable);
        editor.commit();
    }

    /**
     * Stores the pager index next to the removal marker so the position of the removed favorite is
     * kept.
     */
    private void SavePosition(int pos){
        SharedPreferences favPref = getSharedPreferences("FAVORITESFRAGMENT", MODE_PRIVATE);
        SharedPreferences.Editor editor= favPref.edit();
        editor.putInt("SAVEDFAVORITESFRAGMENTPOSITION", pos);
        editor.commit();
    }
    private void setupWindowAnimations() {
        // Content transitions exist only from Lollipop on; older devices get no exit animation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide();
            slide.setInterpolator(new LinearOutSlowInInterpolator());
            slide.setSlideEdge(Gravity.RIGHT);
            // 600 ms slide toward the right edge, used when this activity exits.
            slide.setDuration(600);
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

            getWindow().setExitTransition(slide);

        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i("OPTION MENU","Create");
        getMenuInflater().inflate(R.menu.manu_webview,menu);


        // Stored so the page listeners can change the icon without the menu.
        star=menu.findItem(R.id.action_favorite);


        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.i("OPTION MENU called","on prepare");
        // A new helper is built each time the menu is prepared. The page listeners and the
        // favorite toggle use this instance and the fav read here, so they depend on this having
        // run.
        mySQLHelperAdapter=new MySQLHelperAdapter(FullImageActivity.this);
        if(!isfavorites){
            fav=mySQLHelperAdapter.GetImage(mAdapter.getName(mPager.getCurrentItem()));
            star=menu.findItem(R.id.action_favorite);
            // Until a favorite has been inserted, the flag is not 2 and the icon is left as
            // inflated.
            if(haveFavorites()==2){
                if(fav.equalsIgnoreCase(mAdapter.getThumb(mPager.getCurrentItem()))){
                    star.setIcon(R.drawable.ic_star_black_24dp);
                }else if(!fav.equalsIgnoreCase(mAdapter.getThumb(mPager.getCurrentItem()))){
                    star.setIcon(R.drawable.ic_star_border_black_24dp1);
                }
            }
        }else if(isfavorites){
            fav=mySQLHelperAdapter.GetImage(mAdapterItem.getName(mPager.getCurrentItem()));
            star=menu.findItem(R.id.action_favorite);
            if(haveFavorites()==2){
                if(fav.equalsIgnoreCase(mAdapterItem.getThumb(mPager.getCurrentItem()))){
                    star.setIcon(R.drawable.ic_star_black_24dp);
                }else if(!fav.equalsIgnoreCase(mAdapterItem.getThumb(mPager.getCurrentItem()))){
                    star.setIcon(R.drawable.ic_star_border_black_24dp1);
                }
            }
        }


        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {
            case R.id.action_download:
                // With the storage permission the current page's address is downloaded at once.
                // Without it a request is made, and the result comes back to
                // onRequestPermissionsResult under REQUEST_CODE.
                AndroidPermissions.check(this)
                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .hasPermissions(new Checker.Action0() {
                            @Override
                            public void call(String[] permissions) {

                                Snackbar snackbar=Snackbar.make(coordinator,"Downloading comic,check your notification bar",Snackbar.LENGTH_LONG);
                                snackbar.show();

                                if(!isfavorites){
                                    downloadFile(mAdapter.getAddress(mPager.getCurrentItem()));
                                }else if(isfavorites){
                                    downloadFile(mAdapterItem.getAddress(mPager.getCurrentItem()));
                                }

                            }
                        })
                        .noPermissions(new Checker.Action1() {
                            @Override
                            public void call(String[] permissions) {
                                ActivityCompat.requestPermissions(FullImageActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE);

                            }
                        })
                        .check();
                // Download consumes the click directly; the other cases fall through to the
                // superclass call below.
                return true;


            case R.id.action_favorite:

                String thumb = null;
                if(!isfavorites){
                    thumb=mAdapter.getThumb(mPager.getCurrentItem());
                }else if(isfavorites){
                    thumb=mAdapterItem.getThumb(mPager.getCurrentItem());
                }

                // Already a favorite: the row is deleted by name and fav is reset. The break is
                // needed because after fav becomes "a" the insert test below would pass and insert
                // the row again.
                if(fav.equalsIgnoreCase(thumb)){

                    if(!isfavorites){
                        mySQLHelperAdapter.Delete(mAdapter.getName(mPager.getCurrentItem()));
                        star.setIcon(R.drawable.ic_star_border_black_24dp1);
                        fav="a";
                    }else if(isfavorites){
                        mySQLHelperAdapter.Delete(mAdapterItem.getName(mPager.getCurrentItem()));
                        star.setIcon(R.drawable.ic_star_border_black_24dp1);
                        fav="a";
                    }


                    // In favorites mode the removal and the current pager index are recorded in
                    // preferences.
                    if(isfavorites){
                        IsFromFavorites(5);
                        SavePosition(mPager.getCurrentItem());
                    }
                    break;

                }
                // Not yet a favorite: the current page's name, thumb, link, address and article
                // are inserted.
                if(!fav.equalsIgnoreCase(thumb)){
                    long id = 0 ;
                    if(!isfavorites){
                        id = mySQLHelperAdapter.InsertData(mAdapter.getName(mPager.getCurrentItem()),mAdapter.getThumb(mPager.getCurrentItem()),mAdapter.getLink(mPager.getCurrentItem()),mAdapter.getAddress(mPager.getCurrentItem()),mAdapter.getArticle(mPager.getCurrentItem()));
                    }else if(isfavorites){
                        id= mySQLHelperAdapter.InsertData(mAdapterItem.getName(mPager.getCurrentItem()),mAdapterItem.getThumb(mPager.getCurrentItem()),mAdapterItem.getLink(mPager.getCurrentItem()),mAdapterItem.getAddress(mPager.getCurrentItem()),mAdapterItem.getArticle(mPager.getCurrentItem()));
                    }

                    // A non-negative row id counts as success and turns on the flag that lets
                    // onPrepareOptionsMenu set the icon.
                    if(id>=0){
                        HaveFavorites(2);

                    }

                    star.setIcon(R.drawable.ic_star_24dp);

                    // fav now equals the thumb, so the next tap on the star takes the delete
                    // branch.
                    if(!isfavorites){
                        fav=mAdapter.getThumb(mPager.getCurrentItem());
                    }else if(isfavorites){
                        fav=mAdapterItem.getThumb(mPager.getCurrentItem());
                    }
                    IsFromFavorites(10);
                }
                break;

            case R.id.action_share:
                if(!isfavorites){
                    shareItem(mAdapter.getAddress(mPager.getCurrentItem()));
                }else if(isfavorites){
                    shareItem(mAdapterItem.getAddress(mPager.getCurrentItem()));
                }
                break;

            // Up in the toolbar behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                break;


        }

        // After a break, the click is also passed to the superclass, which returns its own result.
        return super.onOptionsItemSelected(item);
    }
    private void shareItem(String fullImage) {
        // A new dialog is made on each share. The target built on the first call keeps the dialog
        // from that call.
        final ProgressDialog progressDialog =
                new ProgressDialog(FullImageActivity.this, 0);
        progressDialog.setMessage("Loading");
        progressDialog.setIndeterminate(true);
        // onPrepareLoad shows the dialog, and both success and failure hide it. On failure only a
        // toast appears.
        if (loadtarget == null) {
            loadtarget = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    progressDialog.hide();
                    handleLoadedBitmap(bitmap);
                }
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    progressDialog.hide();
                    Toast.makeText(FullImageActivity.this,"Can't load the comic to share",Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    progressDialog.show();
                }
            };
        }
        Picasso.with(FullImageActivity.this)
                .load(fullImage)
                /* HIGH priority so the image is ready quickly once a share is chosen. */
                .priority(Picasso.Priority.HIGH)
                /* Set the preferred configuration to RGB_565 to lower the memory
                quota. Do not use if you require alpha transparency */
                .config(Bitmap.Config.RGB_565)
                /* Don't keep the shared image in the memory cache */
                .memoryPolicy(MemoryPolicy.NO_STORE)
                .into(loadtarget);
    }

    public void handleLoadedBitmap(Bitmap b) {
        // The bitmap is saved to a file first, because the share intent passes a content URI
        // rather than the image itself.
        Uri uri=getLocalBitmapUri(b);
        // No file was written, so there is nothing to share.
        if(uri==null)
            return;
        // Generic image type, so any app that accepts images is offered in the chooser.
        Intent i=new Intent(Intent.ACTION_SEND);
        i.setType("image/*");
        i.putExtra(Intent.EXTRA_STREAM,uri);
        i.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(i,"Share Image"));


    }
    public Uri getLocalBitmapUri(Bitmap bmp) {
        // Each share overwrites this one file in the private files directory.
        String filename="share_image_.jpg";
        File newFile = new File(getFilesDir(), filename);
        try {
            // openFileOutput writes into getFilesDir, so this is the same file newFile names.
            FileOutputStream out = openFileOutput(filename, Context.MODE_PRIVATE);
            // JPEG at quality 50, which keeps the shared file small.
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(FullImageActivity.this,"error",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return null;
        }
        // The authority must match the one the FileProvider is registered under, or no URI is
        // returned.
        return FileProvider.getUriForFile(getApplicationContext(),"rss.loadingartist.rss.fileprovider",newFile);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only REQUEST_CODE is handled: a grant repeats the download path from the menu, a denial
        // opens a dialog.
        AndroidPermissions.result(this)
                .addPermissions(REQUEST_CODE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .putActions(REQUEST_CODE, new Result.Action0() {
                    @Override
                    public void call() {

                        Snackbar snackbar=Snackbar.make(coordinator,"Downloading comic,check your notification bar",Snackbar.LENGTH_LONG);
                        snackbar.show();
                        if(!isfavorites){
                            downloadFile(mAdapter.getAddress(mPager.getCurrentItem()));
                        }else if(isfavorites){
                            downloadFile(mAdapterItem.getAddress(mPager.getCurrentItem()));
                        }



                    }
                }, new Result.Action1() {
                    @Override
                    public void call(String[] permissions, String[] results) {
                        new AlertDialog.Builder(FullImageActivity.this)
                                .setTitle("Sorry")
                                .setMessage("We need storage permission to download image")
                                .setPositiveButton("Request again", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialoginterface, int i) {
                                        // Asks again with the same code, so the answer comes back
                                        // to this method.
                                        ActivityCompat.requestPermissions(FullImageActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE);
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();

                    }
                })
                .result(requestCode, permissions, grantResults);
    }

    /**
     * Plain delegation; the Up action in the toolbar routes here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }





}
