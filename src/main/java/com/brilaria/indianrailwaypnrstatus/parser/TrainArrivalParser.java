/*
 * Fetches the trains due at a station within a given number of hours from a remote JSON service
 * and turns the reply into a TrainArrivalContainer. The public method builds the request path,
 * runs a blocking GET through the HTTP client made by APIManager, reads the body as a string, and
 * copies each non-null field into the container and into one TrainArrivalItem per train. Any
 * exception it catches becomes a container with requestSuccess false and a localized message, so
 * callers check that flag rather than catching exceptions. cleanUp only drops the stored Context
 * reference.
 */
package com.brilaria.indianrailwaypnrstatus.parser;

import android.content.Context;
import android.text.TextUtils;

import com.brilaria.indianrailwaypnrstatus.IndianRailwayPnrApplication;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.TrainArrivalContainer;
import com.brilaria.indianrailwaypnrstatus.model.TrainArrivalItem;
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

public class TrainArrivalParser {
	
	private Context mContext;
	
	public TrainArrivalParser(Context context) {
		mContext = context;
	}
	
	/**
	 * Error strings come from the context argument. HttpClient.execute blocks until the server
	 * answers or the socket times out, so this must run off the UI thread.
	 */
	public TrainArrivalContainer getTrainArrivalAtStation(Context context, String stationCode, String hoursToSearchWithin){
		TrainArrivalContainer trainArrivalContainer = new TrainArrivalContainer();
		try {
			HttpClient httpclient = APIManager.getInstance().createHttpClient();
			// The last format argument is whatever getSecUtils().getName returns for that literal.
			// The station code and hours are inserted as given, and AppUtils.formatPath then
			// processes the whole path.
			String path = String.format("https://api.railwayapi.com/arrivals/station/%s/hours/%s/apikey/%s/", stationCode, hoursToSearchWithin, IndianRailwayPnrApplication.getSecUtils().getName("gqNl42yG7+OK2yZMRhfebi=="));
			path = AppUtils.formatPath(path);
			// The path carries the API key, so only the query parameters are logged
			Logging.d("TEST", "getTrainArrivalAtStation station:" + stationCode + " hours:" + hoursToSearchWithin);
			HttpGet httpget = new HttpGet(path);
			HttpResponse response = httpclient.execute(httpget);
			String responseFromServer = EntityUtils.toString(response.getEntity());
			// TextUtils.isEmpty is true for both null and "", so either counts as a server error.
			// A non-empty body that is not JSON throws JSONException instead, which ends in the
			// same server_error message.
			if (!TextUtils.isEmpty(responseFromServer)) {
				JSONObject jsonObject = new JSONObject(responseFromServer);
				if(jsonObject != null){
					// Success here means only that a JSON object arrived. Whether the API accepted
					// the request is kept apart in responseOk, which AppUtils.getResponseOK
					// derives from response_code.
					trainArrivalContainer.setRequestSuccess(true);
					// isNull is true both for a missing key and for a JSON null, so absent fields
					// leave the container's defaults in place.
					if (!jsonObject.isNull("response_code")) {
						trainArrivalContainer.setResponseCode(jsonObject.getString("response_code"));
						trainArrivalContainer.setResponseOk(AppUtils.getResponseOK(trainArrivalContainer.getResponseCode()));
					}
					if (!jsonObject.isNull("station")) {
						trainArrivalContainer.setStation(jsonObject.getString("station"));
					}
					if (!jsonObject.isNull("total")) {
						trainArrivalContainer.setTotal(jsonObject.getString("total"));
					}
					if(!jsonObject.isNull("train")){
						JSONArray trainsArray = jsonObject.getJSONArray("train");
						// The early return happens only when at least one train is present. A
						// missing or empty train array falls through to the final return, giving a
						// container with requestSuccess true whose item list was never set.
						if (trainsArray != null && trainsArray.length() > 0) {
							ArrayList<TrainArrivalItem> trainArrivalItemList = new ArrayList<TrainArrivalItem>();
							int count = trainsArray.length();
							for(int i = 0; i < count; i++){
								// getJSONObject throws if an element is not an object, which sends
								// the whole call to the JSONException branch and discards trains
								// already read.
								JSONObject trainjsonObject = trainsArray.getJSONObject(i);
								if(trainjsonObject != null){
									TrainArrivalItem trainArrivalItem = new TrainArrivalItem();
									// All eight train fields are stored as raw strings; no time or
									// delay value is parsed here.
									if (!trainjsonObject.isNull("scharr")) {
										trainArrivalItem.setScharr(trainjsonObject.getString("scharr"));
									}
									if (!trainjsonObject.isNull("schdep")) {
										trainArrivalItem.setSchdep(trainjsonObject.getString("schdep"));
									}
									if (!trainjsonObject.isNull("actarr")) {
										trainArrivalItem.setActarr(trainjsonObject.getString("actarr"));
									}
									if (!trainjsonObject.isNull("actdep")) {
										trainArrivalItem.setActdep(trainjsonObject.getString("actdep"));
									}
									if (!trainjsonObject.isNull("name")) {
										trainArrivalItem.setName(trainjsonObject.getString("name"));
									}
									if (!trainjsonObject.isNull("number")) {
										trainArrivalItem.setNumber(trainjsonObject.getString("number"));
									}
									if (!trainjsonObject.isNull("delayarr")) {
										trainArrivalItem.setDelayarr(trainjsonObject.getString("delayarr"));
									}
									if (!trainjsonObject.isNull("delaydep")) {
										trainArrivalItem.setDelaydep(trainjsonObject.getString("delaydep"));
									}
									trainArrivalItemList.add(trainArrivalItem);
								}
							}
							trainArrivalContainer.setTrainArrivalItemList(trainArrivalItemList);
							return trainArrivalContainer;
						}
					}
				}
			} else {
				trainArrivalContainer.setRequestSuccess(false);
				trainArrivalContainer.setErrorMessage(context.getString(R.string.server_error));
			}
		} catch (SocketTimeoutException te) {
			// SocketTimeoutException extends IOException, so this catch must stay before the
			// IOException one for timeouts to get their own message.
			te.printStackTrace();
			trainArrivalContainer.setRequestSuccess(false);
			trainArrivalContainer.setErrorMessage(context.getString(R.string.no_internet_socket_timeout));
		} catch (IOException ioe) {
			ioe.printStackTrace();
			trainArrivalContainer.setRequestSuccess(false);
			trainArrivalContainer.setErrorMessage(context.getString(R.string.server_error));
		} catch (JSONException jsone) {
			jsone.printStackTrace();
			trainArrivalContainer.setRequestSuccess(false);
			trainArrivalContainer.setErrorMessage(context.getString(R.string.server_error));
		} catch (Exception e) {
			e.printStackTrace();
			trainArrivalContainer.setRequestSuccess(false);
			trainArrivalContainer.setErrorMessage(context.getString(R.string.server_error));
		}
		return trainArrivalContainer;
	}
	
	/**
	 * Only the stored field is cleared. getTrainArrivalAtStation takes its own Context argument,
	 * so it still works after this call.
	 */
	public void cleanUp() {
		mContext = null;
	}
	
}
