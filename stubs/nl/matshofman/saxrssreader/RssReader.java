// Stand-in for the SAX RSS reader library, which is not served: written from the app's calls
// only. Reads an RSS 2.0 document with SAX; only the title, link and pubDate children of each
// item are kept (text trimmed; pubDate parsed as RFC 822, null when it does not parse).
package nl.matshofman.saxrssreader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

public class RssReader {

    private RssReader() {
    }

    public static RssFeed read(URL url) throws SAXException, IOException {
        InputStream in = url.openStream();
        try {
            ItemHandler handler = new ItemHandler();
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
            // The returned feed holds only the item list, with no channel data, unlike the
            // library's RssFeed, which also exposes the channel's title, link and description.
            return new RssFeed(handler.items);
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        } finally {
            in.close();
        }
    }

    /** Collects the direct title, link and pubDate children of every item element. */
    private static class ItemHandler extends DefaultHandler {

        final ArrayList<RssItem> items = new ArrayList<RssItem>();
        private int depth;
        private int itemDepth = -1;
        private StringBuilder text;
        private String title;
        private String link;
        private String pubDate;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) {
            depth++;
            if (itemDepth < 0 && "item".equals(qName)) {
                itemDepth = depth;
                title = null;
                link = null;
                pubDate = null;
            } else if (itemDepth > 0 && depth == itemDepth + 1) {
                text = new StringBuilder();
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (text != null) {
                text.append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if (itemDepth > 0 && depth == itemDepth + 1 && text != null) {
                String value = text.toString().trim();
                if ("title".equals(qName)) {
                    title = value;
                } else if ("link".equals(qName)) {
                    link = value;
                } else if ("pubDate".equals(qName)) {
                    pubDate = value;
                }
                text = null;
            } else if (depth == itemDepth) {
                items.add(new RssItem(title, link, parseDate(pubDate)));
                itemDepth = -1;
            }
            depth--;
        }

        private static Date parseDate(String value) {
            if (value == null) {
                return null;
            }
            try {
                return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH)
                        .parse(value);
            } catch (ParseException e) {
                return null;
            }
        }
    }
}
