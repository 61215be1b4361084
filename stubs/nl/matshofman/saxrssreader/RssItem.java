// Stand-in for the SAX RSS reader library, which is not served: written from the app's calls
// only. One item; a value is null when the item lacks it or its pubDate cannot be parsed.
package nl.matshofman.saxrssreader;

import java.util.Date;

public class RssItem {

    private final String title;
    private final String link;
    private final Date pubDate;

    RssItem(String title, String link, Date pubDate) {
        this.title = title;
        this.link = link;
        this.pubDate = pubDate;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public Date getPubDate() {
        return pubDate;
    }
}
