/*
 * Downloads one feed URL in the background and parses it with EarlParser. For each item whose link
 * contains "comic", it publishes six strings: title, thumbnail src, link, full-size image URL,
 * comments URL and the feed index. onProgressUpdate runs on the UI thread, adds a TvStation built
 * from them to the list given to the constructor and notifies the FunPagerAdapter given with it.
 * Items appear one at a time as they are published, and the task's result is null.
 */
package rss.loadingartist.rss;

import android.os.AsyncTask;
import android.util.Log;

import com.evbetra.earl.EarlParser;
import com.evbetra.earl.Feed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.DataFormatException;

import org.jsoup.Jsoup;
import org.xmlpull.v1.XmlPullParserException;

public class FetchData extends AsyncTask<String, String, ArrayList<TvStation>>
{


    private int count;
    private String img;
    private String link;
    private String fullImage;
    private String title;
    ArrayList<TvStation> outList;
    private FunPagerAdapter adapter;
    private int feedIndex;
    private ArrayList<TvStation> data;

    public FetchData(ArrayList<TvStation> data,FunPagerAdapter adapter,int feedIndex)
    {
        this.outList=data;
        this.adapter=adapter;
        this.feedIndex=feedIndex;
    }

    @Override
    protected ArrayList<TvStation>  doInBackground(String... uri)
    {
        // If the connection fails, inputStream stays null and nothing is parsed.
        Feed feed = null;
        InputStream inputStream = null;
        // Only the first argument is used; calling execute with no URL throws
        // ArrayIndexOutOfBoundsException here.
        String feedUrl = uri[0];
        data = outList;
        try {
            inputStream = new URL(feedUrl).openConnection().getInputStream();


        } catch (IOException e) {
            e.printStackTrace();
        }
        if (inputStream != null) {
            try {
                // On any of the three parse errors, feed stays null. The loop below then throws
                // NullPointerException into its empty catch, so nothing is published.
                feed = EarlParser.parseOrThrow(inputStream, 0);
                Log.i("FETCH","Processing feed: " + feed.getTitle() + feedUrl);

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (DataFormatException e) {
                e.printStackTrace();
            }
            try {
                // Closing here is safe for the loop because the items are already parsed into
                // feed.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Any exception in the loop, such as a null link or description, silently ends it for
            // all remaining items.
            try{    count=1;

                for (com.evbetra.earl.Item item : feed.getItems()) {
                    title = item.getTitle();
                    link = item.getLink();
                    img = item.getDescription();
                    // Takes the first img src in the description. For example, "a-150x150.png"
                    // becomes "a.png" in fullImage.
                    String media = Jsoup.parse(img).select("img").attr("src");
                    fullImage = media.replace("-150x150.", ".");
                    // Appends to the item link: "p" becomes "p/feed/#comments".
                    String comments = link + "/feed/#comments";


                            if (link.contains("comic")) {
                                count++;
                                      // The field order is title, media, link, fullImage, comments,
                                      // feedIndex, matching TvStation's constructor in
                                      // onProgressUpdate. feedIndex is sent as a string and parsed
                                      // back there.
                                      publishProgress(title,media,link, fullImage, comments,String.valueOf(feedIndex));
                                Log.i("FETCH","Item title: " + title);
                        Log.i("FETCH","Adapter size: " +adapter.getCount());


                            }



                }}
            catch (Exception e){  }

        }


        return null;
    }
/**
 * Runs on the UI thread, so the list change and notifyDataSetChanged happen on the main thread, as
 * PagerAdapter requires.
 */
protected void onProgressUpdate(String... progress) {


     outList.add(new TvStation(progress[0],progress[1],progress[2],progress[3],progress[4],Integer.parseInt(progress[5])));


    adapter.notifyDataSetChanged();






        Log.i("FETCH PROGRESS", progress[0]);
}
    @Override
    protected void onPostExecute(ArrayList<TvStation> result) {



        // No extra work is done at the end, because every entry was already added in
        // onProgressUpdate.
        super.onPostExecute(result);



    }
}
