package rss.loadingartist.rss;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test helper: a loopback HTTP server reached through the JVM proxy properties. It answers the
 * app's fixed feed URLs with the bodies a test puts in, and records every URL asked for.
 */
public class FeedServer {
    public static final String FEED = "http://www.loadingartist.com/feed/";
    public final Map<String, String> bodies = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public FeedServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String url = exchange.getRequestURI().toString();
            requests.add(url);
            String body = bodies.get(url);
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** An RSS 2.0 document with one item per {title, link} pair. */
    public static String rss(String... titleAndLink) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Feed</title>");
        for (int i = 0; i < titleAndLink.length; i += 2) {
            String slug = titleAndLink[i].replace(' ', '-');
            sb.append("<item><title>").append(titleAndLink[i]).append("</title><link>").append(titleAndLink[i + 1])
                    .append("</link><description><![CDATA[<p><img src=\"http://img.test/").append(slug)
                    .append("-150x150.png\"/> text</p>]]></description></item>");
        }
        return sb.append("</channel></rss>").toString();
    }

    /** A feed page of n comics titled prefix1..prefixN. */
    public static String comics(String prefix, int n) {
        String[] pairs = new String[2 * n];
        for (int i = 0; i < n; i++) {
            pairs[2 * i] = prefix + (i + 1);
            pairs[2 * i + 1] = "http://www.loadingartist.com/comic/" + prefix + (i + 1);
        }
        return rss(pairs);
    }

    /** Holds AsyncTask work back until the test runs it with runHeld. */
    public static List<Runnable> holdBackground() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /**
     * Runs the held work on the test thread, checks that the adapter's list is untouched until the
     * main looper runs, then returns the inserts the adapter announced, each as "start+count".
     */
    public static List<String> runHeld(List<Runnable> held, RecyclerView.Adapter<?> adapter) {
        List<String> inserts = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserts.add(start + "+" + count);
            }
        });
        int before = adapter.getItemCount();
        new ArrayList<>(held).forEach(Runnable::run);
        Assert.assertEquals(before, adapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        return inserts;
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
