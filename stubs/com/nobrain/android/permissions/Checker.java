// Stand-in for the nobrain Android permissions helper library, which is not served: written from
// the app's calls only. check() runs the hasPermissions action when every permission is granted,
// otherwise the noPermissions action; both receive the permissions given to permissions().
package com.nobrain.android.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class Checker {

    public interface Action0 {
        void call(String[] permissions);
    }

    public interface Action1 {
        void call(String[] permissions);
    }

    private final Activity activity;
    private String[] permissions = new String[0];
    private Action0 granted;
    private Action1 missing;

    Checker(Activity activity) {
        this.activity = activity;
    }

    public Checker permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Checker hasPermissions(Action0 action) {
        granted = action;
        return this;
    }

    public Checker noPermissions(Action1 action) {
        missing = action;
        return this;
    }

    public void check() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                if (missing != null) {
                    missing.call(permissions);
                }
                return;
            }
        }
        if (granted != null) {
            granted.call(permissions);
        }
    }
}
