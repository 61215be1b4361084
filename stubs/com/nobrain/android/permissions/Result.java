// Stand-in for the nobrain Android permissions helper library, which is not served: written from
// the app's calls only. result() does nothing unless its request code was given to putActions.
// Then Action0 runs if there is at least one grant result and all are granted; otherwise Action1
// gets the permissions (the callback's, or those from addPermissions when the callback has none)
// and, per permission, "granted" or "denied" ("denied" when no grant result was returned for it).
package com.nobrain.android.permissions;

import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class Result {

    public interface Action0 {
        void call();
    }

    public interface Action1 {
        void call(String[] permissions, String[] results);
    }

    private final Map<Integer, String[]> permissionsByCode = new HashMap<Integer, String[]>();
    private final Map<Integer, Action0> grantedByCode = new HashMap<Integer, Action0>();
    private final Map<Integer, Action1> deniedByCode = new HashMap<Integer, Action1>();

    Result() {
    }

    public Result addPermissions(int requestCode, String... permissions) {
        permissionsByCode.put(requestCode, permissions);
        return this;
    }

    public Result putActions(int requestCode, Action0 granted, Action1 denied) {
        grantedByCode.put(requestCode, granted);
        deniedByCode.put(requestCode, denied);
        return this;
    }

    public void result(int requestCode, String[] permissions, int[] grantResults) {
        if (!grantedByCode.containsKey(requestCode)) {
            return;
        }
        if (permissions == null || permissions.length == 0) {
            permissions = permissionsByCode.get(requestCode);
            if (permissions == null) {
                permissions = new String[0];
            }
        }
        if (grantResults == null) {
            grantResults = new int[0];
        }
        boolean allGranted = grantResults.length > 0;
        for (int grant : grantResults) {
            allGranted &= grant == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            Action0 granted = grantedByCode.get(requestCode);
            if (granted != null) {
                granted.call();
            }
            return;
        }
        String[] results = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            boolean ok = i < grantResults.length
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            results[i] = ok ? "granted" : "denied";
        }
        Action1 denied = deniedByCode.get(requestCode);
        if (denied != null) {
            denied.call(permissions, results);
        }
    }
}
