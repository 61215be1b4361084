/*
 * Shows the about screen and fills its version text from this app's installed versionName; for
 * example, versionName 1.0 gives "Version 1.0".
 */
package rss.loadingartist.rss;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * "About": the app's name and version.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        TextView version = (TextView) findViewById(R.id.version);
        try {
            // Looks up the app's own package with no flags. If the lookup throws, the text stays
            // as the layout set it.
            version.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
