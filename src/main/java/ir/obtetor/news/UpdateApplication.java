/*
 * Static helpers for updating the app itself. checkExistUpdate compares the installed versionCode
 * with a number supplied by the caller. Update either hands a brace-wrapped value to
 * Config.OpenIntent, or downloads the APK with DownloadAsync under a package-named file while a
 * progress dialog shows. Once the download finishes, checkPacheName confirms the archive carries
 * this app's package name before the installer is launched. A download error opens the URL through
 * Config.OpenURL instead.
 */
package ir.obtetor.news;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import bejo.core.request.DownloadAsync;
import bejo.request.JsonCallback;
import bejo.jsonapi.ApiError;

import java.io.File;

public class UpdateApplication {
    /**
     * Static and shared with the download callback: onError reads it, so a later Update call
     * replaces the URL an earlier download would fall back to.
     */
    private static String URL_APK = "" ;


    public static boolean checkExistUpdate(Context context, int OnlineVersion)
    {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example, installed version 12 with OnlineVersion 13 returns true; an equal or
            // lower number, or a missing package, returns false.
            if(pInfo.versionCode < OnlineVersion)
                return  true ;
        } catch (PackageManager.NameNotFoundException e) { }
        return  false ;
    }
    public static void Update(final Context context, String URL)
    {
        URL_APK = Config.trim(URL) ;
        // A value wrapped in braces is treated as something to open, not a file to download; an
        // empty value does nothing.
        if(URL_APK.startsWith("{") && URL_APK.endsWith("}"))
        {
            Config.OpenIntent(URL_APK,context,null,false) ;
            return;
        }
        else if(URL_APK.length()==0)
            return;


        final ProgressDialog mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(context.getString(R.string.update));
        // The dialog stays indeterminate until onProgress reports a positive value, then shows
        // percent against max 100.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMax(100);
        DownloadAsync downloadAsync = new DownloadAsync(context,new JsonCallback<File>(context) {
            @Override
            public void onSuccess(File file) {
                mProgressDialog.cancel();
                Uri uri=null ;
                Intent intent ;
                try {
                    uri = Uri.fromFile(file);
                    if(checkPacheName(context,uri)) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= 24) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".update", file);
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            // setFlags replaces the read grant set earlier, which is why the next
                            // line adds FLAG_GRANT_READ_URI_PERMISSION back.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                    else
                        file.delete() ;
                }
                catch (Exception e)
                {
                    // A failure while checking or launching removes the downloaded file, the same
                    // as a package-name mismatch does.
                    file.delete() ;
                    Log.e("Error Update", e.toString()) ;
                }

            }

            @Override
            public void onLoadStart() {
                mProgressDialog.show();
            }

            @Override
            public void onProgress(int value) {
                if (value > 0)
                    mProgressDialog.setIndeterminate(false);
                mProgressDialog.setProgress(value);
            }

            @Override
            public void onError(String message, ApiError err) {
                mProgressDialog.cancel() ;
                Config.OpenURL(context,URL_APK);
            }
            @Override
            public void logOut(String url) {
                super.logOut(url);
                mProgressDialog.cancel() ;
                Config.showToastDefault(context,context.getResources().getString(R.string.login_should)) ;
            }
        }) ;
        downloadAsync.setCheckExistOffline(true);
        // Runs on the thread-pool executor; the arguments are the source URL and the local file
        // name "apk_" plus the package name plus ".apk".
        downloadAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,URL_APK, "apk_" +context.getPackageName()+".apk") ;



    }
    public static boolean checkPacheName(Context context,Uri uri)
    {

        PackageManager pm = context.getPackageManager();
        // Reads the package name from the archive itself. On a mismatch it shows a toast and
        // returns false, and the caller then deletes the file.
        PackageInfo info = pm.getPackageArchiveInfo(uri.getPath(),PackageManager.GET_ACTIVITIES);
        if(!info.packageName.equals(context.getPackageName())) {
            Config.showToastDefault(context, context.getString(R.string.error_update_packagename)) ;
            return false;
        }

        return true ;
    }

}
