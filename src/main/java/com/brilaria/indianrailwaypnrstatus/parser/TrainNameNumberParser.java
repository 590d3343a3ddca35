/*
 * Looks up a train by name or number through the rail web API and returns a TrainItem. The item
 * holds the train's number, name and weekly running days. getTrainNameNumber builds the request
 * path, performs a blocking HTTP GET and copies the JSON train object into the item. From the days
 * array it also builds a per-day list plus a summary string and count of the days the train runs.
 * Errors are never thrown; they are reported through the item's success flag and an error message.
 */
package com.brilaria.indianrailwaypnrstatus.parser;

import android.content.Context;
import android.text.TextUtils;

import com.brilaria.indianrailwaypnrstatus.IndianRailwayPnrApplication;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.DayItem;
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

/**
 * Holds a context only between construction and cleanUp; the lookup method uses the context it is
 * given.
 */
public class TrainNameNumberParser {

	/*
	 * Keeps the reference to the context
	 */
	private Context mContext;
	
	/**
	 * Constructor to set the context
	 * @param context
	 */
	public TrainNameNumberParser(Context context) {
		mContext = context;
	}
	
	/**
	 * Queries and parses the train name/number information
	 * @param context
	 * @param trainNameOrNumber
	 * @return
	 */
	public TrainItem getTrainNameNumber(Context context, String trainNameOrNumber) {
		
		// Created before the try so each outcome, including every catch branch, returns a non-null
		// item.
		TrainItem trainItem = new TrainItem();
		try {
			
			HttpClient httpclient = APIManager.getInstance().createHttpClient();
			
			String apiKey = IndianRailwayPnrApplication.getSecUtils().getName("gqNl42yG7+OK2yZMRhfebi==");
			// The single search argument is substituted unchanged as a path segment, followed by
			// the key, and then passed through AppUtils.formatPath.
			String path = String.format("https://api.railwayapi.com/name_number/train/%s/apikey/%s/", trainNameOrNumber, apiKey);
			path = AppUtils.formatPath(path);
			
			// The API key is masked so it never reaches the log
			Logging.d( "TEST", "getTrainNameNumber path:" + (TextUtils.isEmpty(apiKey) ? path : path.replace(apiKey, "***")));
			
			HttpGet httpget = new HttpGet(path);
			
			// This is a blocking call on the caller's thread, so it must not run on Android's main
			// thread.
			HttpResponse response = httpclient.execute(httpget);
			
			String responseFromServer = EntityUtils.toString(response.getEntity());
			if(!TextUtils.isEmpty(responseFromServer)) {
			
				JSONObject jsonObject = new JSONObject(responseFromServer);
				if(jsonObject != null) {
					// Set once any JSON object parses. A later JSONException resets it to false,
					// but leaves already-set fields in place.
					trainItem.setRequestSuccess(true);
					if(!jsonObject.isNull("response_code")) {
						trainItem.setResponseCode(jsonObject.getString("response_code"));
						trainItem.setResponseOk(AppUtils.getResponseOK(trainItem.getResponseCode()));
					}
					
					if(!jsonObject.isNull("train")) {
						JSONObject trainJsonObject = jsonObject.getJSONObject("train");
						if(trainJsonObject != null) {
							if(!trainJsonObject.isNull("number")) {
								trainItem.setNumber(trainJsonObject.getString("number"));
							}
							
							if(!trainJsonObject.isNull("name")) {
								trainItem.setName(trainJsonObject.getString("name"));
							}
							
							JSONObject trainjsonObject;
							
							if(!trainJsonObject.isNull("days")) {
								JSONArray trainsArray = trainJsonObject.getJSONArray("days");
								
								// With no days array, or an empty one, the run-day string, count
								// and list keep the item's defaults.
								if(trainsArray != null && trainsArray.length() > 0 ) {
									
									String rundays = "";
									int runCount = 0;
									ArrayList<DayItem> dayItemList = new ArrayList<DayItem>();
									// Example: MON runs "Y", TUE runs "N", WED runs "yes". This
									// gives rundays "MON WED " with a trailing space and a
									// runCount of 2, while dayItemList holds all three days.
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
													// Only "Y" or "YES" in any letter case count as
													// running; any other text, such as "N", leaves the
													// day out of the summary.
													if("Y".equalsIgnoreCase(dayItem.getRuns()) 
															|| "YES".equalsIgnoreCase(dayItem.getRuns())) {
														rundays += dayItem.getDayCode() + " ";
														runCount++;
													}
												} 
											}
											
											// Every non-null day entry is kept whatever its runs
											// value, so the list length can exceed runCount.
											dayItemList.add(dayItem);
										}
									}
									
									trainItem.setRundaysCount(runCount);
									trainItem.setRundays(rundays);
									trainItem.setDayItemList(dayItemList);
								}
							}
						}
					}
				}
			} else {
				// Used only when the body is empty; malformed JSON is handled by the JSONException
				// catch.
				trainItem.setRequestSuccess(false);
				trainItem.setErrorMessage(context.getString(R.string.server_error));
			}
		}catch(SocketTimeoutException e) {
			//Internet connectivity related issues
			e.printStackTrace();
			// This catch must stay ahead of the IOException catch, because SocketTimeoutException
			// is an IOException subclass.
			trainItem.setRequestSuccess(false);
			trainItem.setErrorMessage(context.getString(R.string.no_internet_socket_timeout));
		} catch (IOException e) {
			//Connectivity/HTTP response related issues
			e.printStackTrace();
			trainItem.setRequestSuccess(false);
			trainItem.setErrorMessage(context.getString(R.string.server_error));
		} catch (JSONException e) {
			//Invalid/Bad data exception
			e.printStackTrace();
			trainItem.setRequestSuccess(false);
			trainItem.setErrorMessage(context.getString(R.string.server_error));
		} catch(Exception e) {
			//Any other exceptions.
			e.printStackTrace();
			trainItem.setRequestSuccess(false);
			trainItem.setErrorMessage(context.getString(R.string.server_error));
		}
		
		// The caller checks getRequestSuccess first, then the response code, before reading the
		// name or days.
		return trainItem;
	}
	
	/**
	 * Release all the references here
	 */
	public void cleanUp() {
		// Only the stored field is cleared; the lookup method keeps working with whatever context
		// it is passed.
		mContext = null;
	}
}
