/*
 * Holds process-wide static data and the HTTP client shared between activities; MainActivity fills
 * them during sign-in, and nothing here resets them.
 */
package com.zenratro.sednahousekeeping.MyPackage;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;

public class StockClass {
	public static JSONArray roomList;
	public static JSONArray detailedRoom;
	public static JSONArray filterSpinnerItems;
	public static JSONArray hkStatusTypeList;
    public static HttpClient httpClient;
}
