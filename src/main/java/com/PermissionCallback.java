package com;

/**
 * The answer to BaseActivity.requestAppPermissions.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied();

    void onDeniedForever();
}
