package rss.loadingartist.rss;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, run by the README's start command (left out of the test run): starts the real
 * MainActivity, waits for the first feed page, prints the list's comics and saves a screenshot
 * to target/start.png. -Dproxy=host:port sends the app's HTTP requests to that server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String proxy = System.getProperty("proxy", "");
        if (!proxy.isEmpty()) {
            System.setProperty("http.proxyHost", proxy.substring(0, proxy.lastIndexOf(':')));
            System.setProperty("http.proxyPort", proxy.substring(proxy.lastIndexOf(':') + 1));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View progress = activity.findViewById(R.id.progress);
        FeedServer.await(() -> progress.getVisibility() != View.VISIBLE);
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) activity.findViewById(R.id.recycleList);
        for (TvStation comic : ((Adapter) list.getAdapter()).data) {
            if (comic != null)
                System.out.println("COMIC: " + comic.getName() + " | " + comic.getImage());
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
