/*
 * Looks up stations by station code through the railway API's code_to_name endpoint.
 * getStationCodeToName builds the URL from the code and a key from the application's security
 * helper, sends it with a client from APIManager, and copies each element of the reply's
 * "stations" array into a StationItem with name, code, coordinates and state. Network, parse and
 * other failures return in the same StationCodeToNameContainer, flagged with requestSuccess false
 * and a localized message from the passed context.
 */
package com.brilaria.indianrailwaypnrstatus.parser;

import android.content.Context;
import android.text.TextUtils;

import com.brilaria.indianrailwaypnrstatus.IndianRailwayPnrApplication;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.StationCodeToNameContainer;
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

public class StationCodeToNameParser {

	private Context mContext = null;

	public StationCodeToNameParser(final Context context) {
		mContext = context;
	}

	/**
	 * Synchronous call. The code is substituted verbatim by String.format, so a null code yields
	 * the text "null" in the path and any encoding is up to AppUtils.formatPath.
	 */
	public StationCodeToNameContainer getStationCodeToName(
			final Context context, final String stationCode) {
		StationCodeToNameContainer stationCodeToNameContainer = new StationCodeToNameContainer();
		try {

			HttpClient httpclient = APIManager.getInstance().createHttpClient();

			String path = String.format("https://api.railwayapi.com/code_to_name/code/%s/apikey/%s/", 
					stationCode, IndianRailwayPnrApplication
					.getSecUtils().getName("gqPh76hW5+FN5jYXVebfgw=="));
			path = AppUtils.formatPath(path);
			// keep the api key out of the log
			int keyIndex = path.indexOf("/apikey/");
			Logging.d("TEST", "getStationCodeToName  path:"
					+ (keyIndex >= 0 ? path.substring(0, keyIndex) : path));

			HttpGet httpget = new HttpGet(path);

			HttpResponse response = httpclient.execute(httpget);
			String responseFromServer = EntityUtils.toString(response
					.getEntity());

			// Null or empty bodies count as a server error and are not parsed.
			if (!TextUtils.isEmpty(responseFromServer)) {
				JSONObject jsonObject = new JSONObject(responseFromServer);
				if (jsonObject != null) {
					// True once the body parses. The JSONException catch sets it back to false if
					// a nested value has the wrong type.
					stationCodeToNameContainer.setRequestSuccess(true);
					if (!jsonObject.isNull("response_code")) {
						stationCodeToNameContainer.setResponseCode(jsonObject
								.getString("response_code"));
						// responseOk follows response_code through AppUtils.getResponseOK and
						// keeps its default when response_code is missing.
						stationCodeToNameContainer.setResponseOk(AppUtils.getResponseOK(stationCodeToNameContainer.getResponseCode()));
					}
					
					if (!jsonObject.isNull("stations")) {
						JSONArray stationsArray = jsonObject
								.getJSONArray("stations");
						// An absent or empty array sets no list and returns through the final
						// return with requestSuccess true, so callers need to check the list as
						// well as the flags.
						if (stationsArray != null && stationsArray.length() > 0) {
							ArrayList<StationItem> stationItemList = new ArrayList<StationItem>();
							int count = stationsArray.length();
							for (int i = 0; i < count; i++) {
								JSONObject stationjsonObject = stationsArray
										.getJSONObject(i);
								if (stationjsonObject != null) {
									StationItem stationItem = new StationItem();
									
									// The JSON "fullname" maps to the item's name. Every field is
									// optional, and getString returns numeric coordinates as
									// strings.
									if (!stationjsonObject.isNull("fullname")) {
										stationItem.setName(stationjsonObject
												.getString("fullname"));
									}
									if (!stationjsonObject.isNull("code")) {
										stationItem.setCode(stationjsonObject
												.getString("code"));
									}
									if (!stationjsonObject.isNull("lng")) {
										stationItem.setLng(stationjsonObject
												.getString("lng"));
									}
									if (!stationjsonObject.isNull("lat")) {
										stationItem.setLat(stationjsonObject
												.getString("lat"));
									}
									if (!stationjsonObject.isNull("state")) {
										stationItem.setState(stationjsonObject
												.getString("state"));
									}
									
									
									
									stationItemList.add(stationItem);
								}
							}
							stationCodeToNameContainer.setStationItemList(stationItemList);
							// Same object the final return would give back.
							return stationCodeToNameContainer;
						}

					}
				}
			} else {
				stationCodeToNameContainer.setRequestSuccess(false);
				stationCodeToNameContainer.setErrorMessage(context
						.getString(R.string.server_error));
			}

		} catch (SocketTimeoutException e) {
			// Placed before the IOException catch because SocketTimeoutException extends
			// IOException. Swapping them would hide the timeout message.
			e.printStackTrace();
			stationCodeToNameContainer.setRequestSuccess(false);
			stationCodeToNameContainer.setErrorMessage(context
					.getString(R.string.no_internet_socket_timeout));
		} catch (IOException e) {
			e.printStackTrace();
			stationCodeToNameContainer.setRequestSuccess(false);
			stationCodeToNameContainer.setErrorMessage(context
					.getString(R.string.server_error));
		} catch (JSONException e) {
			e.printStackTrace();
			stationCodeToNameContainer.setRequestSuccess(false);
			stationCodeToNameContainer.setErrorMessage(context
					.getString(R.string.server_error));
		} catch (Exception e) {
			// Any remaining exception from inside the try ends as a server error.
			e.printStackTrace();
			stationCodeToNameContainer.setRequestSuccess(false);
			stationCodeToNameContainer.setErrorMessage(context
					.getString(R.string.server_error));
		}

		return stationCodeToNameContainer;
	}
	
	/**
	 * Clears the constructor's context. getStationCodeToName uses its own context parameter.
	 */
	public void cleanUp(){
		mContext = null;
	}
}
