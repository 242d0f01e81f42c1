/*
 * Asks only for permissions not yet granted and turns the system's answer into one
 * PermissionCallback call. request must come first: it stores the callback and either answers
 * onGranted at once or starts the system request under REQUEST_CODE. The activity then passes the
 * result to onRequestPermissionsResult, which picks onDeniedForever, onDenied or onGranted.
 */
package com;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions not yet granted and turns the answer into one PermissionCallback call.
 */
public class PermissionHelper {

    private static final int REQUEST_CODE = 100;

    private final Activity activity;
    private PermissionCallback callback;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void request(String[] permissions, PermissionCallback callback) {
        this.callback = callback;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is already granted, no dialog appears and the callback runs
        // synchronously inside request.
        if (missing.isEmpty()) {
            callback.onGranted();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes belong to other callers and are ignored.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        boolean forever = false;
        // An empty result, as when the request is interrupted, counts as a denial.
        boolean denied = grantResults.length == 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = true;
                // A denied permission whose rationale should not be shown is treated as
                // permanently refused.
                forever |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        // Forever outranks a plain denial: if one permission is denied with a rationale and
        // another without, onDeniedForever is called.
        if (forever) {
            callback.onDeniedForever();
        } else if (denied) {
            callback.onDenied();
        } else {
            callback.onGranted();
        }
    }
}
