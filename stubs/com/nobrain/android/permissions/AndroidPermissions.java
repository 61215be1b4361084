// Stand-in for the nobrain Android permissions helper library, which is not served: written from
// the app's calls only. Entry points for checking permissions and handling request results.
package com.nobrain.android.permissions;

import android.app.Activity;

public final class AndroidPermissions {

    private AndroidPermissions() {
    }

    public static Checker check(Activity activity) {
        return new Checker(activity);
    }

    public static Result result(Activity activity) {
        return new Result();
    }
}
