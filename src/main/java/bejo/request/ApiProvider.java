/*
 * Lazily builds one process-wide JsonAPI from the first Context given, filling in paging, date
 * format, access key and stored login, and returns that same instance on every later call. Later
 * changes to the login are not picked up unless apiInstance is set back to null.
 */
package bejo.request;

import android.content.Context;

import bejo.core.DeviceInfo;
import bejo.jsonapi.JsonAPI;

import ir.obtetor.news.Extensions;
import ir.obtetor.news.Login;
import ir.obtetor.news.R;

public class ApiProvider {

	public static JsonAPI apiInstance = null;
	public static String apiEndpoint;

	public static JsonAPI getApi(Context context) {
		if (apiInstance != null) {
			return apiInstance;
		}

        apiEndpoint = DeviceInfo.getApiEndpoint(context);
		// The API's cache root is the app's cache directory, which JsonRequestTask later uses for
		// its cache files.
		apiInstance = new JsonAPI(context.getCacheDir().getPath());
		apiInstance.PageCount = Extensions.getPAGE_COUNT();
		apiInstance.DateFormat = Extensions.getDATE_FORMAT();
		apiInstance.AK = DeviceInfo.getAccessKey(context);
		Login.USER getu = Login.getUSER(context);
		apiInstance.UN = getu.User;
		apiInstance.PW = getu.Pass;
		apiInstance.USER = getu.author;

		// Static on JsonAPI, so this message is shared by every instance.
		JsonAPI.ErrorLoadData = context.getString(R.string.error_load_data);
		return apiInstance;
	}
}
