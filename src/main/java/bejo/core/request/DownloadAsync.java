/*
 * Downloads a URL into a file of the given name in the app's external files directory (the cache
 * directory when there is none), reporting start, progress in percent, the file or an error through
 * a JsonCallback. Run with executeOnExecutor(executor, url, fileName).
 */
package bejo.core.request;

import android.content.Context;
import android.os.AsyncTask;

import bejo.jsonapi.ApiError;
import bejo.jsonapi.JsonAPI;
import bejo.request.JsonCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAsync extends AsyncTask<String, Integer, File> {
    private Context context;
    private JsonCallback<File> listener;
    private boolean checkExistOffline = false;

    public DownloadAsync(Context context, JsonCallback<File> listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * When true, a file already downloaded under the same name is given back without downloading.
     */
    public void setCheckExistOffline(boolean checkExistOffline) {
        this.checkExistOffline = checkExistOffline;
    }

    @Override
    protected void onPreExecute() {
        listener.onLoadStart();
    }

    @Override
    protected File doInBackground(String... params) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File file = new File(dir, params[1]);
        if (checkExistOffline && file.exists()) {
            return file;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        publishProgress((int) (done * 100 / total));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return file;
        } catch (Exception e) {
            // A broken download must not be taken later for a finished one.
            file.delete();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null) {
            listener.onSuccess(file);
        } else {
            listener.onError("", new ApiError(ApiError.ErrorType.ERROR_CONNERCTION, JsonAPI.ErrorLoadData));
        }
    }
}
