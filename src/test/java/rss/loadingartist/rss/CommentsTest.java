/*
 * Starts ViewActivity under Robolectric against a FeedServer that answers requests from a
 * URL-to-body map. It waits until the comments progress view is gone, then inspects the list and
 * the post-link button. One test serves a two-item comments feed. The other serves nothing and
 * expects an empty list, while still checking that the feed was requested.
 */
package rss.loadingartist.rss;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private static final String LINK = "http://www.loadingartist.com/comic/one";
    private FeedServer server;

    @Before
    public void setUp() throws Exception {
        server = new FeedServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The comments feed URL goes in the content extra with a #comments fragment. Both tests expect
     * the request to be made for the part before the fragment.
     */
    static ViewActivity start() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ViewActivity.class)
                .putExtra("content", LINK + "/feed/#comments").putExtra("link", LINK);
        ViewActivity a = Robolectric.buildActivity(ViewActivity.class, i).setup().get();
        View progress = a.findViewById(R.id.progresscomments);
        // Waits until the progress view is GONE, then runs the main looper for 100 ms of virtual
        // time so that posted list updates and layout finish before any rows are looked up.
        FeedServer.await(() -> progress.getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return a;
    }

    static String text(RecyclerView list, int row, int id) {
        // Only rows that have been laid out have a view holder, so asking for an unbound row makes
        // this call throw a NullPointerException.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsCommentsAndOpensThePost() {
        // The feed titles carry a "By: " prefix and the descriptions carry HTML. The assertions
        // expect only the name, after trimming, and the HTML reduced to plain text, so "<p>Nice
        // <b>one</b></p>" must show as "Nice one".
        server.bodies.put(LINK + "/feed/", "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Comments</title>"
                + "<item><title>By: Ann</title><link>" + LINK + "#c1</link><description><![CDATA[<p>Nice <b>one</b></p>]]></description></item>"
                + "<item><title>By: Bob</title><link>" + LINK + "#c2</link><description><![CDATA[<p>Ha</p>]]></description></item>"
                + "</channel></rss>");
        ViewActivity activity = start();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleList);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ann", text(list, 0, R.id.author).trim());
        assertEquals("Nice one", text(list, 0, R.id.text));
        assertEquals("Bob", text(list, 1, R.id.author).trim());
        assertEquals("Ha", text(list, 1, R.id.text));

        ((ViewGroup) list.getParent()).getChildAt(1).performClick();
        // Clicking the list parent's second child must start a plain view intent for the post link
        // given in the link extra.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(LINK, view.getDataString());
    }

    @Test
    public void unreachableCommentsFeedLeavesTheListEmpty() {
        RecyclerView list = (RecyclerView) start().findViewById(R.id.recycleList);
        // Either no adapter was ever set or it holds no rows, and both count as an empty list
        // here.
        assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0);
        assertTrue(server.requests.contains(LINK + "/feed/"));
    }
}
