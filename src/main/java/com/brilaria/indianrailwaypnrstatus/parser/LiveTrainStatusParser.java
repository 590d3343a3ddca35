/*
 * Fetches the live running position of one train for a journey date from the railway API and maps
 * the JSON reply into a LiveTrainStatus. getLiveTrainStatus builds the path from the train number
 * and date, then runs a blocking GET. It copies the scalar status fields, the start and end
 * station objects and each route entry into RouteItem objects, each with a nested StationItem.
 * Network and parse failures end with requestSuccess false and a localized message read through
 * the context passed to the call.
 */
package com.brilaria.indianrailwaypnrstatus.parser;

import android.content.Context;
import android.text.TextUtils;

import com.brilaria.indianrailwaypnrstatus.IndianRailwayPnrApplication;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.LiveTrainStatus;
import com.brilaria.indianrailwaypnrstatus.model.RouteItem;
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

public class LiveTrainStatusParser {

	/**
	 * Set by the constructor and cleared by cleanUp; error strings come from the context argument
	 * of getLiveTrainStatus instead.
	 */
	private Context mContext;

	public LiveTrainStatusParser(Context context) {
		mContext = context;
	}

	/**
	 * Both arguments are placed in the path unchanged and in that order, train number then date.
	 * The call blocks until a reply or a timeout, so it belongs off the UI thread.
	 */
	public LiveTrainStatus getLiveTrainStatus(Context context,
			String trainNumber, String dateYYYYMMDD) {
		LiveTrainStatus liveTrainStatus = new LiveTrainStatus();
		try {
			HttpClient httpclient = APIManager.getInstance().createHttpClient();
			// The final path segment is filled from the application's SecUtils lookup rather than
			// from a literal.
			String path = String
					.format("https://api.railwayapi.com/live/train/%s/doj/%s/apikey/%s/",
							trainNumber, dateYYYYMMDD, IndianRailwayPnrApplication
									.getSecUtils().getName(
											"gqPh76hW5+FN5jYXVebfgw=="));
			path = AppUtils.formatPath(path);
			// The path carries the API key, so only the request parameters are logged
			Logging.d("TEST", "getLiveTrainStatus train:" + trainNumber
					+ " date:" + dateYYYYMMDD);
			HttpGet httpget = new HttpGet(path);
			HttpResponse response = httpclient.execute(httpget);
			String responseFromServer = EntityUtils
					.toString(response.getEntity());
			if (!TextUtils.isEmpty(responseFromServer)) {
				JSONObject jsonObject = new JSONObject(responseFromServer);
				if (jsonObject != null) {
					// Marked true once the body parses, before response_code is read. A reply with
					// a failure code still has requestSuccess true, and callers tell the cases
					// apart through responseOk.
					liveTrainStatus.setRequestSuccess(true);
					if (!jsonObject.isNull("response_code")) {
						liveTrainStatus.setResponseCode(jsonObject
								.getString("response_code"));
						liveTrainStatus.setResponseOk(AppUtils
								.getResponseOK(liveTrainStatus
										.getResponseCode()));
					}
					// isNull is true for an absent key as well as a JSON null, so each scalar
					// field is copied only when the server actually sent a value.
					if (!jsonObject.isNull("position")) {
						liveTrainStatus.setPosition(jsonObject
								.getString("position"));
					}
					if (!jsonObject.isNull("train_number")) {
						liveTrainStatus.setTrainNumber(jsonObject
								.getString("train_number"));
					}
					// The server's own error text is stored here, separate from errorMessage,
					// which only holds a local string set on request or parse failure.
					if (!jsonObject.isNull("error")) {
						liveTrainStatus.setError(jsonObject
								.getString("error"));
					}
					if (!jsonObject.isNull("start_date")) {
						liveTrainStatus.setStartdate(jsonObject
								.getString("start_date"));
					}
					// starts_from and ends_at share one shape and become separate StationItem
					// objects for the start and end of the run.
					if (!jsonObject.isNull("starts_from")) {
						JSONObject stationObject = jsonObject
								.getJSONObject("starts_from");
						if (stationObject != null) {
							StationItem stationItem = new StationItem();
							if (!stationObject.isNull("code")) {
								stationItem.setCode(stationObject
										.getString("code"));
							}
							if (!stationObject.isNull("name")) {
								stationItem.setName(stationObject
										.getString("name"));
							}
							liveTrainStatus.setStartStationItem(stationItem);
						}
					}
					if (!jsonObject.isNull("ends_at")) {
						JSONObject stationObject = jsonObject
								.getJSONObject("ends_at");
						if (stationObject != null) {
							StationItem stationItem = new StationItem();
							if (!stationObject.isNull("code")) {
								stationItem.setCode(stationObject
										.getString("code"));
							}
							if (!stationObject.isNull("name")) {
								stationItem.setName(stationObject
										.getString("name"));
							}
							liveTrainStatus.setEndStationItem(stationItem);
						}
					}
					// An absent or empty route array sets no list and falls through to the final
					// return, leaving requestSuccess true.
					if (!jsonObject.isNull("route")) {
						JSONArray trainsArray = jsonObject
								.getJSONArray("route");
						if (trainsArray != null && trainsArray.length() > 0) {
							ArrayList<RouteItem> routeItemList = new ArrayList<RouteItem>();
							int count = trainsArray.length();
							// Route entries keep the server's order. A non-object entry makes
							// getJSONObject throw, and the entire result then becomes a
							// server_error failure, discarding entries already parsed.
							for (int i = 0; i < count; i++) {
								JSONObject trainjsonObject = trainsArray
										.getJSONObject(i);
								if (trainjsonObject != null) {
									RouteItem routeItem = new RouteItem();
									if (!trainjsonObject.isNull("no")) {
										routeItem.setNo(trainjsonObject
												.getString("no"));
									}
									// Two keys describe a stop's station: station_ is a nested
									// object turned into a StationItem, while station, read
									// further down, is stored as a plain string through
									// setStationcode.
									if (!trainjsonObject.isNull("station_")) {
										JSONObject stationObject = trainjsonObject
												.getJSONObject("station_");
										if (stationObject != null) {
											StationItem stationItem = new StationItem();
											if (!stationObject.isNull("name")) {
												stationItem
														.setName(stationObject
																.getString("name"));
											}
											if (!stationObject.isNull("code")) {
												stationItem
														.setCode(stationObject
																.getString("code"));
											}
											routeItem.setStationItem(stationItem);
										}
									}
									// Every route field is kept as the string returned by
									// getString; no conversion to boolean, number or time happens
									// here.
									if (!trainjsonObject.isNull("has_arrived")) {
										routeItem.setHasArrived(trainjsonObject.getString("has_arrived"));
									}
									if (!trainjsonObject.isNull("has_departed")) {
										routeItem.setHasDeparted(trainjsonObject.getString("has_departed"));
									}
									if (!trainjsonObject.isNull("day")) {
										routeItem.setDay(trainjsonObject.getString("day"));
									}
									if (!trainjsonObject.isNull("distance")) {
										routeItem.setDistance(trainjsonObject.getString("distance"));
									}
									// The scharr, schdep, actarr and actdep values and their date
									// and latemin companions are copied verbatim under matching
									// setter names.
									if (!trainjsonObject.isNull("scharr")) {
										routeItem.setScharr(trainjsonObject.getString("scharr"));
									}
									if (!trainjsonObject.isNull("schdep")) {
										routeItem.setSchdep(trainjsonObject.getString("schdep"));
									}
									if (!trainjsonObject.isNull("actarr")) {
										routeItem.setActarr(trainjsonObject.getString("actarr"));
									}
									if (!trainjsonObject.isNull("actdep")) {
										routeItem.setActdep(trainjsonObject.getString("actdep"));
									}
									if (!trainjsonObject.isNull("scharr_date")) {
										routeItem.setScharrDate(trainjsonObject.getString("scharr_date"));
									}
									if (!trainjsonObject.isNull("actarr_date")) {
										routeItem.setActarrDate(trainjsonObject.getString("actarr_date"));
									}
									if (!trainjsonObject.isNull("latemin")) {
										routeItem.setLatemin(trainjsonObject.getString("latemin"));
									}
									if (!trainjsonObject.isNull("station")) {
										routeItem.setStationcode(trainjsonObject.getString("station"));
									}
									if (!trainjsonObject.isNull("status")) {
										routeItem.setStatus(trainjsonObject.getString("status"));
									}
									
									// The entry is added even when some or all of its fields were
									// absent, so RouteItem properties may be unset.
									routeItemList
											.add(routeItem);
								}
							}
							liveTrainStatus.setRouteList(routeItemList);
							return liveTrainStatus;
						}
					}
				}
			} else {
				liveTrainStatus.setRequestSuccess(false);
				liveTrainStatus.setErrorMessage(context
						.getString(R.string.server_error));
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			liveTrainStatus.setRequestSuccess(false);
			liveTrainStatus.setErrorMessage(context
					.getString(R.string.no_internet_socket_timeout));
		} catch (IOException e) {
			e.printStackTrace();
			liveTrainStatus.setRequestSuccess(false);
			liveTrainStatus.setErrorMessage(context
					.getString(R.string.server_error));
		} catch (JSONException e) {
			e.printStackTrace();
			liveTrainStatus.setRequestSuccess(false);
			liveTrainStatus.setErrorMessage(context
					.getString(R.string.server_error));
		} catch (Exception e) {
			e.printStackTrace();
			liveTrainStatus.setRequestSuccess(false);
			liveTrainStatus.setErrorMessage(context
					.getString(R.string.server_error));
		}
		return liveTrainStatus;
	}

	/**
	 * Only clears the stored context; results already returned keep their data.
	 */
	public void cleanUp() {
		mContext = null;
	}
}
