/*
 * Fetches the trains cancelled on one date from the railway API over HTTP and maps the JSON reply
 * into a CancelledTrainContainer. getCancelledTrains builds the request path and runs a blocking
 * GET through the client from APIManager. It then reads the top-level status fields, the
 * last_updated object and the trains array, building one CancelledTrainItem per entry with nested
 * TrainInfoItem and StationItem values. Failures do not reach the caller: each one becomes
 * requestSuccess false plus a localized error message.
 */
package com.brilaria.indianrailwaypnrstatus.parser;

import android.content.Context;
import android.text.TextUtils;

import com.brilaria.indianrailwaypnrstatus.IndianRailwayPnrApplication;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.CancelledTrainContainer;
import com.brilaria.indianrailwaypnrstatus.model.CancelledTrainItem;
import com.brilaria.indianrailwaypnrstatus.model.StationItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainInfoItem;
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

public class CancelledTrainParser {

	/**
	 * Set by the constructor and cleared by cleanUp; getCancelledTrains reads its error strings
	 * through its own context argument, not this field.
	 */
	private Context mContext;

	public CancelledTrainParser(Context context) {
		mContext = context;
	}

	/**
	 * The date string goes into the path exactly as given, and nothing here checks its format. The
	 * call blocks until the server replies or the client times out, so callers run it off the UI
	 * thread.
	 */
	public CancelledTrainContainer getCancelledTrains(Context context,
			String dateDD_MM_YYYY) {
		CancelledTrainContainer cancelledTrainContainer = new CancelledTrainContainer();
		try {
			// A fresh client is requested on every call; no connection state is kept between
			// calls.
			HttpClient httpclient = APIManager.getInstance().createHttpClient();
			// The last path segment is filled from the application's SecUtils lookup rather than
			// from a literal.
			String path = String
					.format("https://api.railwayapi.com/cancelled/date/%s/apikey/%s/",
							dateDD_MM_YYYY, IndianRailwayPnrApplication
									.getSecUtils().getName(
											"gqPh76hW5+FN5jYXVebfgw=="));
			path = AppUtils.formatPath(path);
			// The path carries the API key, so only the date is logged
			Logging.d("TEST", "getCancelledTrains date:" + dateDD_MM_YYYY);
			HttpGet httpget = new HttpGet(path);
			HttpResponse response = httpclient.execute(httpget);
			// Reads the whole body into memory; an empty body skips parsing and takes the else
			// branch below.
			String responseFromServer = EntityUtils
					.toString(response.getEntity());
			if (!TextUtils.isEmpty(responseFromServer)) {
				JSONObject jsonObject = new JSONObject(responseFromServer);
				if (jsonObject != null) {
					// Success is marked as soon as the body parses, before response_code is
					// examined. A reply carrying an error code still counts as a successful
					// request, so callers must also check responseOk.
					cancelledTrainContainer.setRequestSuccess(true);
					// isNull is true both for an absent key and for a JSON null, so any missing
					// field simply leaves that container property unset.
					if (!jsonObject.isNull("response_code")) {
						cancelledTrainContainer
								.setResponseCode(jsonObject
										.getString("response_code"));
						cancelledTrainContainer.setResponseOk(AppUtils
								.getResponseOK(cancelledTrainContainer
										.getResponseCode()));
					}
					if (!jsonObject.isNull("last_updated")) {
						JSONObject lastUpdatedObject = jsonObject
								.getJSONObject("last_updated");
						if (lastUpdatedObject != null) {
							if (!lastUpdatedObject.isNull("date")) {
								cancelledTrainContainer
										.setLastUpdatedDate(lastUpdatedObject
												.getString("date"));
							}
							if (!lastUpdatedObject.isNull("time")) {
								cancelledTrainContainer
										.setLastUpdatedTime(lastUpdatedObject
												.getString("time"));
							}
						}
					}
					// If trains is absent or an empty array, no list is set and control falls to
					// the final return with requestSuccess still true.
					if (!jsonObject.isNull("trains")) {
						JSONArray trainsArray = jsonObject
								.getJSONArray("trains");
						if (trainsArray != null && trainsArray.length() > 0) {
							ArrayList<CancelledTrainItem> cancelledTrainItemList = new ArrayList<CancelledTrainItem>();
							int count = trainsArray.length();
							// Items keep the order of the JSON array. If an entry is not an
							// object, getJSONObject throws and the whole result becomes a
							// server_error failure, discarding items already built.
							for (int i = 0; i < count; i++) {
								JSONObject trainjsonObject = trainsArray
										.getJSONObject(i);
								if (trainjsonObject != null) {
									// The item is added even when its train, dest or source object
									// is missing, so those parts may be unset.
									CancelledTrainItem cancelledTrainItem = new CancelledTrainItem();
									if (!trainjsonObject.isNull("train")) {
										JSONObject trainInfoObject = trainjsonObject
												.getJSONObject("train");
										if (trainInfoObject != null) {
											TrainInfoItem trainInfoItem = new TrainInfoItem();
											if (!trainInfoObject
													.isNull("number")) {
												trainInfoItem
														.setNumber(trainInfoObject
																.getString("number"));
											}
											if (!trainInfoObject
													.isNull("start_time")) {
												trainInfoItem
														.setStartTime(trainInfoObject
																.getString("start_time"));
											}
											if (!trainInfoObject.isNull("name")) {
												trainInfoItem
														.setName(trainInfoObject
																.getString("name"));
											}
											if (!trainInfoObject.isNull("type")) {
												trainInfoItem
														.setType(trainInfoObject
																.getString("type"));
											}
											cancelledTrainItem
													.setTrainInfoItem(trainInfoItem);
										}
									}
									// dest and source have the same shape and are parsed the same
									// way into separate StationItem instances.
									if (!trainjsonObject.isNull("dest")) {
										JSONObject stationObject = trainjsonObject
												.getJSONObject("dest");
										if (stationObject != null) {
											StationItem stationItem = new StationItem();
											if (!stationObject.isNull("code")) {
												stationItem
														.setCode(stationObject
																.getString("code"));
											}
											if (!stationObject.isNull("name")) {
												stationItem
														.setName(stationObject
																.getString("name"));
											}
											cancelledTrainItem
													.setDestStationItem(stationItem);
										}
									}
									if (!trainjsonObject.isNull("source")) {
										JSONObject stationObject = trainjsonObject
												.getJSONObject("source");
										if (stationObject != null) {
											StationItem stationItem = new StationItem();
											if (!stationObject.isNull("code")) {
												stationItem
														.setCode(stationObject
																.getString("code"));
											}
											if (!stationObject.isNull("name")) {
												stationItem
														.setName(stationObject
																.getString("name"));
											}
											cancelledTrainItem
													.setSourceStationItem(stationItem);
										}
									}
									cancelledTrainItemList
											.add(cancelledTrainItem);
								}
							}
							cancelledTrainContainer
									.setCancelledTrainItemList(cancelledTrainItemList);
							return cancelledTrainContainer;
						}
					}
				}
			} else {
				cancelledTrainContainer.setRequestSuccess(false);
				cancelledTrainContainer.setErrorMessage(context
						.getString(R.string.server_error));
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			cancelledTrainContainer.setRequestSuccess(false);
			cancelledTrainContainer.setErrorMessage(context
					.getString(R.string.no_internet_socket_timeout));
		} catch (IOException e) {
			e.printStackTrace();
			cancelledTrainContainer.setRequestSuccess(false);
			cancelledTrainContainer.setErrorMessage(context
					.getString(R.string.server_error));
		} catch (JSONException e) {
			e.printStackTrace();
			cancelledTrainContainer.setRequestSuccess(false);
			cancelledTrainContainer.setErrorMessage(context
					.getString(R.string.server_error));
		} catch (Exception e) {
			e.printStackTrace();
			cancelledTrainContainer.setRequestSuccess(false);
			cancelledTrainContainer.setErrorMessage(context
					.getString(R.string.server_error));
		}
		return cancelledTrainContainer;
	}

	/**
	 * Only drops the stored context reference; containers already returned are unaffected.
	 */
	public void cleanUp() {
		mContext = null;
	}
}
