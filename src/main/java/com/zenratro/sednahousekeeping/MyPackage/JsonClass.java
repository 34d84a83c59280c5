package com.zenratro.sednahousekeeping.MyPackage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenratro.sednahousekeeping.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class JsonClass {
	SharedPreferences data;

	public JsonClass(Context context) {
		data = context.getSharedPreferences(context.getString(R.string.shared_preferences), Context.MODE_PRIVATE);
	}

	// GETs the server url saved in SettingsActivity followed by the request; the body of a 200 answer
	public String readJSONFeed(String request) throws Exception {
		HttpResponse response = StockClass.httpClient.execute(new HttpGet(data.getString("url", "") + request));
		String body = EntityUtils.toString(response.getEntity(), "UTF-8");
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new Exception("HTTP " + response.getStatusLine().getStatusCode() + " for " + request);
		}
		return body;
	}
}
