/*
 * Fetches the status of one PNR from a remote JSON service and maps the reply into a PNRStatus
 * model. getPNRStatus builds a GET path from the PNR number and a key returned by the
 * application's getSecUtils(), passes it through AppUtils.formatPath, and runs it on a client from
 * APIManager. It then copies each present, non-null field into the model, including a nested start
 * date, four station objects and a passenger array. Every failure is absorbed into the returned
 * object: requestSuccess is false and errorMessage holds a localized string, so callers check the
 * flag instead of catching exceptions.
 */
package com.brilaria.indianrailwaypnrstatus.parser;

import android.content.Context;
import android.text.TextUtils;

import com.brilaria.indianrailwaypnrstatus.IndianRailwayPnrApplication;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.PNRStatus;
import com.brilaria.indianrailwaypnrstatus.model.PassengerItem;
import com.brilaria.indianrailwaypnrstatus.model.StationItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainCalendarItem;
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

public class PNRStatusParser {

	/**
	 * Context stored by the constructor and set to null by cleanUp; getPNRStatus reads its strings
	 * from its own context parameter instead.
	 */
	private Context mContext;

	public PNRStatusParser(Context context) {
		this.mContext = context;
	}

	/**
	 * Fetch PNRStatus
	 */
	public PNRStatus getPNRStatus(Context context, String pnrNumber) {
		// Created before the try so that every catch branch can fill in and return the same
		// object; fields never seen in the reply keep the model's defaults.
		PNRStatus pnrStatus = new PNRStatus();
		try {
			HttpClient httpclient = APIManager.getInstance().createHttpClient();
			// The PNR goes in verbatim as the first %s and the key from getSecUtils().getName as
			// the second; the number is not checked here, so an empty or malformed PNR reaches the
			// server unchanged.
			String path = String
					.format("https://api.railwayapi.com/pnr_status/pnr/%s/apikey/%s/",
							pnrNumber,
							IndianRailwayPnrApplication.getSecUtils()
									.getName("gqPh76hW5+FN5jYXVebfgw=="));
			// formatPath is applied to the whole URL before it is handed to HttpGet.
			path = AppUtils.formatPath(path);
			// the path carries the API key, so only the PNR is logged
			Logging.d("TEST", "getPNRStatus pnr:" + pnrNumber);

			HttpGet httpget = new HttpGet(path);

			// execute blocks the calling thread until a reply arrives or an exception is thrown.
			HttpResponse response = httpclient.execute(httpget);
			String responseFromServer = EntityUtils.toString(response
					.getEntity());
			// An empty body skips parsing and goes to the else branch as a server error.
			if (!TextUtils.isEmpty(responseFromServer)) {
				// Text that is not a JSON object throws JSONException here, which ends in the
				// server_error result.
				JSONObject jsonObject = new JSONObject(responseFromServer);
				if (jsonObject != null) {
					// requestSuccess only records that a JSON object arrived; whether the service
					// accepted the request is reported separately by responseCode and responseOk.
					pnrStatus.setRequestSuccess(true);
					// isNull is true both for a missing key and for an explicit JSON null, so each
					// guard skips an absent field instead of letting getString throw.
					if (!jsonObject.isNull(ParserConstants.RESPONSE_CODE)) {
						pnrStatus.setResponseCode(jsonObject
								.getString(ParserConstants.RESPONSE_CODE));
						// responseOk is derived from the code string by AppUtils.getResponseOK, so
						// it is set only when response_code is present.
						pnrStatus.setResponseOk(AppUtils
								.getResponseOK(pnrStatus.getResponseCode()));
					}
					if (!jsonObject.isNull(ParserConstants.ERROR)) {
						pnrStatus.setError(jsonObject
								.getString(ParserConstants.ERROR));
					}

					if (!jsonObject.isNull(ParserConstants.TRAIN_NAME)) {
						pnrStatus.setTrainName(jsonObject
								.getString(ParserConstants.TRAIN_NAME));
					}
					if (!jsonObject.isNull(ParserConstants.TRAIN_NUM)) {
						pnrStatus.setTrainNum(jsonObject
								.getString(ParserConstants.TRAIN_NUM));
					}
					if (!jsonObject.isNull(ParserConstants.PNR)) {
						pnrStatus.setPnr(jsonObject
								.getString(ParserConstants.PNR));
					}
					// failure_rate is stored as the raw string; no number is parsed here.
					if (!jsonObject.isNull(ParserConstants.FAILURE_RATE)) {
						pnrStatus.setFailureRate(jsonObject
								.getString(ParserConstants.FAILURE_RATE));
					}
					if (!jsonObject.isNull(ParserConstants.DOJ)) {
						pnrStatus.setDoj(jsonObject
								.getString(ParserConstants.DOJ));
					}
					if (!jsonObject.isNull(ParserConstants.CHART_PREPARED)) {
						pnrStatus.setChartPrepared(jsonObject
								.getString(ParserConstants.CHART_PREPARED));
					}
					if (!jsonObject.isNull(ParserConstants.CLASS)) {
						pnrStatus.setTrainClass(jsonObject
								.getString(ParserConstants.CLASS));
					}
					if (!jsonObject.isNull(ParserConstants.TOTAL_PASSENGERS)) {
						pnrStatus.setTotalPassengers(jsonObject
								.getString(ParserConstants.TOTAL_PASSENGERS));
					}

					// train train_start_date
					if (!jsonObject
							.isNull(ParserConstants.TRAIN_START_DATE)) {
						// getJSONObject throws if this key holds a non-object value. The whole
						// method then falls into the JSONException branch, and fields already
						// copied stay set on the returned object even though requestSuccess
						// becomes false.
						JSONObject trainStartDateObject = jsonObject
								.getJSONObject(ParserConstants.TRAIN_START_DATE);
						if (trainStartDateObject != null) {
							// Month, year and day are kept as strings. A date object with none of
							// the three still yields an empty TrainCalendarItem.
							TrainCalendarItem trainCalendarItem = new TrainCalendarItem();
							if (!trainStartDateObject.isNull(ParserConstants.MONTH)) {
								trainCalendarItem.setMonth(trainStartDateObject
										.getString(ParserConstants.MONTH));
							}
							if (!trainStartDateObject.isNull(ParserConstants.YEAR)) {
								trainCalendarItem.setYear(trainStartDateObject
										.getString(ParserConstants.YEAR));
							}
							if (!trainStartDateObject.isNull(ParserConstants.DAY)) {
								trainCalendarItem.setDay(trainStartDateObject
										.getString(ParserConstants.DAY));
							}
							pnrStatus.setTrainCalendarItem(trainCalendarItem);
						}
					}
					// train from_station
					if (!jsonObject.isNull(ParserConstants.FROM_STATION)) {
						// from_station, boarding_point, to_station and reservation_upto are parsed
						// the same way, each into its own StationItem that keeps only name and
						// code.
						JSONObject stationObject = jsonObject
								.getJSONObject(ParserConstants.FROM_STATION);
						if (stationObject != null) {
							StationItem stationItem = new StationItem();
							if (!stationObject.isNull(ParserConstants.NAME)) {
								stationItem.setName(stationObject
										.getString(ParserConstants.NAME));
							}
							if (!stationObject.isNull(ParserConstants.CODE)) {
								stationItem.setCode(stationObject
										.getString(ParserConstants.CODE));
							}
							pnrStatus.setFromStationItem(stationItem);
						}
					}
					// train boarding_point
					if (!jsonObject.isNull(ParserConstants.BOARDING_POINT)) {
						JSONObject stationObject = jsonObject
								.getJSONObject(ParserConstants.BOARDING_POINT);
						if (stationObject != null) {
							StationItem stationItem = new StationItem();
							if (!stationObject.isNull(ParserConstants.NAME)) {
								stationItem.setName(stationObject
										.getString(ParserConstants.NAME));
							}
							if (!stationObject.isNull(ParserConstants.CODE)) {
								stationItem.setCode(stationObject
										.getString(ParserConstants.CODE));
							}
							pnrStatus.setBoardingPointStationItem(stationItem);
						}
					}
					// train to_station
					if (!jsonObject.isNull(ParserConstants.TO_STATION)) {
						JSONObject stationObject = jsonObject
								.getJSONObject(ParserConstants.TO_STATION);
						if (stationObject != null) {
							StationItem stationItem = new StationItem();
							if (!stationObject.isNull(ParserConstants.NAME)) {
								stationItem.setName(stationObject
										.getString(ParserConstants.NAME));
							}
							if (!stationObject.isNull(ParserConstants.CODE)) {
								stationItem.setCode(stationObject
										.getString(ParserConstants.CODE));
							}
							pnrStatus.setToStationItem(stationItem);
						}
					}
					// train reservation_upto
					if (!jsonObject
							.isNull(ParserConstants.RESERVATION_UPTO)) {
						JSONObject stationObject = jsonObject
								.getJSONObject(ParserConstants.RESERVATION_UPTO);
						if (stationObject != null) {
							StationItem stationItem = new StationItem();
							if (!stationObject.isNull(ParserConstants.NAME)) {
								stationItem.setName(stationObject
										.getString(ParserConstants.NAME));
							}
							if (!stationObject.isNull(ParserConstants.CODE)) {
								stationItem.setCode(stationObject
										.getString(ParserConstants.CODE));
							}
							pnrStatus.setReservationUptoStationItem(stationItem);
						}
					}
					// passengers
					if (!jsonObject.isNull(ParserConstants.PASSENGERS)) {
						JSONArray passengersArray = jsonObject
								.getJSONArray(ParserConstants.PASSENGERS);
						// An empty passengers array leaves the passenger list unset rather than
						// storing an empty list.
						if (passengersArray != null
								&& passengersArray.length() > 0) {
							ArrayList<PassengerItem> passengerItemList = new ArrayList<PassengerItem>();
							int count = passengersArray.length();
							// Items keep array order. For example, three passenger objects give a
							// three-item list with index 0 first, and any element that is not an
							// object makes getJSONObject throw and abort the parse.
							for (int i = 0; i < count; i++) {
								JSONObject passengerjsonObject = passengersArray
										.getJSONObject(i);
								if (passengerjsonObject != null) {
									PassengerItem passengerItem = new PassengerItem();
									if (!passengerjsonObject
											.isNull(ParserConstants.NO)) {
										passengerItem
												.setNo(passengerjsonObject
														.getString(ParserConstants.NO));
									}
									if (!passengerjsonObject
											.isNull(ParserConstants.BOOKING_STATUS)) {
										passengerItem
												.setBookingStatus(passengerjsonObject
														.getString(ParserConstants.BOOKING_STATUS));
									}
									if (!passengerjsonObject
											.isNull(ParserConstants.CURRENT_STATUS)) {
										passengerItem
												.setCurrentStatus(passengerjsonObject
														.getString(ParserConstants.CURRENT_STATUS));
									}
									if (!passengerjsonObject
											.isNull(ParserConstants.COACH_POSITION)) {
										passengerItem
												.setCoachPosition(passengerjsonObject
														.getString(ParserConstants.COACH_POSITION));
									}
									// An item is added even when none of its four fields was
									// present.
									passengerItemList.add(passengerItem);
								}
							}

							pnrStatus.setPassengerItemList(passengerItemList);
						}
					}

				}
			} else {
				// An empty reply is reported with the server_error message, not the timeout one.
				pnrStatus.setRequestSuccess(false);
				pnrStatus.setErrorMessage(context
						.getString(R.string.server_error));
			}
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is a subclass of IOException, so it has to be caught first to
			// get the timeout message instead of server_error.
			e.printStackTrace();
			pnrStatus.setRequestSuccess(false);
			pnrStatus.setErrorMessage(context
					.getString(R.string.no_internet_socket_timeout));
		} catch (IOException e) {
			e.printStackTrace();
			pnrStatus.setRequestSuccess(false);
			pnrStatus.setErrorMessage(context
					.getString(R.string.server_error));
		} catch (JSONException e) {
			e.printStackTrace();
			pnrStatus.setRequestSuccess(false);
			pnrStatus.setErrorMessage(context
					.getString(R.string.server_error));
		} catch (Exception e) {
			// Any other exception, such as a runtime error while reading the response, is also
			// turned into server_error instead of propagating to the caller.
			e.printStackTrace();
			pnrStatus.setRequestSuccess(false);
			pnrStatus.setErrorMessage(context
					.getString(R.string.server_error));
		}
		return pnrStatus;
	}

	/**
	 * Releases the held context.
	 */
	public void cleanUp() {
		// getPNRStatus does not read mContext, so the instance can still fetch after this call.
		mContext = null;
	}

}
