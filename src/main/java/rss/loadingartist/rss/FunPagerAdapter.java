/*
 * Backs a ViewPager with a list of TvStation entries. For each page it inflates view_pagerrow and
 * shows a spinner until the page's WebView reports 100% progress, then reveals the WebView. The
 * getters give other code an entry's fields for a page number; all except getName use the same
 * step-back-one fallback as instantiateItem. The list is kept by reference, so code that changes
 * it, such as FetchData, must call notifyDataSetChanged afterwards.
 */
package rss.loadingartist.rss;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * A pager with one WebView page per TvStation, each showing that entry's getAddress().
 */
public class FunPagerAdapter extends PagerAdapter {

    ArrayList<TvStation> data;
    private Adapter adapter;
    /**
     * Scratch value overwritten by every lookup method; it is only meaningful within a single
     * call.
     */
    private String currentName;
    private int pos;


    public FunPagerAdapter(ArrayList<TvStation> list, int position) {
        this.data = list;
        this.pos = position;

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the view that instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; it is attached to the container further down.
        View itemView = inflater.inflate(R.layout.view_pagerrow, null);
        final WebView webView = (WebView) itemView.findViewById(R.id.web);
        final MaterialProgressBar materialProgressBar = (MaterialProgressBar) itemView.findViewById(R.id.progressBarweb);
        webView.setVisibility(View.INVISIBLE);
        materialProgressBar.setVisibility(View.VISIBLE);
        // The container's tag ends up holding the position of the last page built, including
        // neighbours the pager builds ahead of time.
        container.setTag(position);


        // If the entry at position has a null name or the index is out of range, the previous
        // entry is used. With 5 entries, position 5 shows entry 4. Entry 0 has no previous entry,
        // so it is used as it is.
        try {
            currentName = data.get(position).getName();
        } catch (Exception e) {
            currentName = null;
        }
        int index = position;
        if (currentName == null && index > 0)
            index--;
        Log.i("POSITION PAGER ADAPTER", String.valueOf(index) + " data size " + data.size());
        // If the list is empty, or the position is two or more past the end, the get still throws.
        // For example, position 7 with 5 entries gives index 6.
        Log.i("POSITION PAGER ADAPTER", "comic " + data.get(index).getName());

        final String address = data.get(index).getAddress();

        Activity activity = (Activity) itemView.getContext();


        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The WebView stays invisible until progress reaches exactly 100, so a page that
                // never finishes keeps its spinner.
                if (progress == 100) {
                    materialProgressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, progress);
            }


        });


        // On KitKat and later with a large screen, and on any version below KitKat, the image is
        // wrapped in HTML sized to the display width. A 1080 px wide display gives <img
        // width="1080" src=address />. On KitKat and later with a smaller screen, the address is
        // loaded directly with wide-viewport and overview settings.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                webView.setBackgroundColor(Color.BLACK);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                Point size = new Point();
                Display d = activity.getWindowManager().getDefaultDisplay();
                d.getSize(size);
                int width = size.x;

                String myData = "<body><center>" +
                        "<img width=" + "\"" + width +
                        "\"" + " src=" + "\"" + address + "\"" + " />" + "</center></body></html>";

                webView.loadData(myData, "text/html", null);

            } else {
                webView.setBackgroundColor(Color.BLACK);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webView.loadUrl(address);
            }

        } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            webView.setBackgroundColor(Color.BLACK);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            Point size = new Point();
            Display d = activity.getWindowManager().getDefaultDisplay();
            d.getSize(size);
            int width = size.x;

            String myData = "<body><center>" +
                    "<img width=" + "\"" + width +
                    "\"" + " src=" + "\"" + address + "\"" + " />" + "</center></body></html>";

            webView.loadData(myData, "text/html", null);
        }

        // Adding at index 0 puts the page first among the container's children.
        container.addView(itemView, 0);

        return itemView;
    }

    @Override
    public void destroyItem(View collection, int position, Object view)

    {
        ((ViewPager) collection).removeView((View) view);
    }

    /**
     * Uses the same fallback as instantiateItem: a null name or an index one past the end gives
     * the previous entry's address.
     */
    public String getAddress(int position) {
        try {
            currentName = data.get(position).getName();
        } catch (Exception e) {
            currentName = null;
        }
        int index = position;
        if (currentName == null && index > 0)
            index--;

        return data.get(index).getAddress();

    }

    /**
     * There is no step back here: a null name or an out-of-range position returns "n". For
     * example, position 5 with 5 entries gives "n".
     */
    public String getName(int position) {
        String name;
        try {
            currentName = data.get(position).getName();
        } catch (Exception e) {
            currentName = null;
        }
        if (currentName == null)
            name = "n";
        else
            name = data.get(position).getName();

        return name;
    }

    public String getLink(int position) {

        try {
            currentName = data.get(position).getName();
        } catch (Exception e) {
            currentName = null;
        }
        int index = position;
        if (currentName == null && index > 0)
            index--;
        return data.get(index).getUrl();

    }
    public String getArticle(int position) {

        try {
            currentName = data.get(position).getName();
        } catch (Exception e) {
            currentName = null;
        }
        int index = position;
        if (currentName == null && index > 0)
            index--;
        return data.get(index).getWeb();

    }
    public String getThumb(int position) {

        try {
            currentName = data.get(position).getName();
        } catch (Exception e) {
            currentName = null;
        }
        int index = position;
        if (currentName == null && index > 0)
            index--;
        return data.get(index).getImage();

    }
    public int getFeed(int position) {

        try {
            currentName = data.get(position).getName();
        } catch (Exception e) {
            currentName = null;
        }
        int index = position;
        if (currentName == null && index > 0)
            index--;
        return data.get(index).getFeed();

    }
    /**
     * Only refreshes the pager from the list it already holds; it returns null whatever list is
     * passed in.
     */
    public ArrayList<TvStation> UpdateData(ArrayList<TvStation> dataI){

        notifyDataSetChanged();
        return null;
    }
/**
 * Returns the list object itself, so changes made to it need notifyDataSetChanged before the pager
 * reflects them.
 */
public ArrayList<TvStation> GetList(){
    return data;
}

}
