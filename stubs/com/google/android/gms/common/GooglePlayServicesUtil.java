/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (Play services are not served as a
 * jar): the services count as available when the package com.google.android.gms is installed and
 * enabled; the error dialog offers to get or enable them.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public final class GooglePlayServicesUtil {
    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    /** Status codes, as Play services number them. */
    static final int SUCCESS = 0;
    static final int SERVICE_MISSING = 1;
    static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    static final int SERVICE_DISABLED = 3;
    static final int SERVICE_INVALID = 9;

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return info.enabled ? SUCCESS : SERVICE_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == SERVICE_MISSING || errorCode == SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == SERVICE_DISABLED || errorCode == SERVICE_INVALID;
    }

    /**
     * The intent that resolves the error: the store page of Play services, or their settings page
     * when they are disabled. Null when the user cannot resolve it.
     */
    static Intent getErrorResolutionIntent(int errorCode) {
        if (!isUserRecoverableError(errorCode)) {
            return null;
        }
        if (errorCode == SERVICE_DISABLED) {
            return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + GOOGLE_PLAY_SERVICES_PACKAGE));
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GOOGLE_PLAY_SERVICES_PACKAGE));
    }

    /**
     * A dialog saying what is wrong whose button starts the resolution for a result with
     * requestCode; null when the error cannot be resolved by the user.
     */
    public static Dialog getErrorDialog(int errorCode, final Activity activity, final int requestCode) {
        final Intent resolution = getErrorResolutionIntent(errorCode);
        if (resolution == null) {
            return null;
        }
        String message;
        String button;
        if (errorCode == SERVICE_DISABLED) {
            message = "This needs Google Play services, which are disabled.";
            button = "Enable";
        } else if (errorCode == SERVICE_MISSING) {
            message = "This needs Google Play services, which are not installed.";
            button = "Get Google Play services";
        } else {
            message = "This needs an update of Google Play services.";
            button = "Update";
        }
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(resolution, requestCode);
                    }
                })
                .create();
    }
}
