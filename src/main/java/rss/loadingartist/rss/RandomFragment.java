/*
 * Shows comic posts from the site's RSS feed in a RecyclerView, starting at a randomly chosen feed
 * page and appending the next page each time the adapter asks for more. onCreateView picks a grid
 * or linear layout from screen size, orientation and the saved layout type, then picks the start
 * page and calls getData, which runs a JsoupAsyncTask on whatever URL pageUrl holds. The task
 * downloads and parses the feed off the UI thread and keeps only items whose link contains
 * "comic". In onPostExecute it appends them to data1, the list the adapter was built on. page,
 * firstPage and loadingRowIndex are the shared state that ties each load request to its result.
 */
package rss.loadingartist.rss;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.evbetra.earl.EarlParser;
import com.evbetra.earl.Feed;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.zip.DataFormatException;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.jsoup.Jsoup;
import org.xmlpull.v1.XmlPullParserException;

public class RandomFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Written on the UI thread before each getData call and read by the task once it starts in the
     * background.
     */
    String pageUrl;
    /**
     * Scratch fields overwritten for each feed item inside doInBackground; after a page is parsed,
     * fullImage holds the last comic item's value, which the log line reads.
     */
    private String img, title;
    private String link, fullImage;
    private RecyclerView recycleList;
    private Adapter adapter;
    /**
     * The list the adapter is built on; a null entry is the loading row that onLoadMore adds.
     */
    private ArrayList<TvStation> data1;
    private MaterialProgressBar progressBar;
    private int page = 1;
    // The random start page: page equals it until the first onLoadMore.
    private int firstPage = 1;
    private int loadingRowIndex;
    private Tracker mTracker;
    /**
     * Set in onAttach, so checkImageresValue works only once the fragment is attached.
     */
    private SharedPreferences sharedPrefs;
    /**
     * Saved layout choice read from MainActivity; only the values 1 and 2 are matched when
     * choosing a layout manager.
     */
    private int layoutType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        MyApplication application = (MyApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Random");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the settings entry while this fragment is shown; if the current menu has no such
        // item, findItem returns null and the setVisible call throws.
        MenuItem item = menu.findItem(R.id.action_settings);
        item.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragmebt_random, container, false);
        recycleList = (RecyclerView) view.findViewById(R.id.recycleList);
        // The cast requires the host activity to be MainActivity, which supplies both the title
        // setter and the saved layout type.
        MainActivity activity = (MainActivity) getActivity();
        activity.setActionBarTitle("Random");
        layoutType = activity.getsavedLayout();


        // Masking screenLayout keeps only the size class, so this branch covers large and
        // extra-large screens.
        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int orientation1 = getResources().getConfiguration().orientation;
            if (orientation1 == Configuration.ORIENTATION_LANDSCAPE) {

                if (layoutType == 1) {


                    // With 9 spans and the lookup below, each run of five items fills two rows:
                    // position 0 takes 6 spans and position 1 takes 3 (6+3=9), then positions 2, 3
                    // and 4 take 3 each (3+3+3=9), and position 5 starts the pattern again.
                    PreLoadGridLayout llb = new PreLoadGridLayout(getContext(), 9);
                    // The full physical screen height in pixels is passed to the layout manager as
                    // extra layout space.
                    llb.setExtraLayoutSpace(Resources.getSystem().getDisplayMetrics().heightPixels);
                    llb.setOrientation(GridLayoutManager.VERTICAL);
                    llb.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (position % 5 == 0) {
                                return 6;
                            } else {
                                return 3;
                            }
                        }
                    });

                    recycleList.setLayoutManager(llb);

                } else if (layoutType == 2) {

                    // Two equal columns for every item, with no span lookup.
                    PreLoadGridLayout llb = new PreLoadGridLayout(getContext(), 2);
                    llb.setExtraLayoutSpace(Resources.getSystem().getDisplayMetrics().heightPixels);

                    llb.setOrientation(GridLayoutManager.VERTICAL);

                    recycleList.setLayoutManager(llb);
                }
            } else if (orientation1 == Configuration.ORIENTATION_PORTRAIT) {

                if (layoutType == 1) {

                    // Same 9-span pattern as the large-landscape case, so portrait and landscape
                    // lay items out alike on large screens.
                    PreLoadGridLayout llb = new PreLoadGridLayout(getContext(), 9);
                    llb.setOrientation(GridLayoutManager.VERTICAL);
                    llb.setExtraLayoutSpace(Resources.getSystem().getDisplayMetrics().heightPixels);

                    llb.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (position % 5 == 0) {
                                return 6;
                            } else {
                                return 3;
                            }
                        }
                    });

                    recycleList.setLayoutManager(llb);


                } else if (layoutType == 2) {

                    PreLoadGridLayout llb = new PreLoadGridLayout(getContext(), 2);
                    llb.setOrientation(GridLayoutManager.VERTICAL);
                    llb.setExtraLayoutSpace(Resources.getSystem().getDisplayMetrics().heightPixels);

                    recycleList.setLayoutManager(llb);

                }
            }

        } else {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // On smaller screens, landscape always uses two columns whatever layoutType is.
                PreLoadGridLayout llb = new PreLoadGridLayout(getContext(), 2);
                llb.setOrientation(GridLayoutManager.VERTICAL);
                llb.setExtraLayoutSpace(Resources.getSystem().getDisplayMetrics().heightPixels);
                recycleList.setLayoutManager(llb);

            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (layoutType == 1) {
                    // With 6 spans, every fifth item (positions 0, 5, 10 and so on) fills the full
                    // width, and the four items between sit two to a row at 3 spans each.
                    PreLoadGridLayout llm = new PreLoadGridLayout(getContext(), 6);
                    llm.setOrientation(GridLayoutManager.VERTICAL);
                    llm.setExtraLayoutSpace(Resources.getSystem().getDisplayMetrics().heightPixels);

                    llm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (position % 5 == 0) {
                                return 6;
                            } else {
                                return 3;
                            }
                        }
                    });
                    recycleList.setLayoutManager(llm);

                } else if (layoutType == 2) {

                    // Layout type 2 on a small portrait screen is a single-column list.
                    PreLoadLinearLayoutManager llm = new PreLoadLinearLayoutManager(getContext());
                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                    llm.setExtraLayoutSpace(Resources.getSystem().getDisplayMetrics().heightPixels);
                    recycleList.setLayoutManager(llm);

                }
            }
        }
        // start on a random feed page between 1 and 19
        int upperbound = 19;
        int  min = 1;
        Random rand = new Random();
        // nextInt(19) returns 0 to 18, so adding min gives 1 to 19; a draw of 7 opens page 8.
        int newRand = rand.nextInt(upperbound);
        newRand =  newRand + min;
        page=newRand;
        // firstPage records the start so onPostExecute can tell the first load from later ones.
        firstPage=newRand;

        pageUrl = "http://www.loadingartist.com/feed/?paged=" + newRand;

        data1 = new ArrayList<>();
        // The background load appends to data1, so it starts only once the list exists.
        getData();
        // getData has already started, but its onPostExecute runs on the UI thread only after this
        // method returns, so progressBar and adapter are assigned before it reads them.
        progressBar = (MaterialProgressBar) view.findViewById(R.id.progress);

        progressBar.setVisibility(View.VISIBLE);
        adapter = new Adapter(data1, recycleList);
        // Stable ids must be set before setAdapter, because RecyclerView.Adapter throws once
        // observers are registered.
        adapter.setHasStableIds(true);
        recycleList.setAdapter(adapter);

        recycleList.addOnScrollListener(new PicassoOnScrollListener("PICASSO_TAG"));

        // Each call adds a loading row, advances page and fetches that page; with start page 8 the
        // first call fetches page 9, the next page 10.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // placeholder item shown while the next page loads
                data1.add(null);
                adapter.notifyItemInserted(data1.size() - 1);
                // loadingRowIndex keeps the index of that loading row so onPostExecute can remove
                // it when the page arrives.
                loadingRowIndex = data1.size() - 1;
                page++;
                pageUrl = "http://www.loadingartist.com/feed/?paged=" + page;
                getData();

            }
        });


        return view;

    }


    /**
     * Each call starts a new background fetch of whatever URL is in pageUrl at that moment.
     */
    private void getData() {

        final JsoupAsyncTask jsoupAsyncTask = new JsoupAsyncTask();
        jsoupAsyncTask.execute();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        super.onAttach(context);
    }

    public boolean checkImageresValue(){

        return sharedPrefs.getBoolean("imagehighres", true);}

    /**
     * Each instance fetches one feed page; an AsyncTask can be executed only once, so getData
     * creates a new one every time.
     */
    private class JsoupAsyncTask extends AsyncTask<Void, Void, Void> {
        private int comicCount;
        // Filled in the background and appended to data1 on the UI thread in onPostExecute.
        private ArrayList<TvStation> pageItems = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The URL is read when the task runs, so a later onLoadMore overwriting pageUrl does
            // not affect this fetch.
            String feedUrl = pageUrl;
            Feed feed = null;
            InputStream inputStream = null;

            try {
                // A failed connection leaves inputStream null, and the task returns with pageItems
                // empty.
                inputStream = new URL(feedUrl).openConnection().getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (inputStream != null) {
                try {
                    // If parsing throws, feed stays null; the stream is still closed below.
                    feed = EarlParser.parseOrThrow(inputStream, 0);
                    Log.i("FEEDLOG", "Processing feed: " + feed.getTitle() + pageUrl);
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


                try {
                    comicCount = 1;

                    // When feed is null, getItems throws and the catch below swallows it, so
                    // pageItems stays empty; an exception partway through keeps the items added
                    // before it.
                    for (com.evbetra.earl.Item item : feed.getItems()) {
                        title = item.getTitle();
                        link = item.getLink();
                        img = item.getDescription();
                        // Takes the src of the img tags found in the item's HTML description.
                        String media = Jsoup.parse(img).select("img").attr("src");
                        // Dropping the size suffix turns a URL ending in pic-150x150.png into one
                        // ending in pic.png.
                        fullImage = media.replace("-150x150.", ".");
                        String comments = link+"/feed/#comments";
                        // Only posts whose link contains "comic" are kept, so a page can add fewer
                        // items than it has entries, or none at all.
                        if (link.contains("comic")) {
                            comicCount++;
                            // media keeps the thumbnail URL unless the high-resolution preference
                            // is on.
                            if(checkImageresValue()) {
                                media = fullImage;
                            }
                            // Each item records page as it reads at this point on the background
                            // thread.
                            pageItems.add(new TvStation(title, media, link, fullImage, comments, page));
                        }
                    }
                } catch (Exception ignored) {
                }

                Log.i("FEEDLOG", "Item title: " + (fullImage == null ? "N/A" : fullImage));
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void res) {
            // Hidden by whichever task finishes first; later tasks find it already gone.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            // New items go after any loading row, so that row stays at loadingRowIndex until it is
            // removed below.
            data1.addAll(pageItems);
            // Once page has moved past the start page, the entry at loadingRowIndex is removed,
            // which after onLoadMore is the null loading row.
            if ((adapter.data.size() > 0) && (page != firstPage)) {

                // Removing the row shifts the new items up by one position; the full
                // notifyDataSetChanged that follows redraws the whole list.
                adapter.data.remove(loadingRowIndex);
                adapter.notifyItemRemoved(data1.size());
                Log.i("DATA", String.valueOf(data1.size()) + " " + loadingRowIndex);
                adapter.notifyItemInserted(data1.size());
                adapter.notifyDataSetChanged();
                adapter.setLoaded();
            }
            // page is still the start page only when no further page has been requested.
            if (page == firstPage) {
                // The range starts where the new items begin: on the first load with 0 items
                // before and 6 new, positions 0 to 5 are announced.
                adapter.notifyItemRangeInserted(data1.size() - pageItems.size(), pageItems.size());
                adapter.setLoaded();
            }
            Log.i("ADAPTER", "POM=1");
        }

    }

}
