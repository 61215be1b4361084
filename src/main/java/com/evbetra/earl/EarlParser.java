package com.evbetra.earl;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

/**
 * Reads an RSS 2.0 document into a Feed. Namespace processing is off, so prefixed elements such
 * as dc:creator keep their prefix in the name and never match title, link or description.
 */
public class EarlParser {

    private EarlParser() {
    }

    /**
     * Parses the whole stream. Only the channel's direct title child gives the feed title, and
     * only an item's direct children fill the item. Text is trimmed.
     *
     * @param maxItems the most items to keep; 0 or less keeps all of them
     * @throws XmlPullParserException if the XML is malformed
     * @throws DataFormatException if the root element is not rss
     */
    public static Feed parseOrThrow(InputStream in, int maxItems)
            throws XmlPullParserException, IOException, DataFormatException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);

        int event = parser.next();
        while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
            event = parser.next();
        }
        if (event != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No root element", parser, null);
        }
        if (!"rss".equals(parser.getName())) {
            throw new DataFormatException("Not an RSS 2.0 document, root is " + parser.getName());
        }

        String title = null;
        List<Item> items = new ArrayList<Item>();
        boolean inChannel = false;
        boolean rootClosed = false;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.END_TAG && parser.getDepth() == 1) {
                rootClosed = true;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            int depth = parser.getDepth();
            String name = parser.getName();
            if (depth == 2) {
                inChannel = "channel".equals(name);
            } else if (depth == 3 && inChannel) {
                if ("title".equals(name)) {
                    title = readText(parser);
                } else if ("item".equals(name)) {
                    Item item = readItem(parser);
                    if (maxItems <= 0 || items.size() < maxItems) {
                        items.add(item);
                    }
                }
            }
        }
        // The pull parser reports a truncated document as a normal end, so check for it here.
        if (!rootClosed) {
            throw new XmlPullParserException("Unexpected end of document", parser, null);
        }
        return new Feed(title, items);
    }

    /** Reads an item from its start tag up to and including its end tag. */
    private static Item readItem(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = parser.getDepth();
        String title = null;
        String link = null;
        String description = null;
        int event;
        while (!((event = parser.next()) == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unclosed item", parser, null);
            }
            if (event == XmlPullParser.START_TAG && parser.getDepth() == depth + 1) {
                String name = parser.getName();
                if ("title".equals(name)) {
                    title = readText(parser);
                } else if ("link".equals(name)) {
                    link = readText(parser);
                } else if ("description".equals(name)) {
                    description = readText(parser);
                }
            }
        }
        return new Item(title, link, description);
    }

    /**
     * Returns all text (including CDATA) inside the current element, reading up to and including
     * its end tag.
     */
    private static String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = parser.getDepth();
        StringBuilder text = new StringBuilder();
        int event;
        while (!((event = parser.next()) == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unclosed element", parser, null);
            }
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return text.toString().trim();
    }
}
