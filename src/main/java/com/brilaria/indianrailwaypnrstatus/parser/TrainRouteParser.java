/*
 * Fetches a train's full route from the rail web API and returns a TrainRouteContainer. The
 * container holds one RouteItem per stop, plus a TrainItem with the train's number, name, running
 * days and available classes. getTrainRoute performs a blocking HTTP GET and walks the route array
 * first. For stop codes listed in AppConstants.WRONG_LAT_LONG_LOCATIONS_CODE, it replaces the
 * server coordinates with those from StationDataProvider. It then parses the nested train object.
 * As in the other parsers, failures are reported through a success flag and error message rather
 * than exceptions.
 */
package com.brilaria.indianrailwaypnrstatus.parser;

import android.content.Context;
import android.text.TextUtils;

import com.brilaria.indianrailwaypnrstatus.IndianRailwayPnrApplication;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.db.StationDataProvider;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.ClassItem;
import com.brilaria.indianrailwaypnrstatus.model.DayItem;
import com.brilaria.indianrailwaypnrstatus.model.RouteItem;
import com.brilaria.indianrailwaypnrstatus.model.StationItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainRouteContainer;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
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

/**
 * Parser to handle the train route related information
 */
public class TrainRouteParser {

	/*
	 * Keeps the reference to the context
	 */
	private Context mContext;
	
	/**
	 * Constructor to set the context
	 * @param context
	 */
	public TrainRouteParser(Context context) {
		// Kept only until cleanUp; route parsing and the station lookup use the context passed to
		// getTrainRoute.
		mContext = context;
	}
	
	/**
	 * Queries and parses the train's route information
	 * @param context
	 * @param trainNumber
	 * @return
	 */
	public TrainRouteContainer getTrainRoute(Context context, String trainNumber) {
		
		// Created before the try so the method always returns a container, including after a
		// caught exception.
		TrainRouteContainer trainRouteContainer = new TrainRouteContainer();
		try {
			
			HttpClient httpclient = APIManager.getInstance().createHttpClient();
			String apiKey = IndianRailwayPnrApplication.getSecUtils().getName("gqNl42yG7+OK2yZMRhfebi==");
			// The train number and key are substituted unchanged into the route path, which
			// AppUtils.formatPath then post-processes.
			String path = String.format("https://api.railwayapi.com/route/train/%s/apikey/%s/", trainNumber, apiKey);
			path = AppUtils.formatPath(path);
			
			// The API key is masked so it never reaches the log
			Logging.d( "TEST", "getTrainRoute path:" + (TextUtils.isEmpty(apiKey) ? path : path.replace(apiKey, "***")));
			
			HttpGet httpget = new HttpGet(path);
			
			// Runs on the caller's thread and blocks until a response arrives or the socket times
			// out.
			HttpResponse response = httpclient.execute(httpget);
			
			String responseFromServer = EntityUtils.toString(response.getEntity());
			if(!TextUtils.isEmpty(responseFromServer)) {
			
				JSONObject jsonObject = new JSONObject(responseFromServer);
				if(jsonObject != null) {
					// This flag only says a JSON body arrived. If parsing fails midway, a catch
					// sets it back to false, while route items or train fields set earlier remain.
					trainRouteContainer.setRequestSuccess(true);
					if(!jsonObject.isNull("response_code")) {
						trainRouteContainer.setResponseCode(jsonObject.getString("response_code"));
						trainRouteContainer.setResponseOk(AppUtils.getResponseOK(trainRouteContainer.getResponseCode()));
					}
					
					if(!jsonObject.isNull("route")) {
						JSONArray trainsArray = jsonObject.getJSONArray("route");
						
						// An absent or empty route array leaves the container's route list unset.
						if(trainsArray != null && trainsArray.length() > 0 ) {
							
							JSONObject trainjsonObject;
							ArrayList<RouteItem> routeItemList = new ArrayList<RouteItem>();
							
							// Stops are added in array order, so the list keeps the server's stop
							// sequence.
							for(int i=0, count = trainsArray.length(); i< count; i++) {
								trainjsonObject = trainsArray.getJSONObject(i);
								if(trainjsonObject != null) {
									RouteItem routeItem = new RouteItem();
									// Every stop field is optional. A missing or null key leaves
									// the RouteItem's default for that field.
									if(!trainjsonObject.isNull("no")) {
										routeItem.setNo(trainjsonObject.getString("no"));
									}
									
									if(!trainjsonObject.isNull("day")) {
										routeItem.setDay(trainjsonObject.getString("day"));
									}
									if(!trainjsonObject.isNull("distance")) {
										routeItem.setDistance(trainjsonObject.getString("distance"));
									}
									if(!trainjsonObject.isNull("route")) {
										routeItem.setRoute(trainjsonObject.getString("route"));
									}
									
									if(!trainjsonObject.isNull("halt")) {
										routeItem.setHalt(trainjsonObject.getString("halt"));
									}
									
									if(!trainjsonObject.isNull("scharr")) {
										routeItem.setScharr(trainjsonObject.getString("scharr"));
									}
									
									if(!trainjsonObject.isNull("schdep")) {
										routeItem.setSchdep(trainjsonObject.getString("schdep"));
									}
									
									if(!trainjsonObject.isNull("code")) {
										routeItem.setCode(trainjsonObject.getString("code"));
									}
									
									if(!trainjsonObject.isNull("fullname")) {
										routeItem.setFullname(trainjsonObject.getString("fullname"));
									}
									
									if(!trainjsonObject.isNull("lat")) {
										routeItem.setLat(trainjsonObject.getString("lat"));
									}
									
									if(!trainjsonObject.isNull("lng")) {
										routeItem.setLng(trainjsonObject.getString("lng"));
									}
									
									//Check if the station's lat/long is known to be wrong and replace it with the right lat/long.
									if(!TextUtils.isEmpty(routeItem.getCode())) {
										// The correction runs after lat and lng are parsed so that
										// it overrides them. The code comparison ignores letter
										// case, so "ndls" matches "NDLS".
										for(int j=0,size=AppConstants.WRONG_LAT_LONG_LOCATIONS_CODE.length; j < size; j++) {
											if(AppConstants.WRONG_LAT_LONG_LOCATIONS_CODE[j].equalsIgnoreCase(routeItem.getCode())) {
												// Looked up with the context passed to this method.
												StationItem stationitem = StationDataProvider.getStationItem(context, routeItem.getCode());
												// When the local database has no row for the code,
												// the server's coordinates are kept.
												if(stationitem != null) {
													routeItem.setLat(stationitem.getLat());
													routeItem.setLng(stationitem.getLng());
												}
												// Stops the scan at the first matching code, whether
												// or not the lookup returned a station.
												break;
											}
										}
									}
									
									if(!trainjsonObject.isNull("state")) {
										routeItem.setState(trainjsonObject.getString("state"));
									}
									
									routeItemList.add(routeItem);
								}
							}
							// Set only when the route array had entries.
							trainRouteContainer.setRouteList(routeItemList);
						}
						
					}
					
					if(!jsonObject.isNull("train")) {
						JSONObject trainJsonObject = jsonObject.getJSONObject("train");
						if(trainJsonObject != null) {
							
							// A TrainItem is attached only when the train key holds an object;
							// otherwise the container's train item keeps its default.
							TrainItem trainItem = new TrainItem();
							
							if(!trainJsonObject.isNull("number")) {
								trainItem.setNumber(trainJsonObject.getString("number"));
							}
							
							if(!trainJsonObject.isNull("name")) {
								trainItem.setName(trainJsonObject.getString("name"));
							}
							
							JSONObject trainjsonObject;
							
							if(!trainJsonObject.isNull("days")) {
								JSONArray trainsArray = trainJsonObject.getJSONArray("days");
								
								// Same rule as the days parsing in TrainNameNumberParser: every
								// day is kept, and only "Y" or "YES" days count. For example, MON
								// Y and TUE N give "MON " and a count of 1.
								if(trainsArray != null && trainsArray.length() > 0 ) {
									
									String rundays = "";
									int runCount = 0;
									ArrayList<DayItem> dayItemList = new ArrayList<DayItem>();
									for(int i=0, count = trainsArray.length(); i< count; i++) {
										trainjsonObject = trainsArray.getJSONObject(i);
										if(trainjsonObject != null) {
											DayItem dayItem = new DayItem();
											if(!trainjsonObject.isNull("day-code")) {
												dayItem.setDayCode(trainjsonObject.getString("day-code"));
											}
											if(!trainjsonObject.isNull("runs")) {
												dayItem.setRuns(trainjsonObject.getString("runs"));
												
												if(!TextUtils.isEmpty(dayItem.getRuns())) {
													if("Y".equalsIgnoreCase(dayItem.getRuns()) 
															|| "YES".equalsIgnoreCase(dayItem.getRuns())) {
														rundays += dayItem.getDayCode() + " ";
														runCount++;
													}
												} 
											}
											
											dayItemList.add(dayItem);
										}
									}
									
									trainItem.setRundaysCount(runCount);
									trainItem.setRundays(rundays);
									trainItem.setDayItemList(dayItemList);
								}
								
							}
							
							if(!trainJsonObject.isNull("classes")) {
								JSONArray trainsArray = trainJsonObject.getJSONArray("classes");
								
								// An empty or missing classes array leaves the item's class fields
								// at their defaults.
								if(trainsArray != null && trainsArray.length() > 0 ) {
									
									String classes = "";
									int classCount = 0;
									ArrayList<ClassItem> classItemList = new ArrayList<ClassItem>();
									for(int i=0, count = trainsArray.length(); i< count; i++) {
										trainjsonObject = trainsArray.getJSONObject(i);
										if(trainjsonObject != null) {
											ClassItem classItem = new ClassItem();
											if(!trainjsonObject.isNull("class-code")) {
												classItem.setClassCode(trainjsonObject.getString("class-code"));
											}
											if(!trainjsonObject.isNull("available")) {
												classItem.setAvailable(trainjsonObject.getString("available"));
												
												if(!TextUtils.isEmpty(classItem.getAvailable())) {
													if("Y".equalsIgnoreCase(classItem.getAvailable()) 
															|| "YES".equalsIgnoreCase(classItem.getAvailable())) {
														classes += classItem.getClassCode() + " ";
														classCount++;
														// Unlike day items, only available classes are
														// listed, so the list size always equals classCount.
														// Classes with "N" or no available key are dropped.
														classItemList.add(classItem);
													}
												} 
											}
											
											
										}
									}
									
									// Example: classes 1A Y, 2A N, 3A YES give "1A 3A " with a
									// trailing space, a count of 2 and a two-item list.
									trainItem.setAvailableclasses(classes);
									trainItem.setClassesCount(classCount);
									trainItem.setClassItemList(classItemList);
								}
							}
							
							// Attached even when only the number or name was present.
							trainRouteContainer.setTrainItem(trainItem);
						}
					}
					
				}
			} else {
				// Only an empty body reaches this branch; invalid JSON is caught as a
				// JSONException.
				trainRouteContainer.setRequestSuccess(false);
				trainRouteContainer.setErrorMessage(context.getString(R.string.server_error));
			}
		}catch(SocketTimeoutException e) {
			//Internet connectivity related issues
			e.printStackTrace();
			// Must precede the IOException catch because SocketTimeoutException is its subclass;
			// swapping them would hide the timeout message.
			trainRouteContainer.setRequestSuccess(false);
			trainRouteContainer.setErrorMessage(context.getString(R.string.no_internet_socket_timeout));
		} catch (IOException e) {
			//Connectivity/HTTP response related issues
			e.printStackTrace();
			trainRouteContainer.setRequestSuccess(false);
			trainRouteContainer.setErrorMessage(context.getString(R.string.server_error));
		} catch (JSONException e) {
			//Invalid/Bad data exception
			e.printStackTrace();
			trainRouteContainer.setRequestSuccess(false);
			// Also covers a route, train, days or classes key holding the wrong JSON type.
			trainRouteContainer.setErrorMessage(context.getString(R.string.server_error));
		} catch(Exception e) {
			//Any other exceptions.
			e.printStackTrace();
			trainRouteContainer.setRequestSuccess(false);
			trainRouteContainer.setErrorMessage(context.getString(R.string.server_error));
		}
		
		// Callers check the success flag before the route list or train item, since either may be
		// unset.
		return trainRouteContainer;
	}
	
	/**
	 * Release all the references here
	 */
	public void cleanUp() {
		// Clears only the stored field; getTrainRoute takes its context as an argument.
		mContext = null;
	}
}
