/*
 * Fetches station suggestions for a partial station name from the railway API's suggest_station
 * endpoint. getStationAutocomplete puts the text and a key from the application's security helper
 * into the URL, sends it with a client from APIManager, and copies the reply's total and its
 * "station" array into a StationAutocompleteContainer, one StationItem per element with only name
 * and code. Every failure ends in that container with requestSuccess false and a localized message
 * from the passed context rather than an exception.
 */
package com.brilaria.indianrailwaypnrstatus.parser;

import android.content.Context;
import android.text.TextUtils;

import com.brilaria.indianrailwaypnrstatus.IndianRailwayPnrApplication;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.StationAutocompleteContainer;
import com.brilaria.indianrailwaypnrstatus.model.StationItem;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.Logging;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationAutoSuggestParser {

	private Context mContext = null;

	public StationAutoSuggestParser(final Context context) {
		mContext = context;
	}
	
	/**
	 * Runs synchronously, once per query. The partial name goes into the path verbatim, so a null
	 * becomes "null" and any escaping depends on AppUtils.formatPath.
	 */
	public StationAutocompleteContainer getStationAutocomplete(
			final Context context, final String partialStationName) {
		StationAutocompleteContainer stationAutocompleteContainer = new StationAutocompleteContainer();
		try {

			HttpClient httpclient = APIManager.getInstance().createHttpClient();

			String path = String.format("https://api.railwayapi.com/suggest_station/name/%s/apikey/%s/", 
					partialStationName, IndianRailwayPnrApplication
					.getSecUtils().getName("gqPh76hW5+FN5jYXVebfgw=="));
			path = AppUtils.formatPath(path);
			// keep the api key out of the log
			int keyIndex = path.indexOf("/apikey/");
			Logging.d("TEST", "getStationAutocomplete path:"
					+ (keyIndex >= 0 ? path.substring(0, keyIndex) : path));

			HttpGet httpget = new HttpGet(path);

			HttpResponse response = httpclient.execute(httpget);
			String responseFromServer = EntityUtils.toString(response
					.getEntity());

			// A null or empty body means server error, with no parse attempt.
			if (!TextUtils.isEmpty(responseFromServer)) {
				JSONObject jsonObject = new JSONObject(responseFromServer);
				if (jsonObject != null) {
					// Set once the body parses. A later JSONException flips it back to false in
					// the catch.
					stationAutocompleteContainer.setRequestSuccess(true);
					if (!jsonObject.isNull("response_code")) {
						stationAutocompleteContainer.setResponseCode(jsonObject
								.getString("response_code"));
						stationAutocompleteContainer.setResponseOk(AppUtils.getResponseOK(stationAutocompleteContainer.getResponseCode()));
					}
					// The total is read with getString, so a numeric total arrives as its text. It
					// is stored as reported and is not checked against the array size.
					if (!jsonObject.isNull("total")) {
						stationAutocompleteContainer.setTotal(jsonObject
								.getString("total"));
					}
					
					// The suggestion array is keyed "station", singular, unlike the "stations" key
					// used by the name and code lookups.
					if (!jsonObject.isNull("station")) {
						JSONArray stationsArray = jsonObject
								.getJSONArray("station");
						// With no array, or an empty one, no list is set and the container is
						// returned through the final return with requestSuccess true.
						if (stationsArray != null && stationsArray.length() > 0) {
							ArrayList<StationItem> stationItemList = new ArrayList<StationItem>();
							int count = stationsArray.length();
							for (int i = 0; i < count; i++) {
								JSONObject stationjsonObject = stationsArray
										.getJSONObject(i);
								if (stationjsonObject != null) {
									StationItem stationItem = new StationItem();
									
									// Only "fullname" (stored as the name) and "code" are taken.
									// Coordinates and state in the element, if any, are ignored.
									if (!stationjsonObject.isNull("fullname")) {
										stationItem.setName(stationjsonObject
												.getString("fullname"));
									}
									if (!stationjsonObject.isNull("code")) {
										stationItem.setCode(stationjsonObject
												.getString("code"));
									}
									
									stationItemList.add(stationItem);
								}
							}
							stationAutocompleteContainer.setStationItemList(stationItemList);
							return stationAutocompleteContainer;
						}

					}
				}
			} else {
				stationAutocompleteContainer.setRequestSuccess(false);
				stationAutocompleteContainer.setErrorMessage(context
						.getString(R.string.server_error));
			}

		} catch (SocketTimeoutException e) {
			// Must precede the IOException catch, since SocketTimeoutException is its subclass.
			// Otherwise timeouts would show the generic server message.
			e.printStackTrace();
			stationAutocompleteContainer.setRequestSuccess(false);
			stationAutocompleteContainer.setErrorMessage(context
					.getString(R.string.no_internet_socket_timeout));
		} catch (IOException e) {
			e.printStackTrace();
			stationAutocompleteContainer.setRequestSuccess(false);
			stationAutocompleteContainer.setErrorMessage(context
					.getString(R.string.server_error));
		} catch (JSONException e) {
			e.printStackTrace();
			stationAutocompleteContainer.setRequestSuccess(false);
			stationAutocompleteContainer.setErrorMessage(context
					.getString(R.string.server_error));
		} catch (Exception e) {
			// Anything else thrown in the try is mapped to the server-error message.
			e.printStackTrace();
			stationAutocompleteContainer.setRequestSuccess(false);
			stationAutocompleteContainer.setErrorMessage(context
					.getString(R.string.server_error));
		}

		return stationAutocompleteContainer;
	}

	/**
	 * Drops the constructor's context. Lookups rely on their context argument.
	 */
	public void cleanUp(){
		mContext = null;
	}
}
