package com.sytadex.activity.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public abstract class PermissionUtil {

    /**
     * An empty array returns true, since no entry fails the check.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Below API 23 permissions are granted at install time, so runtime checks are skipped.
     */
    public static boolean hasSelfPermission(Activity context, String[] permissions) {
        // If not marshmallow, then auto agree
        if (!isMNC()) {
            return true;
        }

        // Stops at the first missing permission; an empty array passes.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    public static boolean hasSelfPermission(Activity context, String permission) {
        // If not marshmallow, then auto agree
        if (!isMNC()) {
            return true;
        }

        if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }

    /**
     * Helper function to check whether the device supports marshmallow
     * **/
    public static boolean isMNC() {

        // VERSION_CODES.M is API level 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
