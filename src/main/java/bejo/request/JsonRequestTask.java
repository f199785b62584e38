/*
 * Runs one POST request off the main thread and turns the JSON reply into an object of the
 * requested class, reporting back through a JsonCallback. onPreExecute checks for cached data or a
 * connection and signals a start or a retry. doInBackground then either returns a cached copy or
 * posts the form data and reads the reply line by line, publishing line counts as progress.
 * parseResponse trims, optionally decrypts, parses and caches the text. onPostExecute delivers a
 * non-null result, or else starts a fresh task sharing the same RetryState until five retries are
 * used.
 */
package bejo.request;

import android.os.AsyncTask;

import bejo.jsonapi.ApiError;
import bejo.jsonapi.CacheMode;
import bejo.jsonapi.JConfig;
import bejo.jsonapi.JsonAPI;

import com.google.gson.Gson;

import ir.obtetor.news.Config;
import ir.obtetor.news.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class JsonRequestTask<T> extends AsyncTask<String, String, T> {
	
	/**
	 * Shared with the retry tasks this one spawns, so the count carries across instances; init
	 * replaces it with the one passed in.
	 */
	public RetryState retryState = new RetryState();

	Class<T> responseType;
	JsonCallback<T> listener = null;
	/**
	 * Number of lines read so far, kept as text because the task's progress type is String.
	 */
	String progress = "0";
	public T result = null;
	HashMap<String, String> postParams = null;
	String url = null;
	CacheMode cacheMode;
	/**
	 * Empty means replies are parsed as plain JSON with no decryption step.
	 */
	String secretKey = "";

	public JsonRequestTask(Class<T> responseType, JsonCallback<T> listener,
			CacheMode cacheMode, HashMap<String, String> postParams, String URL) {
		init(responseType, "", listener, cacheMode, postParams, new RetryState(), URL);
	}

	public JsonRequestTask(Class<T> responseType, JsonCallback<T> listener,
			CacheMode cacheMode, HashMap<String, String> postParams, RetryState retryState, String URL) {
		init(responseType, "", listener, cacheMode, postParams, retryState, URL);
	}

	public JsonRequestTask(Class<T> responseType, String secretKey, JsonCallback<T> listener,
			CacheMode cacheMode, HashMap<String, String> postParams, String URL) {
		init(responseType, secretKey, listener, cacheMode, postParams, new RetryState(), URL);
	}

	public JsonRequestTask(Class<T> responseType, String secretKey, JsonCallback<T> listener,
			CacheMode cacheMode, HashMap<String, String> postParams, RetryState retryState, String URL) {
		init(responseType, secretKey, listener, cacheMode, postParams, retryState, URL);
	}

	/**
	 * Every constructor ends here: the forms without a RetryState pass a fresh one so the count
	 * starts at zero, and the forms without a key pass an empty one.
	 */
	public void init(Class<T> responseType, String secretKey, JsonCallback<T> listener,
			CacheMode cacheMode, HashMap<String, String> postParams, RetryState retryState, String URL) {
		this.cacheMode = cacheMode;
		this.listener = listener;
		this.postParams = postParams;
		this.responseType = responseType;
		this.secretKey = secretKey;
		this.retryState = retryState;
		this.url = URL;
	}

	@Override
	protected T doInBackground(String... params) {
		String response = "";
		String postData = JsonAPI.getPostDataString(postParams);
		// The cache file is named by the MD5 hex of the URL plus the encoded post data, so the
		// same endpoint with different parameters gets separate files.
		String CacheFileName = JsonAPI.DatasCachePath + File.separator
				+ JConfig.md5(url + "?" + postData);
		HttpURLConnection connection = null;
		try {
			URL url = new URL(this.url);

			///////////// Read CACHE /////////////
			if (cacheMode == CacheMode.ALWAYS
					|| cacheMode == CacheMode.OFFLINE_READ) {
				File CacheFile = new File(CacheFileName);
				if (CacheFile.exists()) {
                    response = JConfig.getStringFromFile(CacheFileName);
					// A cache hit returns before any connection is opened, and isFromCache skips
					// decryption because the stored text was written after decrypting.
					return parseResponse(response, CacheFileName, true);
				}
			}
			///////////// Read CACHE /////////////

			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("User-Agent", "JoApp");
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(postData);
            writer.flush();
            writer.close();
            os.close();
            // A non-200 reply leaves response empty; with no key, Gson returns null for empty
            // text, which makes onPostExecute retry.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            	BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                int line_counter = 0;
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                        line_counter++;
                        // Lines are joined without separators, which JSON parsing does not need.
                        response += inputLine;
                        progress = "" + line_counter;
                        if(listener != null){
                        	// Progress is published only when a listener exists, because
                        	// onProgressUpdate calls it without a null check.
                        	publishProgress(progress);
                        }
                }
                in.close();
            }

		} catch (Exception e) {
            // Any failure, such as a malformed URL or a timeout, still parses whatever was read so
            // far; a partial reply normally fails to parse and yields null.
            return parseResponse(response, CacheFileName, false);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
        return parseResponse(response, CacheFileName, false);
	}

    private T parseResponse(String response, String CacheFileName, boolean isFromCache){
        try{
            Gson gson = new Gson();
            response = trimJson(response);
            // Only network replies are decrypted.
            if (!isFromCache && secretKey != ""){
                response = CryptoUtil.decrypt(secretKey, response, true).getText();
            }
            T res = gson.fromJson(response, responseType);
            // Saved after parsing, so the cache holds the re-serialized object rather than the raw
            // reply; a reply that did not parse leaves the saved copy as it was.
            if (res != null) {
                saveToCache(res, CacheFileName);
            }
            return res;
        }catch(Exception ex){
            return null;
        }
    }

	private void saveToCache(T data, String CacheFileName){
		// OFFLINE_WRITE only writes, OFFLINE_READ only reads, and ALWAYS does both.
		if (cacheMode == CacheMode.ALWAYS || cacheMode == CacheMode.OFFLINE_WRITE) {
            try {
                String json = new Gson().toJson(data);
                File f = new File(CacheFileName);
                if (f.exists()) {
                    f.delete();
                }
                FileOutputStream outputStream = new FileOutputStream(CacheFileName);
                try {
                    outputStream.write(json.getBytes());
                } finally {
                    outputStream.close();
                }
            } catch (Exception Ex) {
                // A failed cache write is ignored
            }
        }
	}
	
	@Override
    protected void onPreExecute() {
        
        // With no cache file to fall back on and no network, the task cancels itself and reports a
        // connection error instead of running; isConnected answers true when the callback has no
        // Context. The listener must be non-null here.
        if(!hasCacheData() && !listener.isConnected()){
    		this.cancel(true);
    		listener.onError("", new ApiError(ApiError.ErrorType.ERROR_CONNERCTION, listener.getContext().getString(R.string.connect_network)));
    		return;
    	}
        
    	// A count of zero means this is the first attempt; later attempts report their number out
    	// of a fixed five, the same limit onPostExecute uses.
    	if(retryState.count == 0){
    		listener.onLoadStart();
    	}else{
            listener.onRetry(retryState.count, 5);
    	}
        super.onPreExecute();
    }
	
	/**
	 * Strips leading characters until the text starts with { or [, then trailing ones until it
	 * ends with } or ]. For example, abc{"a":1}xyz becomes {"a":1}. Both loops stop at one
	 * character, so text with no bracket, such as abc, shrinks to c rather than to empty.
	 */
	private String trimJson(String data){
		data = Config.trim(data);
    	if(data.length() == 0){
    		return "";
    	}
    	
    	// Remove All Characters Before { or [
    	while(data.length() > 1){
    		if(!data.startsWith("{") && !data.startsWith("[") ){
        		data = data.substring(1);
        		continue;
        	}
    		break;
    	}
    	if(data.length() == 0){
    		return "";
    	}
    	
    	// Remove All Characters After } or ]
    	while(data.length() > 1){
    		if(!data.endsWith("}") && !data.endsWith("]") ){
    			data = data.substring(0, data.length() - 1);
        		continue;
        	}
    		break;
    	}
    	if(data.length() == 0){
    		return "";
    	}
		return data;
	}

	/**
	 * Builds the cache path the same way as doInBackground so both agree on the file; true only
	 * when a read mode is set and that file exists.
	 */
	private boolean hasCacheData(){
		final boolean resAllow = (cacheMode == CacheMode.ALWAYS 
				|| cacheMode == CacheMode.OFFLINE_READ);
		if(!resAllow){
			return false;
		}
		String postData = "", CacheFileName = "";
		postData = JsonAPI.getPostDataString(postParams);
		CacheFileName = JsonAPI.DatasCachePath + File.separator
				+ JConfig.md5(url + "?" + postData);
        try {
				URL url = new URL(this.url);
				if(cacheMode == CacheMode.ALWAYS
						|| cacheMode == CacheMode.OFFLINE_READ) {
					File CacheFile = new File(CacheFileName);
					if (CacheFile.exists()) {
						return true;
					}
				}
		} catch (MalformedURLException e) {
			return false;
		}
		return false;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		// Values are line counts from doInBackground; parseInt would throw on non-numeric text.
		if(values.length > 0){
			listener.onProgress(Integer.parseInt(values[0]));
		}else{
			listener.onProgress(0);
		}
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(T result) {
		this.result = result;
		if(listener != null){
			// An exception thrown inside onSuccess is caught and reported as a processing error,
			// with the result re-serialized as the data argument.
			if(this.result != null){
				try{
					listener.onSuccess(this.result);
				}catch(Exception ex){
					listener.onError((new Gson()).toJson(this.result), 
							new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "Error Finish Try"));
				}
			}else{
				// Trace: the first attempt fails with count 0, so count becomes 1 and the new task
				// calls onRetry(1, 5). Once count reaches 5, the next failure goes to onError, so
				// there are at most six attempts in all.
				if(retryState.count < 5){
                    retryState.count++;
                    this.cancel(true);
                    JsonRequestTask<T> newAsync = new JsonRequestTask<T>(responseType, secretKey, listener, cacheMode, postParams, retryState, url);
                    // Runs on the thread pool executor rather than the serial default. The extra
                    // arguments are not read by doInBackground, which uses fields instead.
                    newAsync.executeOnExecutor(THREAD_POOL_EXECUTOR, this.url, "" + retryState);
				}else{
					listener.onError("", new ApiError(ApiError.ErrorType.ERROR_PARSING_OR_PROCESSING, "Empty Recived Data"));
				}
			}
		}
	}
}
