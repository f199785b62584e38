/*
 * The site's address and keys, read from the app's settings (res/values/settings.xml).
 */
package bejo.core;

import android.content.Context;

import ir.obtetor.news.R;

public class DeviceInfo {

    /**
     * The site's API endpoint, where every request is posted.
     */
    public static String getApiEndpoint(Context context) {
        return context.getString(R.string.site_api_endpoint);
    }

    public static String getBaseUrl(Context context) {
        return context.getString(R.string.site_base_url);
    }

    public static String getAccessKey(Context context) {
        return context.getString(R.string.site_access_key);
    }

    public static String getApiSecret(Context context) {
        return context.getString(R.string.site_api_secret);
    }
}
