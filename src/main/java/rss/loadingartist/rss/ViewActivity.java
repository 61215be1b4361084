/*
 * Shows the comments of one post: onCreate reads the post details from the Intent, shows a
 * progress bar and starts a JsoupAsyncTask on the comments feed URL passed as "content". The task
 * downloads and parses that feed off the UI thread, turning each item into a Comment whose HTML is
 * stripped to plain text. onPostExecute then hides the progress bar and hands the list to an
 * AdapterComments on the RecyclerView. Other methods open the post link in an outside app, treat
 * the up button as back, and read or write small integer values in private preference files.
 */
package rss.loadingartist.rss;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.evbetra.earl.EarlParser;
import com.evbetra.earl.Feed;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.xmlpull.v1.XmlPullParserException;

import rebus.wordpress.helper.CommentParser;

public class ViewActivity extends AppCompatActivity {

    private String text, article, imagelink, videoLink;
    private String link, fullImage, linkarticle;
    private ImageLoader imageLoader;
    private AdapterComments adapter;
    /**
     * Stays null if the feed connection fails, and onPostExecute then sets no adapter.
     */
    private List<Comment> data;
    private MaterialProgressBar materialProgressBar;
    private boolean isfavorites;

    private ImageView image;
    private Bitmap img;
    private TextView articletext;
    private WebView webView;
    private int position;
    private Tracker mTracker;
    private String fav;
    private int orientationPomosna = 1;
    private MySQLHelperAdapter mySQLHelperAdapter;
    private RecyclerView recycleList;
    private Button playmp4;
    private RelativeLayout webLayout;
    private TextView textView;
    private String postidfinal;
    private CommentParser commentParser;
    private FrameLayout frame;
    private FloatingActionButton floatingActionButton;
    private ImageLoader mImageLoader;
    private int mParallaxImageHeight;
    private View mToolbarView;
    private NetworkImageView imageView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        // "content" holds the URL of the comments feed
        article = getIntent().getStringExtra("content");
        imagelink = getIntent().getStringExtra("imagelink");
        fullImage = getIntent().getStringExtra("image");
        text = getIntent().getStringExtra("name");
        link = getIntent().getStringExtra("link");
        isfavorites = getIntent().getBooleanExtra("favorites", false);
        position = getIntent().getIntExtra("position", 0);
        materialProgressBar = (MaterialProgressBar) findViewById(R.id.progresscomments);
        materialProgressBar.setVisibility(View.VISIBLE);
        // The task starts before recycleList is looked up, but onPostExecute is posted to the UI
        // thread and cannot run until onCreate returns, by which point recycleList is set.
        getData();
        recycleList = (RecyclerView) findViewById(R.id.recycleList);
        LinearLayoutManager llb = new LinearLayoutManager(this);
        llb.setOrientation(LinearLayoutManager.VERTICAL);
        recycleList.setLayoutManager(llb);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // A single space leaves the action bar title blank.
        getSupportActionBar().setTitle(" ");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Holds the same "link" extra as link; OpenPage reads this one.
        linkarticle = getIntent().getStringExtra("link");
    }


    /**
     * Writes SAVEDFAVORITES in the FAVORITES file; haveFavorites returns 1 when it has never been
     * written.
     */
    private void HaveFavorites(int a){
        SharedPreferences favPref = this.getSharedPreferences("FAVORITES", MODE_PRIVATE);
        SharedPreferences.Editor editor = favPref.edit();
        editor.putInt("SAVEDFAVORITES", a);
        editor.commit();}

    private int haveFavorites(){
        SharedPreferences catPref = this.getSharedPreferences("FAVORITES", MODE_PRIVATE);
        return catPref.getInt("SAVEDFAVORITES", 1);}

        /**
         * IsFromFavorites and SavePosition write different keys in the same FAVORITESFRAGMENT
         * file, so neither overwrites the other.
         */
        private void IsFromFavorites(int a){
        SharedPreferences favPref = this.getSharedPreferences("FAVORITESFRAGMENT", MODE_PRIVATE);
        SharedPreferences.Editor editor = favPref.edit();
        editor.putInt("SAVEDFAVORITESFRAGMENT", a);
        editor.commit();}

    private void SavePosition(int a){
        SharedPreferences favPref = this.getSharedPreferences("FAVORITESFRAGMENT", MODE_PRIVATE);
        SharedPreferences.Editor editor = favPref.edit();
        editor.putInt("SAVEDFAVORITESFRAGMENTPOSITION", a);
        editor.commit();}

    public void OpenPage(View view) {
        // Opens the post link in any app that handles ACTION_VIEW for that URI; startActivity
        // throws ActivityNotFoundException if no app does.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkarticle)));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The up arrow behaves exactly like the back key, returning to the previous screen.
            case android.R.id.home: {


                onBackPressed();
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;

    }

    @Override
    protected void onPause() {

        if (webView != null) {
            webView.stopLoading();
            webView.reload();
        }
        Log.i("TRANSITION PAUSE", "PAUSE");
        super.onPause();
    }


    public void playmp4(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoLink), "video/*");
        startActivity(intent);
    }

    private void getData() {

        final JsoupAsyncTask jsoupAsyncTask = new JsoupAsyncTask();
        jsoupAsyncTask.execute();

    }

    public void postComment(View view) {

    }


    @Override
    protected void onResume() {
        super.onResume();

        Log.i("TRANSITION RESUME", "RESUME");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Stored in the ORIENTATION file; getsavedOrientation returns 1 until a value has been saved.
     */
    public void saveOrientation(int a) {
        SharedPreferences Pref = getSharedPreferences("ORIENTATION", MODE_PRIVATE);
        SharedPreferences.Editor editor = Pref.edit();
        editor.putInt("SAVED_ORIENTATION", a);
        editor.commit();}

    public int getsavedOrientation() {
        SharedPreferences catPref = getSharedPreferences("ORIENTATION", MODE_PRIVATE);
        return catPref.getInt("SAVED_ORIENTATION", 1);}


    /**
     * Runs once per activity creation; its comment and title fields are overwritten for each feed
     * item.
     */
    private class JsoupAsyncTask extends AsyncTask<Void, Void, Void> {
        private String comment;
        private String title;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String feedUrl = article;
            Feed feed = null;
            InputStream inputStream = null;

            try {
                // If the connection fails, inputStream stays null, data is never created and no
                // adapter is set.
                inputStream = new URL(feedUrl).openConnection().getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (inputStream != null) {
                try {
                    feed = EarlParser.parseOrThrow(inputStream, 0);
                    Log.i("FEEDLOG", "Processing feed: " + feed.getTitle());
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (DataFormatException e) {
                    e.printStackTrace();
                }
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // data becomes a new list only after a stream was opened, so a parse failure
                // leaves it empty rather than null, because getItems on a null feed throws into
                // the catch below.
                data = new ArrayList<Comment>();

                try {
                    int commentCount = 0;

                    for (com.evbetra.earl.Item item : feed.getItems()) {

                        title = item.getTitle();

                        comment = item.getDescription();
                        // Parsing the HTML description and taking text() drops the markup and
                        // keeps only the visible text.
                        Document documentcomment = Jsoup.parse(comment);
                        String commentText = documentcomment.text();

                        commentCount++;
                        // "By:" has no special regex characters, so every occurrence is removed:
                        // "By: reader" becomes " reader", keeping the leading space.
                        data.add(new Comment(title.replaceAll("By:", ""), "a", commentText, "a", "a", "a"));


                    }
                } catch (Exception ignored) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void res) {
            if(materialProgressBar.getVisibility()==View.VISIBLE){
                materialProgressBar.setVisibility(View.GONE);
            }
            // An empty list still gets an adapter, which shows no rows; only a failed connection
            // leaves the RecyclerView without one.
            if (data != null) {
                adapter = new AdapterComments(getApplicationContext(), data);


                // Stable ids are set before setAdapter, because they cannot be changed once the
                // adapter has observers.
                adapter.setHasStableIds(true);
                recycleList.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onBackPressed() {
         super.onBackPressed();
    }

}
