package rss.loadingartist.rss;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;

/**
 * "Support us": watching an ad supports the app. MainActivity has already cached the ads.
 */
public class SupportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
    }

    public void showAd(View view) {
        AdBuddiz.showAd(this);
    }
}
