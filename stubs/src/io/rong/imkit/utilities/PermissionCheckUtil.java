// Stand-in for RongCloud IMKit's PermissionCheckUtil.
package io.rong.imkit.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import io.rong.imkit.R;

public class PermissionCheckUtil {
    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String p : permissions)
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        return true;
    }

    /** A line naming each permission not granted. */
    public static String getNotGrantedPermissionMsg(Context context, String[] permissions, int[] grantResults) {
        StringBuilder msg = new StringBuilder(context.getString(R.string.rc_permission_grant_needed));
        for (int i = 0; i < permissions.length; i++)
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED)
                msg.append('\n').append(permissions[i].substring(permissions[i].lastIndexOf('.') + 1));
        return msg.toString();
    }
}
