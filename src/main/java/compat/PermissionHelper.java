/*
 * Wraps runtime permissions so callers also work below API 23. There, every permission counts as
 * granted and no request is made.
 */
package compat;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PermissionHelper {

    public static int checkSelfPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return PackageManager.PERMISSION_GRANTED;
        }
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            // Request code 1 is what the activity's onRequestPermissionsResult receives.
            activity.requestPermissions(permissions, 1);
        }
    }
}
