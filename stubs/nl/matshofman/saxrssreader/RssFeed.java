// Stand-in for the SAX RSS reader library, which is not served: written from the app's calls
// only. Holds the items RssReader found.
package nl.matshofman.saxrssreader;

import java.util.ArrayList;

public class RssFeed {

    private final ArrayList<RssItem> rssItems;

    RssFeed(ArrayList<RssItem> rssItems) {
        this.rssItems = rssItems;
    }

    public ArrayList<RssItem> getRssItems() {
        return rssItems;
    }
}
