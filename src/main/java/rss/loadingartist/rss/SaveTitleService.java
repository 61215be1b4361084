/*
 * Copies the title stored under SAVED_NEWTITLE into SAVED_TITLE in the TITLE preferences file each
 * time the service is started, logs the stored result, then stops itself.
 */
package rss.loadingartist.rss;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

public class SaveTitleService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate(){
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){

        SaveData();
        // With START_NOT_STICKY the system does not restart the service after killing its process,
        // so an interrupted copy is not retried.
        return START_NOT_STICKY;
    }

    /**
     * The read, the write and the log run in that order on the main thread, and stopSelf ends the
     * service once they finish.
     */
    private void SaveData(){
        SaveTitle(getSavedNewTitle());
        getSavedTitle();
        stopSelf();
    }

    private String getSavedNewTitle()
    {
        SharedPreferences titlePref =
                getApplicationContext().getSharedPreferences("TITLE", MODE_PRIVATE);
        return titlePref.getString("SAVED_NEWTITLE", "");
    }

    private void SaveTitle(String title){
        SharedPreferences PrefTitle = getApplicationContext().getSharedPreferences("TITLE", MODE_PRIVATE);
        SharedPreferences.Editor editor = PrefTitle.edit();
        editor.putString("SAVED_TITLE", title);
        // commit writes synchronously, so getSavedTitle afterwards reads the new value.
        editor.commit();
    }

    private String getSavedTitle()
    {
        SharedPreferences titlePref =
                getApplicationContext().getSharedPreferences("TITLE", MODE_PRIVATE);
        String saved_title =
                titlePref.getString("SAVED_TITLE", "");
        Log.i("TITLE", "SAVED1 TITLE IS " + saved_title);
        return saved_title;
    }

}
