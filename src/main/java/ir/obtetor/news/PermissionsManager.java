/*
 * Static helpers that check whether a runtime permission is granted, ask the platform to request
 * one or more permissions, and test whether a package is installed. Each method makes one
 * stateless call into the support library or PackageManager.
 */
package ir.obtetor.news;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

public class PermissionsManager {

    public static boolean checkPermission(Context context,String permission){
        return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void setRequestPermission(Activity activity, String permission, int numberResult){
        // Wraps the single permission in a one-element array so both overloads share one request
        // path.
        setRequestPermission( activity, new String[]{permission},numberResult);
    }

    public static void setRequestPermission(Activity activity, String[] permissions, int numberResult){
        ActivityCompat.requestPermissions(activity, permissions,
                numberResult);
    }

    public static boolean checkInstalledApp(Context context, String PN) {
        PackageManager pm = context.getPackageManager();
        // The lookup throws NameNotFoundException when the package is absent, so that case becomes
        // false instead of propagating.
        try {
            pm.getPackageInfo(PN, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
