package rss.loadingartist.rss;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainListTest {
    private FeedServer server;

    @Before
    public void setUp() throws Exception {
        server = new FeedServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("firstStart", false).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsComicsOfTheFeed() {
        server.bodies.put(FeedServer.FEED, FeedServer.rss("One", "http://www.loadingartist.com/comic/one", "News", "http://www.loadingartist.com/news", "Two", "http://www.loadingartist.com/comic/two"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleList);
        FeedServer.await(() -> list.getAdapter().getItemCount() >= 2);
        Adapter adapter = (Adapter) list.getAdapter();
        assertEquals(2, adapter.data.size());
        assertEquals("One", adapter.data.get(0).getName());
        assertEquals("http://img.test/One.png", adapter.data.get(0).getImage());
    }
}
