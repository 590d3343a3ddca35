/*
 * Resolves a station name to matching station records through the railway API's name_to_code
 * endpoint. getStationNameToCode fills the name into the URL together with a key from the
 * application's security helper, sends it with a client from APIManager, and maps each element of
 * the reply's "stations" array to a StationItem holding name, code, coordinates and state.
 * Timeouts, I/O errors and malformed JSON are not thrown; they come back in the same
 * StationNameToCodeContainer as requestSuccess false with a localized message from the passed
 * context.
 */
package com.brilaria.indianrailwaypnrstatus.parser;

import android.content.Context;
import android.text.TextUtils;

import com.brilaria.indianrailwaypnrstatus.IndianRailwayPnrApplication;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.StationItem;
import com.brilaria.indianrailwaypnrstatus.model.StationNameToCodeContainer;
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

public class StatioNameToCodeParser {

	private Context mContext = null;

	public StatioNameToCodeParser(final Context context) {
		mContext = context;
	}

	/**
	 * Performs the request synchronously. The station name is inserted verbatim by String.format,
	 * so a null name becomes the text "null" and any encoding is left to AppUtils.formatPath.
	 */
	public StationNameToCodeContainer getStationNameToCode(
			final Context context, final String stationName) {
		StationNameToCodeContainer stationNameToCodeContainer = new StationNameToCodeContainer();
		try {

			HttpClient httpclient = APIManager.getInstance().createHttpClient();

			String path = String.format("https://api.railwayapi.com/name_to_code/station/%s/apikey/%s/", 
					stationName, IndianRailwayPnrApplication
					.getSecUtils().getName("gqPh76hW5+FN5jYXVebfgw=="));
			path = AppUtils.formatPath(path);
			// keep the api key out of the log
			int keyIndex = path.indexOf("/apikey/");
			Logging.d("TEST", "getStationNameToCode path:"
					+ (keyIndex >= 0 ? path.substring(0, keyIndex) : path));

			HttpGet httpget = new HttpGet(path);

			HttpResponse response = httpclient.execute(httpget);
			String responseFromServer = EntityUtils.toString(response
					.getEntity());

			// A null or empty body is reported as a server error without parsing.
			if (!TextUtils.isEmpty(responseFromServer)) {
				JSONObject jsonObject = new JSONObject(responseFromServer);
				if (jsonObject != null) {
					// Set on a successful parse. Any JSONException further down resets it to false
					// in the catch.
					stationNameToCodeContainer.setRequestSuccess(true);
					if (!jsonObject.isNull("response_code")) {
						stationNameToCodeContainer.setResponseCode(jsonObject
								.getString("response_code"));
						// responseOk depends only on response_code as judged by
						// AppUtils.getResponseOK. It stays at its default when the key is absent.
						stationNameToCodeContainer.setResponseOk(AppUtils.getResponseOK(stationNameToCodeContainer.getResponseCode()));
					}
					
					if (!jsonObject.isNull("stations")) {
						JSONArray stationsArray = jsonObject
								.getJSONArray("stations");
						// A missing or empty "stations" array leaves stationItemList unset and
						// reaches the final return with requestSuccess true. In that case, "no
						// match" looks like success with no list.
						if (stationsArray != null && stationsArray.length() > 0) {
							ArrayList<StationItem> stationItemList = new ArrayList<StationItem>();
							int count = stationsArray.length();
							for (int i = 0; i < count; i++) {
								JSONObject stationjsonObject = stationsArray
										.getJSONObject(i);
								if (stationjsonObject != null) {
									StationItem stationItem = new StationItem();
									
									// The reply's "fullname" becomes the item's name. Each field
									// is copied only when present, and getString also returns
									// numeric lat or lng values as text.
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
							stationNameToCodeContainer.setStationItemList(stationItemList);
							// Returns the same object the final return would.
							return stationNameToCodeContainer;
						}

					}
				}
			} else {
				stationNameToCodeContainer.setRequestSuccess(false);
				stationNameToCodeContainer.setErrorMessage(context
						.getString(R.string.server_error));
			}

		} catch (SocketTimeoutException e) {
			// Kept ahead of the IOException catch because SocketTimeoutException extends
			// IOException. Only this order yields the timeout message.
			e.printStackTrace();
			stationNameToCodeContainer.setRequestSuccess(false);
			stationNameToCodeContainer.setErrorMessage(context
					.getString(R.string.no_internet_socket_timeout));
		} catch (IOException e) {
			e.printStackTrace();
			stationNameToCodeContainer.setRequestSuccess(false);
			stationNameToCodeContainer.setErrorMessage(context
					.getString(R.string.server_error));
		} catch (JSONException e) {
			e.printStackTrace();
			stationNameToCodeContainer.setRequestSuccess(false);
			stationNameToCodeContainer.setErrorMessage(context
					.getString(R.string.server_error));
		} catch (Exception e) {
			// Any other exception raised in the try is reported as a server error.
			e.printStackTrace();
			stationNameToCodeContainer.setRequestSuccess(false);
			stationNameToCodeContainer.setErrorMessage(context
					.getString(R.string.server_error));
		}

		return stationNameToCodeContainer;
	}
	
	/**
	 * Releases the constructor's context. The lookup uses its own context parameter instead.
	 */
	public void cleanUp(){
		mContext = null;
	}
}
