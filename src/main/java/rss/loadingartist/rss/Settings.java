package rss.loadingartist.rss;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The app's settings, stored in the default shared preferences. A change of "RefreshTime" asks
 * MainActivity, through SAVED_REFRESH = 5 in "REFRESH", to reschedule the alarm on its next
 * resume.
 */
public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("RefreshTime".equals(key)) {
            SharedPreferences.Editor editor = getSharedPreferences("REFRESH", 0).edit();
            editor.putInt("SAVED_REFRESH", 5);
            editor.commit();
        }
    }
}
