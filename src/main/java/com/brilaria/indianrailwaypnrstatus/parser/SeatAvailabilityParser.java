/*
 * Queries the railway API's check_seat endpoint for one train, station pair, date, class and
 * quota, and turns the JSON reply into a SeatAvailabilityContainer. getSeatAvailability builds the
 * URL from its arguments plus a key from the application's security helper, runs it on a client
 * from APIManager, then copies each present field of the reply into the container and into nested
 * station, class, quota and per-date availability items. Network, parse and other failures are not
 * thrown to the caller; they are recorded in the same container as requestSuccess false with a
 * localized message taken from the passed context. cleanUp drops the context reference held since
 * construction.
 */
package com.brilaria.indianrailwaypnrstatus.parser;

import android.content.Context;
import android.text.TextUtils;

import com.brilaria.indianrailwaypnrstatus.IndianRailwayPnrApplication;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.AvailableItem;
import com.brilaria.indianrailwaypnrstatus.model.QuotaItem;
import com.brilaria.indianrailwaypnrstatus.model.SeatAvailabilityContainer;
import com.brilaria.indianrailwaypnrstatus.model.SeatClassItem;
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

public class SeatAvailabilityParser {

	private Context mContext = null;

	public SeatAvailabilityParser(final Context context) {
		mContext = context;
	}

	/**
	 * Runs the request synchronously on the calling thread. String.format puts each argument
	 * verbatim into its path segment, in the order train, source, destination, date, class, quota.
	 * Nothing here validates or encodes them, and a null argument becomes the text "null". The
	 * context parameter, not mContext, supplies the error strings.
	 */
	public SeatAvailabilityContainer getSeatAvailability(final Context context,
			final String trainNumber, final String sourceCode,
			final String destCode, final String dateDD_MM_YYYY,
			final String classCode, final String quotaCode) {
		SeatAvailabilityContainer seatAvailabilityContainer = new SeatAvailabilityContainer();
		try {

			HttpClient httpclient = APIManager.getInstance().createHttpClient();

			// The final path segment after /apikey/ is filled from the security helper's getName
			// call, so the key travels inside the URL itself.
			String path = String
					.format("https://api.railwayapi.com/check_seat/train/%s/source/%s/dest/%s/date/%s/class/%s/quota/%s/apikey/%s/",
							trainNumber, sourceCode, destCode, dateDD_MM_YYYY,
							classCode, quotaCode, IndianRailwayPnrApplication
									.getSecUtils().getName("gqPh76hW5+FN5jYXVebfgw=="));
			// The URL is rewritten by AppUtils.formatPath before it is logged or requested, so the
			// log shows the same string that is sent.
			path = AppUtils.formatPath(path);
			// keep the api key out of the log
			int keyIndex = path.indexOf("/apikey/");
			// Only the part before "/apikey/" is logged. For ".../quota/GN/apikey/K/" the log ends
			// at ".../quota/GN". If formatPath removed that marker, indexOf returns -1 and the
			// whole path is logged.
			Logging.d("TEST", "getSeatAvailability path:"
					+ (keyIndex >= 0 ? path.substring(0, keyIndex) : path));

			HttpGet httpget = new HttpGet(path);

			HttpResponse response = httpclient.execute(httpget);
			String responseFromServer = EntityUtils.toString(response
					.getEntity());

			// TextUtils.isEmpty is true for both null and "", so an empty body skips parsing and
			// is reported as a server error.
			if (!TextUtils.isEmpty(responseFromServer)) {
				JSONObject jsonObject = new JSONObject(responseFromServer);
				if (jsonObject != null) {
					// requestSuccess is set as soon as the body parses as a JSON object. If a
					// later field fails to parse, the JSONException catch resets it to false,
					// while values already copied stay in the container.
					seatAvailabilityContainer.setRequestSuccess(true);
					if (!jsonObject.isNull("response_code")) {
						// responseOk is derived from response_code by AppUtils.getResponseOK. When
						// the key is missing, both keep the container's defaults, so
						// requestSuccess alone does not mean the API accepted the query.
						seatAvailabilityContainer.setResponseCode(jsonObject
								.getString("response_code"));
						seatAvailabilityContainer
								.setResponseOk(AppUtils
										.getResponseOK(seatAvailabilityContainer
												.getResponseCode()));
					}
					if (!jsonObject.isNull("train_name")) {
						seatAvailabilityContainer.setTrainName(jsonObject
								.getString("train_name"));
					}
					if (!jsonObject.isNull("train_number")) {
						seatAvailabilityContainer.setTrainNumber(jsonObject
								.getString("train_number"));
					}

					if (!jsonObject.isNull("failure_rate")) {
						seatAvailabilityContainer.setFailureRate(jsonObject
								.getString("failure_rate"));
					}

					// The error text is stored only when it is non-empty and its upper-cased form
					// does not contain "FALSE". So "false" or "False" leaves the error unset,
					// while "Invalid date" is stored.
					if (!jsonObject.isNull("error")
							&& !TextUtils.isEmpty(jsonObject.getString("error"))
							&& !jsonObject.getString("error").toUpperCase()
									.contains("FALSE")) {
						seatAvailabilityContainer.setError(jsonObject
								.getString("error"));
					}

					if (!jsonObject.isNull("from")) {
						// getJSONObject throws JSONException when "from" is present but not an
						// object, which ends the whole call as a server error.
						JSONObject stationObject = jsonObject
								.getJSONObject("from");
						if (stationObject != null) {
							// Each station field is optional and missing keys leave the item's
							// field unset. getString also accepts numeric JSON values and returns
							// their text, so lat and lng arrive as strings either way.
							StationItem fromItem = new StationItem();
							if (!stationObject.isNull("lat")) {
								fromItem.setLat(stationObject
										.getString("lat"));
							}
							if (!stationObject.isNull("lng")) {
								fromItem.setLng(stationObject
										.getString("lng"));
							}
							if (!stationObject.isNull("code")) {
								fromItem.setCode(stationObject
										.getString("code"));
							}
							if (!stationObject.isNull("name")) {
								fromItem.setName(stationObject
										.getString("name"));
							}
							seatAvailabilityContainer
									.setFromStationItem(fromItem);
						}
					}
					
					// Same mapping as the "from" block, filling the destination station.
					if (!jsonObject.isNull("to")) {
						JSONObject stationObject = jsonObject
								.getJSONObject("to");
						if (stationObject != null) {
							StationItem toItem = new StationItem();
							if (!stationObject.isNull("lat")) {
								toItem.setLat(stationObject
										.getString("lat"));
							}
							if (!stationObject.isNull("lng")) {
								toItem.setLng(stationObject
										.getString("lng"));
							}
							if (!stationObject.isNull("code")) {
								toItem.setCode(stationObject
										.getString("code"));
							}
							if (!stationObject.isNull("name")) {
								toItem.setName(stationObject
										.getString("name"));
							}
							seatAvailabilityContainer
									.setToStationItem(toItem);
						}
					}
					
					// The class object the reply sends back is copied, not the classCode argument.
					if (!jsonObject.isNull("class")) {
						JSONObject classObject = jsonObject
								.getJSONObject("class");
						if (classObject != null) {
							SeatClassItem seatClassItem = new SeatClassItem();
							if (!classObject.isNull("class_name")) {
								seatClassItem.setClassName(classObject
										.getString("class_name"));
							}
							if (!classObject.isNull("class_code")) {
								seatClassItem.setClassCode(classObject
										.getString("class_code"));
							}
							seatAvailabilityContainer
									.setSeatClassItem(seatClassItem);
						}
					}
					
					if (!jsonObject.isNull("quota")) {
						JSONObject quotaObject = jsonObject
								.getJSONObject("quota");
						if (quotaObject != null) {
							QuotaItem quotaItem = new QuotaItem();
							if (!quotaObject.isNull("quota_name")) {
								quotaItem.setQuotaName(quotaObject
										.getString("quota_name"));
							}
							if (!quotaObject.isNull("quota_code")) {
								quotaItem.setQuotaCode(quotaObject
										.getString("quota_code"));
							}
							seatAvailabilityContainer
									.setQuotaItem(quotaItem);
						}
					}
					
					// When "availability" is missing or is an empty array, no list is set. The
					// method then falls through to the final return with requestSuccess still
					// true, so callers must also check the list.
					if (!jsonObject.isNull("availability")) {
						JSONArray availabilityArray = jsonObject
								.getJSONArray("availability");
						if (availabilityArray != null && availabilityArray.length() > 0) {
							ArrayList<AvailableItem> availabilityItemList = new ArrayList<AvailableItem>();
							int count = availabilityArray.length();
							// One AvailableItem is built per element, in array order.
							// getJSONObject(i) throws if an element is not an object, which turns
							// the whole result into a server error.
							for (int i = 0; i < count; i++) {
								JSONObject availabilityjsonObject = availabilityArray
										.getJSONObject(i);
								if (availabilityjsonObject != null) {
									AvailableItem availableItem = new AvailableItem();
									if (!availabilityjsonObject.isNull("date")) {
										availableItem.setDate(availabilityjsonObject
												.getString("date"));
									}
									if (!availabilityjsonObject.isNull("status")) {
										availableItem.setStatus(availabilityjsonObject
												.getString("status"));
									}
									availabilityItemList.add(availableItem);
								}
							}
							seatAvailabilityContainer
									.setAvailableItemList(availabilityItemList);
							// Returns the same container that the final return would.
							return seatAvailabilityContainer;
						}

					}
				}
			} else {
				seatAvailabilityContainer.setRequestSuccess(false);
				seatAvailabilityContainer.setErrorMessage(context
						.getString(R.string.server_error));
			}

		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is a subclass of IOException, so this catch must stay first.
			// If it moved below, timeouts would get the generic server message instead of the
			// timeout one.
			e.printStackTrace();
			seatAvailabilityContainer.setRequestSuccess(false);
			seatAvailabilityContainer.setErrorMessage(context
					.getString(R.string.no_internet_socket_timeout));
		} catch (IOException e) {
			e.printStackTrace();
			seatAvailabilityContainer.setRequestSuccess(false);
			seatAvailabilityContainer.setErrorMessage(context
					.getString(R.string.server_error));
		} catch (JSONException e) {
			// JSONException covers a body that is not a JSON object and any field whose type
			// differs from the getter used.
			e.printStackTrace();
			seatAvailabilityContainer.setRequestSuccess(false);
			seatAvailabilityContainer.setErrorMessage(context
					.getString(R.string.server_error));
		} catch (Exception e) {
			// Catches anything else raised inside the try, such as runtime exceptions from the
			// client or the parsing code, with the same server-error outcome.
			e.printStackTrace();
			seatAvailabilityContainer.setRequestSuccess(false);
			seatAvailabilityContainer.setErrorMessage(context
					.getString(R.string.server_error));
		}

		return seatAvailabilityContainer;
	}

	/**
	 * Clears the context kept by the constructor. getSeatAvailability does not depend on it,
	 * because it uses its own context argument.
	 */
	public void cleanUp() {
		mContext = null;
	}
}
