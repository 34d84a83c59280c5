/*
 * Runs one API request off the UI thread and reports the result back on it. The constructor stores
 * the relative request path and a listener; doInBackground passes the path to
 * JsonClass.readJSONFeed, and onPostExecute calls onSuccess with the body or onFailure when the
 * body is null or reading threw. As with any AsyncTask, each instance can execute only once.
 */
package com.zenratro.sednahousekeeping.MyPackage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zenratro.sednahousekeeping.R;

public class AsyncClass extends AsyncTask<String, Void, String> {
	public String jsonRequest;
	public SharedPreferences data;
	Context context;
	JsonClass jsonClass;
	private OnResponseListener responder;
	
	/**
	 * Both callbacks run on the UI thread from onPostExecute.
	 */
	public interface OnResponseListener {
		public void onSuccess(String _data);
		public void onFailure(String _data);
	}

	public AsyncClass(String jsonRequest, OnResponseListener responder, Context context) {
		this.context = context;
		data = context.getSharedPreferences(context.getString(R.string.shared_preferences), Context.MODE_PRIVATE);
		jsonClass = new JsonClass(context);
		this.responder = responder;
		this.jsonRequest = jsonRequest;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {
		String responseString = null;
		try {
			responseString = jsonClass.readJSONFeed(jsonRequest);
		} catch (Exception e) {
			e.printStackTrace();
			// onPostExecute reports the failure on the UI thread
			return null;
		}
		return responseString;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		
	}

	@Override
	protected void onPostExecute(String response) {
		if(response != null){
			responder.onSuccess(response);
		} else {
			// Listeners always get an empty string on failure, so they cannot tell a thrown error
			// from a null body.
			responder.onFailure("");
		}
    }
}
