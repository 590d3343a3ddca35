/*
 * Fetches the trains running between two stations on a date and builds a
 * TrainsBetweenStationContainer of TrainItem objects. Besides copying raw strings, it derives
 * sortable values for each train: departure and arrival times as HHMM integers, travel time in
 * milliseconds, a space-separated string and count of running days, and the same for available
 * classes, along with nested StationItem, DayItem and ClassItem objects. A derivation that fails
 * to parse is skipped silently while its raw string stays stored. Network, JSON and other failures
 * become requestSuccess false with a localized message, and cleanUp clears the stored Context.
 */
package com.brilaria.indianrailwaypnrstatus.parser;

import android.content.Context;
import android.text.TextUtils;

import com.brilaria.indianrailwaypnrstatus.IndianRailwayPnrApplication;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.ClassItem;
import com.brilaria.indianrailwaypnrstatus.model.DayItem;
import com.brilaria.indianrailwaypnrstatus.model.StationItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainsBetweenStationContainer;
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

public class TrainBetweenStationParser {
	
	private Context mContext;
	
	public TrainBetweenStationParser(Context context) {
		mContext = context;
	}
	
	/**
	 * The date goes into the path as given, with no format check here. Error strings come from the
	 * context argument, and the blocking execute call requires a background thread.
	 */
	public TrainsBetweenStationContainer getTrainsBetweenStations(Context context, String sourceStationCode, String destStationCode, String dateDD_MM){
		TrainsBetweenStationContainer trainsBetweenStationContainer = new TrainsBetweenStationContainer();
		try {
			HttpClient httpclient = APIManager.getInstance().createHttpClient();
			String path = String.format("https://api.railwayapi.com/between/source/%s/dest/%s/date/%s/apikey/%s/", sourceStationCode, destStationCode, dateDD_MM, IndianRailwayPnrApplication.getSecUtils().getName("gqNl42yG7+OK2yZMRhfebi=="));
			path = AppUtils.formatPath(path);
			// The path carries the API key, so only the query parameters are logged
			Logging.d("TEST", "getTrainsBetweenStations source:" + sourceStationCode + " dest:" + destStationCode + " date:" + dateDD_MM);
			HttpGet httpget = new HttpGet(path);
			HttpResponse response = httpclient.execute(httpget);
			String responseFromServer = EntityUtils.toString(response.getEntity());
			if (!TextUtils.isEmpty(responseFromServer)) {
				JSONObject jsonObject = new JSONObject(responseFromServer);
				if(jsonObject != null){
					// True here means only that JSON parsed; responseOk, taken from response_code,
					// says whether the API accepted the query.
					trainsBetweenStationContainer.setRequestSuccess(true);
					if (!jsonObject.isNull("response_code")) {
						trainsBetweenStationContainer.setResponseCode(jsonObject.getString("response_code"));
						trainsBetweenStationContainer.setResponseOk(AppUtils.getResponseOK(trainsBetweenStationContainer.getResponseCode()));
					}
					if (!jsonObject.isNull("total")) {
						trainsBetweenStationContainer.setTotal(jsonObject.getString("total"));
					}
					if(!jsonObject.isNull("train")){
						JSONArray trainsArray = jsonObject.getJSONArray("train");
						// The early return happens only for a non-empty train array. Otherwise the
						// method falls through to the final return, with requestSuccess true and
						// no train list set.
						if (trainsArray != null && trainsArray.length() > 0) {
							ArrayList<TrainItem> trainItemList = new ArrayList<TrainItem>();
							int count = trainsArray.length();
							for(int i = 0; i < count; i++){
								// A non-object element makes getJSONObject throw, which discards
								// every train parsed so far and reports server_error.
								JSONObject trainjsonObject = trainsArray.getJSONObject(i);
								if(trainjsonObject != null){
									TrainItem trainItem = new TrainItem();
									// "no" and "number" are two separate keys and are stored
									// separately.
									if (!trainjsonObject.isNull("no")) {
										trainItem.setNo(trainjsonObject.getString("no"));
									}
									if (!trainjsonObject.isNull("number")) {
										trainItem.setNumber(trainjsonObject.getString("number"));
									}
									if (!trainjsonObject.isNull("name")) {
										trainItem.setName(trainjsonObject.getString("name"));
									}
									if (!trainjsonObject.isNull("src_departure_time")) {
										trainItem.setSrcDepartureTime(trainjsonObject.getString("src_departure_time"));
										try {
											// Removing the colon makes the time an integer that
											// sorts in clock order: "05:30" becomes "0530" and
											// then 530, and "23:05" becomes 2305. Text that is not
											// all digits makes parseInt throw. The empty catch
											// swallows that, so departureTimeClock stays unset but
											// the raw string is kept.
											if(!TextUtils.isEmpty(trainItem.getSrcDepartureTime()) && trainItem.getSrcDepartureTime().contains(":")){
												trainItem.setDepartureTimeClock(Integer.parseInt(trainItem.getSrcDepartureTime().replace(":", "")));
											}
										} catch (Exception e) {
										}
									}
									if (!trainjsonObject.isNull("dest_arrival_time")) {
										trainItem.setDestArrivalTime(trainjsonObject.getString("dest_arrival_time"));
										try {
											if(!TextUtils.isEmpty(trainItem.getDestArrivalTime()) && trainItem.getDestArrivalTime().contains(":")){
												// This uses the same HHMM conversion. An arrival
												// after midnight gives a smaller number than the
												// departure, for example a 22:00 departure with
												// 06:15 arrival gives 2200 and 615.
												trainItem.setArrivalTimeClock(Integer.parseInt(trainItem.getDestArrivalTime().replace(":", "")));
											}
										} catch (Exception e) {
										}
									}
									if (!trainjsonObject.isNull("travel_time")) {
										trainItem.setTravelTime(trainjsonObject.getString("travel_time"));
										try {
											if(!TextUtils.isEmpty(trainItem.getTravelTime()) && trainItem.getTravelTime().contains(":")){
												// Only exactly two parts are accepted. For example,
												// "02:45" gives 2 h and 45 min, so 7,200,000 +
												// 2,700,000 = 9,900,000 ms. "1:02:45" splits into
												// three parts and leaves travelTimeMillis unset.
												String[] timeValues = trainItem.getTravelTime().split(":");
												if(timeValues != null && timeValues.length == 2){
													int hours = Integer.parseInt(timeValues[0]);
													int minutes = Integer.parseInt(timeValues[1]);
													long miliseconds = (hours * 60 * 60 * 1000) + (minutes * 60 * 1000);
													trainItem.setTravelTimeMillis(miliseconds);
												}
											}
										} catch (Exception e) {
										}
									}
									// The from and to objects are handled identically. A
									// StationItem is attached even when name or code is missing,
									// so callers may see a station with null fields.
									if(!trainjsonObject.isNull("from")){
										JSONObject stationObject = trainjsonObject.getJSONObject("from");
										if(stationObject != null){
											StationItem stationItem = new StationItem();
											if (!stationObject.isNull("name")) {
												stationItem.setName(stationObject.getString("name"));
											}
											if (!stationObject.isNull("code")) {
												stationItem.setCode(stationObject.getString("code"));
											}
											trainItem.setFromStationItem(stationItem);
										}
									}
									if(!trainjsonObject.isNull("to")){
										JSONObject stationObject = trainjsonObject.getJSONObject("to");
										if(stationObject != null){
											StationItem stationItem = new StationItem();
											if (!stationObject.isNull("name")) {
												stationItem.setName(stationObject.getString("name"));
											}
											if (!stationObject.isNull("code")) {
												stationItem.setCode(stationObject.getString("code"));
											}
											trainItem.setToStationItem(stationItem);
										}
									}
									// The days array is processed only when it is non-empty.
									// Otherwise rundays, its count and the day list are never set
									// on the train.
									if(!trainjsonObject.isNull("days")){
										JSONArray daysArray = trainjsonObject.getJSONArray("days");
										if (daysArray != null && daysArray.length() > 0) {
											String rundays = "";
											int runCount = 0;
											ArrayList<DayItem> dayItemList = new ArrayList<DayItem>();
											int dayCount = daysArray.length();
											for(int j = 0; j < dayCount; j++){
												JSONObject daysjsonObject = daysArray.getJSONObject(j);
												if(daysjsonObject != null){
													DayItem dayItem = new DayItem();
													if (!daysjsonObject.isNull("day-code")) {
														dayItem.setDayCode(daysjsonObject.getString("day-code"));
													}
													// day-code must be read before runs, because the
													// running-day string appends getDayCode. A day
													// counts as running when runs is "Y" or "YES",
													// ignoring case. For example, MON Y, TUE N and WED
													// yes give rundays "MON WED " (with a trailing
													// space) and a count of 2.
													if (!daysjsonObject.isNull("runs")) {
														dayItem.setRuns(daysjsonObject.getString("runs"));
														if(!TextUtils.isEmpty(dayItem.getRuns())){
															if("Y".equalsIgnoreCase(dayItem.getRuns()) ||
																	"YES".equalsIgnoreCase(dayItem.getRuns())){
																rundays += dayItem.getDayCode() + " ";
																runCount += 1;
															}
														}
													}
													// Every day object is kept in the list, whether it
													// runs or not.
													dayItemList.add(dayItem);
												}
											}
											trainItem.setRundaysCount(runCount);
											trainItem.setRundays(rundays);
											trainItem.setDayItemList(dayItemList);
										}
									}
									if(!trainjsonObject.isNull("classes")){
										JSONArray classesArray = trainjsonObject.getJSONArray("classes");
										if (classesArray != null && classesArray.length() > 0) {
											String classes = "";
											int classCount = 0;
											ArrayList<ClassItem> classItemList = new ArrayList<ClassItem>();
											int countClass = classesArray.length();
											for(int k = 0; k < countClass; k++){
												JSONObject classesjsonObject = classesArray.getJSONObject(k);
												if(classesjsonObject != null){
													ClassItem classItem = new ClassItem();
													if (!classesjsonObject.isNull("class-code")) {
														classItem.setClassCode(classesjsonObject.getString("class-code"));
													}
													// This uses the same rule as runs: "Y" or "YES",
													// ignoring case, marks the class as available. For
													// example, SL Y and 3A N give "SL " and a count of
													// 1, while both ClassItems stay in the list.
													// class-code is read first so the appended string
													// has it.
													if (!classesjsonObject.isNull("available")) {
														classItem.setAvailable(classesjsonObject.getString("available"));
														if(!TextUtils.isEmpty(classItem.getAvailable())){
															if("Y".equalsIgnoreCase(classItem.getAvailable()) ||
																	"YES".equalsIgnoreCase(classItem.getAvailable())){
																classes += classItem.getClassCode() + " ";
																classCount += 1;
															}
														}
													}
													classItemList.add(classItem);
												}
											}
											trainItem.setAvailableclasses(classes);
											trainItem.setClassesCount(classCount);
											trainItem.setClassItemList(classItemList);
										}
									}
									trainItemList.add(trainItem);
								}
							}
							trainsBetweenStationContainer.setTrainItemList(trainItemList);
							return trainsBetweenStationContainer;
						}
					}
				}
			} else {
				trainsBetweenStationContainer.setRequestSuccess(false);
				trainsBetweenStationContainer.setErrorMessage(context.getString(R.string.server_error));
			}
		} catch (SocketTimeoutException te) {
			te.printStackTrace();
			trainsBetweenStationContainer.setRequestSuccess(false);
			trainsBetweenStationContainer.setErrorMessage(context.getString(R.string.no_internet_socket_timeout));
		} catch (IOException ioe) {
			ioe.printStackTrace();
			trainsBetweenStationContainer.setRequestSuccess(false);
			trainsBetweenStationContainer.setErrorMessage(context.getString(R.string.server_error));
		} catch (JSONException jsone) {
			jsone.printStackTrace();
			trainsBetweenStationContainer.setRequestSuccess(false);
			trainsBetweenStationContainer.setErrorMessage(context.getString(R.string.server_error));
		} catch (Exception e) {
			e.printStackTrace();
			trainsBetweenStationContainer.setRequestSuccess(false);
			trainsBetweenStationContainer.setErrorMessage(context.getString(R.string.server_error));
		}
		return trainsBetweenStationContainer;
	}
	
	/**
	 * Only the field is cleared; getTrainsBetweenStations takes its own Context argument.
	 */
	public void cleanUp() {
		mContext = null;
	}
	
}
