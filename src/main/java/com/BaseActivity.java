/*
 * Gives subclasses requestAppPermissions, which builds a fresh PermissionHelper per request, and
 * forwards the system's permission results to that helper. It also opens this app's system details
 * page.
 */
package com;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

/**
 * Runtime permissions and the way to this app's system settings page.
 */
public class BaseActivity extends AppCompatActivity {

    private PermissionHelper permissionHelper;

    public void requestAppPermissions(String[] permissions, PermissionCallback callback) {
        // Each call replaces the previous helper, so only the latest request's callback receives
        // results.
        permissionHelper = new PermissionHelper(this);
        permissionHelper.request(permissions, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result can arrive when no request went through this class, so the helper may still be
        // null.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds a "package:<name>" URI for the app details screen.
     */
    public void openAppSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }
}
