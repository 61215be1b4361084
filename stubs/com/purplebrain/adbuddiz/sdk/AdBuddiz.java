// Stand-in for the AdBuddiz ad SDK, which is not served: written from the app's calls only. It
// shows no ads; each call just logs under the tag "AdBuddiz".
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.util.Log;

public final class AdBuddiz {

    private static final String TAG = "AdBuddiz";

    private AdBuddiz() {
    }

    public static void setPublisherKey(String publisherKey) {
        Log.i(TAG, "setPublisherKey " + publisherKey);
    }

    public static void cacheAds(Activity activity) {
        Log.i(TAG, "cacheAds");
    }

    public static void setLogLevel(AdBuddizLogLevel level) {
        Log.i(TAG, "setLogLevel " + level);
    }

    public static void showAd(Activity activity) {
        Log.i(TAG, "showAd (stand-in, no ad shown)");
    }
}
