/*
 * Sets up process-wide state when the app starts: it installs a Picasso singleton backed by an
 * OkHttp disk cache, then stores itself and its application context in static fields that the
 * static getters return. Those fields are set only once onCreate has run, so getInstance and
 * getAppContext return null before that. The analytics tracker is built lazily on first request
 * and reused after that.
 */
package rss.loadingartist.rss;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

public class MyApplication extends Application
{

    private static Context mAppContext;
    private static MyApplication mInstance;


    @Override
    public void onCreate() {

        super.onCreate();
        try
        {
        // Disk cache under getCacheDir() of 100,000,000 bytes (about 100 MB).
        // RGB_565 stores 2 bytes per pixel instead of 4, halving decoded bitmap memory.
        Picasso picasso = new Picasso
                .Builder(getApplicationContext())
                .downloader(new OkHttpDownloader(getCacheDir(), 100_000_000))
                .defaultBitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Picasso.setSingletonInstance throws IllegalStateException when a singleton already
        // exists; the catch swallows it so that mInstance and the app context below are still set.
        Picasso.setSingletonInstance(picasso);
        }
        catch (IllegalStateException ignored) {}
        mInstance = this;
        setAppContext(getApplicationContext());
    }
    public static MyApplication getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        return MyApplication.mAppContext;
    }

    public void setAppContext(Context mAppContext) {
        MyApplication.mAppContext = mAppContext;
    }


    private Tracker mTracker;
    Tracker t;
    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // The method is synchronized and checks for null, so concurrent first calls build only one
        // tracker; the local dispatch period of 15 is in seconds.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setLocalDispatchPeriod(15);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    private final String  PROPERTY_ID ="UA-00000000-0";

}
