/*
 * Fetches the trains rescheduled on one date and maps the reply into a RescheduleTrainContainer,
 * using the same request, guard and error handling as PNRStatusParser. getRescheduleTrains puts
 * the date and a key from getSecUtils() into the path, formats it with AppUtils.formatPath and
 * executes it on an APIManager client. It then reads response_code and turns each element of the
 * trains array into a TrainItem with its number, name, rescheduled date and time, time difference,
 * and from and to stations. Any failure returns the container with requestSuccess false and a
 * localized errorMessage instead of throwing.
 */
package com.brilaria.indianrailwaypnrstatus.parser;

import android.content.Context;
import android.text.TextUtils;

import com.brilaria.indianrailwaypnrstatus.IndianRailwayPnrApplication;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.RescheduleTrainContainer;
import com.brilaria.indianrailwaypnrstatus.model.StationItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainItem;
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

public class RescheduleTrainParser {

	/**
	 * Held from construction until cleanUp; getRescheduleTrains uses its context parameter for
	 * strings.
	 */
	private Context mContext;

	public RescheduleTrainParser(Context context) {
		this.mContext = context;
	}

	/**
	 * Fetch RescheduleTrains
	 */
	public RescheduleTrainContainer getRescheduleTrains(Context context,
			String dateDD_MM_YYYY) {
		// Created before the try so that each catch branch fills in and returns this same object.
		RescheduleTrainContainer rescheduleTrainContainer = new RescheduleTrainContainer();
		try {
			HttpClient httpclient = APIManager.getInstance().createHttpClient();
			// The date string is neither checked nor reformatted here; whatever the caller passes
			// is sent as the first path segment value.
			String path = String
					.format("https://api.railwayapi.com/rescheduled/date/%s/apikey/%s/",
							dateDD_MM_YYYY,
							IndianRailwayPnrApplication.getSecUtils()
									.getName("gqPh76hW5+FN5jYXVebfgw=="));
			path = AppUtils.formatPath(path);
			// the path carries the API key, so only the date is logged
			Logging.d("TEST", "getRescheduleTrains date:" + dateDD_MM_YYYY);

			HttpGet httpget = new HttpGet(path);

			// Blocks the calling thread until a reply arrives or an exception is thrown.
			HttpResponse response = httpclient.execute(httpget);
			String responseFromServer = EntityUtils.toString(response
					.getEntity());
			if (!TextUtils.isEmpty(responseFromServer)) {
				// A body that is not a JSON object throws JSONException and ends as server_error.
				JSONObject jsonObject = new JSONObject(responseFromServer);
				if (jsonObject != null) {
					// Marks only that a JSON object was received; the service's own verdict is
					// held in responseCode and responseOk.
					rescheduleTrainContainer.setRequestSuccess(true);

					if (!jsonObject.isNull(ParserConstants.RESPONSE_CODE)) {
						rescheduleTrainContainer.setResponseCode(jsonObject
								.getString(ParserConstants.RESPONSE_CODE));
						// Derived from the stored code string, so responseOk stays unset when
						// response_code is absent or null.
						rescheduleTrainContainer
								.setResponseOk(AppUtils
										.getResponseOK(rescheduleTrainContainer
												.getResponseCode()));
					}
					// trains
					if (!jsonObject.isNull(ParserConstants.TRAINS)) {
						// getJSONArray throws if trains is not an array, which makes the whole
						// result fail.
						JSONArray trainsArray = jsonObject
								.getJSONArray(ParserConstants.TRAINS);
						// An empty trains array leaves the train list unset rather than storing an
						// empty list.
						if (trainsArray != null && trainsArray.length() > 0) {
							ArrayList<TrainItem> trainItemList = new ArrayList<TrainItem>();
							int count = trainsArray.length();
							// TrainItems are added in array order; for example, two train objects
							// give a two-item list with index 0 first.
							for (int i = 0; i < count; i++) {
								JSONObject trainjsonObject = trainsArray
										.getJSONObject(i);
								if (trainjsonObject != null) {
									TrainItem trainItem = new TrainItem();
									if (!trainjsonObject
											.isNull(ParserConstants.NUMBER)) {
										trainItem.setNumber(trainjsonObject
												.getString(ParserConstants.NUMBER));
									}
									if (!trainjsonObject
											.isNull(ParserConstants.NAME)) {
										trainItem.setName(trainjsonObject
												.getString(ParserConstants.NAME));
									}
									if (!trainjsonObject
											.isNull(ParserConstants.RESCHEDULED_DATE)) {
										trainItem
												.setRescheduledDate(trainjsonObject
														.getString(ParserConstants.RESCHEDULED_DATE));
									}
									if (!trainjsonObject
											.isNull(ParserConstants.RESCHEDULED_TIME)) {
										trainItem
												.setRescheduledTime(trainjsonObject
														.getString(ParserConstants.RESCHEDULED_TIME));
									}
									if (!trainjsonObject
											.isNull(ParserConstants.TIME_DIFF)) {
										trainItem
												.setTimeDiff(trainjsonObject
														.getString(ParserConstants.TIME_DIFF));
									}
									// These replies use the keys "from" and "to", not the
									// from_station and to_station keys of the PNR reply; each
									// station object keeps only code and name.
									if (!trainjsonObject
											.isNull(ParserConstants.FROM)) {
										JSONObject stationObject = trainjsonObject
												.getJSONObject(ParserConstants.FROM);
										if (stationObject != null) {
											StationItem fromItem = new StationItem();
											if (!stationObject
													.isNull(ParserConstants.CODE)) {
												fromItem.setCode(stationObject
														.getString(ParserConstants.CODE));
											}
											if (!stationObject
													.isNull(ParserConstants.NAME)) {
												fromItem.setName(stationObject
														.getString(ParserConstants.NAME));
											}
											trainItem
													.setFromStationItem(fromItem);
										}
									}
									if (!trainjsonObject
											.isNull(ParserConstants.TO)) {
										JSONObject stationObject = trainjsonObject
												.getJSONObject(ParserConstants.TO);
										if (stationObject != null) {
											StationItem toItem = new StationItem();
											if (!stationObject
													.isNull(ParserConstants.CODE)) {
												toItem.setCode(stationObject
														.getString(ParserConstants.CODE));
											}
											if (!stationObject
													.isNull(ParserConstants.NAME)) {
												toItem.setName(stationObject
														.getString(ParserConstants.NAME));
											}
											trainItem
													.setToStationItem(toItem);
										}
									}
									// Added even when none of the train's fields was present.
									trainItemList.add(trainItem);
								}
							}
							rescheduleTrainContainer
									.setTrainItemList(trainItemList);
						}
					}

				}
			} else {
				// An empty body is reported with the server_error message, not the timeout one.
				rescheduleTrainContainer.setRequestSuccess(false);
				rescheduleTrainContainer.setErrorMessage(context
						.getString(R.string.server_error));
			}
		} catch (SocketTimeoutException e) {
			// Must come before the IOException branch, because SocketTimeoutException is a
			// subclass and would otherwise get the server_error message.
			e.printStackTrace();
			rescheduleTrainContainer.setRequestSuccess(false);
			rescheduleTrainContainer.setErrorMessage(context
					.getString(R.string.no_internet_socket_timeout));
		} catch (IOException e) {
			e.printStackTrace();
			rescheduleTrainContainer.setRequestSuccess(false);
			rescheduleTrainContainer.setErrorMessage(context
					.getString(R.string.server_error));
		} catch (JSONException e) {
			e.printStackTrace();
			rescheduleTrainContainer.setRequestSuccess(false);
			rescheduleTrainContainer.setErrorMessage(context
					.getString(R.string.server_error));
		} catch (Exception e) {
			// Any other exception is also turned into server_error, so nothing propagates to the
			// caller.
			e.printStackTrace();
			rescheduleTrainContainer.setRequestSuccess(false);
			rescheduleTrainContainer.setErrorMessage(context
					.getString(R.string.server_error));
		}
		return rescheduleTrainContainer;
	}

	/**
	 * Releases the held context.
	 */
	public void cleanUp() {
		// getRescheduleTrains does not read mContext, so the instance can still fetch after this
		// call.
		mContext = null;
	}

}
