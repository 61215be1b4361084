/*
 * Runs fixed XML strings through EarlParser.parseOrThrow under Robolectric, which supplies the
 * Android pull parser. It checks what is kept, that the item cap works, and which documents are
 * rejected with which exception.
 */
package com.evbetra.earl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class EarlParserTest {
    /**
     * Encodes the string as UTF-8 bytes, because parseOrThrow reads from a stream.
     */
    private static Feed parse(String xml, int maxItems) throws Exception {
        return EarlParser.parseOrThrow(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), maxItems);
    }

    @Test
    public void keepsChannelTitleAndItemsUpToMaxAndRejectsOtherDocuments() throws Exception {
        // The nested source title checks that only direct children of item fill it. The spaces
        // inside the CDATA check that text is trimmed.
        String item = "<item><title>A</title><link>L</link><source><title>S</title></source>"
                + "<description><![CDATA[ <p>d</p> ]]></description></item>";
        // The item under x sits at depth 3 but outside channel, and the image title sits at depth
        // 4, so neither may change the result. Three copies of item exercise the cap of 2, and
        // then the unlimited case of 0.
        String xml = "<rss><x><item><title>X</title></item></x><channel><title> T </title><image><title>I</title></image>"
                + item + item + item + "</channel></rss>";
        Feed feed = parse(xml, 2);
        assertEquals("T", feed.getTitle());
        assertEquals(2, feed.getItems().size());
        Item first = feed.getItems().get(0);
        assertEquals("A", first.getTitle());
        assertEquals("L", first.getLink());
        assertEquals("<p>d</p>", first.getDescription());
        assertEquals(3, parse(xml, 0).getItems().size());

        assertThrows(DataFormatException.class, () -> parse("<feed><title>T</title></feed>", 0));
        // The three rejected inputs are an item whose end tag is missing, a document cut off
        // before the root closes, and an empty string with no root element.
        for (String bad : new String[] {"<rss><channel><item></channel></rss>", "<rss><channel><title>T</title>", ""})
            assertThrows(bad, XmlPullParserException.class, () -> parse(bad, 0));
    }
}
