/*
 * Base class that callers extend to receive JsonRequestTask events; every hook is empty by
 * default, so a subclass overrides only the ones it needs. The held Context supplies the
 * connectivity check and string resources.
 */
package bejo.request;

import android.content.Context;

import bejo.jsonapi.ApiError;

import ir.obtetor.news.Config;
import ir.obtetor.news.Login;

public abstract class JsonCallback<T> {
	private Context context = null;

	public JsonCallback(Context context){
		this.context = context;
	}
	
	public Context getContext(){
		return context;
	}
	
	/**
	 * Without a Context the check is skipped and the device is treated as online, so the task goes
	 * on to try the network.
	 */
	public final boolean isConnected(){
		if(context == null){
			return true;
		}
		if(!Config.isNetworkConnected(context)){
			return false;
		}
		return true;
	}
	
	/*What you want do before your url call starts*/
	public void onLoadStart(){

	}
	
	/*What you want do if your url call finished and your data ready*/
	public void onSuccess(T result){

	}

	/*What you want do if your url run error*/
	public void onError(String datajson, ApiError error){
		
	}

	/* Get Progress Load */
	public void onProgress(int Progress){

	}
	
	/**
	 * The message is ignored; only the stored Context is passed on.
	 */
	public void logOut(String message){
		Login.LogOut(context);
	}
	
	public void onRetry(int RetryNumber, int RetryTotals){
		
	}
	
}
