/*
 * Fetches a train's fare for one journey from the rail web API and turns the JSON reply into a
 * TrainFareContainer. getTrainFare builds the request path from its arguments and an API key, runs
 * a blocking HTTP GET, then copies the top-level train, station, quota and fare-array fields into
 * the container and a nested SeatAvailabilityContainer. Every failure is reported inside the
 * returned container through the success flag and an error message string; nothing is thrown to
 * the caller. The stored context is only set and cleared: parsing and error messages use the
 * context passed to getTrainFare.
 */
package com.brilaria.indianrailwaypnrstatus.parser;

import android.content.Context;
import android.text.TextUtils;

import com.brilaria.indianrailwaypnrstatus.IndianRailwayPnrApplication;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.FareItem;
import com.brilaria.indianrailwaypnrstatus.model.QuotaItem;
import com.brilaria.indianrailwaypnrstatus.model.SeatAvailabilityContainer;
import com.brilaria.indianrailwaypnrstatus.model.StationItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainFareContainer;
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
 * Parse the train fare and fare related infomation
 */
public class TrainFareParser {

	/*
	 * Keeps the reference to the context
	 */
	private Context mContext;
	
	/**
	 * Constructor to set the context
	 * @param context
	 */
	public TrainFareParser(Context context) {
		// Only cleanUp reads or writes this field again.
		mContext = context;
	}
	
	/**
	 * Queries and parses the train fare information
	 * @param context
	 * @param trainNumber
	 * @return
	 */
	public TrainFareContainer getTrainFare(Context context, String trainNumber, String sourceCode, String destCode, String age, String quota, String dateDD_MM_YYYY) {
		
		// Created before the try, so every path returns a non-null container, including each catch
		// branch. The container carries either parsed data or an error message.
		TrainFareContainer trainFareContainer = new TrainFareContainer();
		try {
			
			HttpClient httpclient = APIManager.getInstance().createHttpClient();
			// The key is fetched through the application's security helper on every call. It
			// becomes the last path segment of the request.
			String apiKey = IndianRailwayPnrApplication.getSecUtils().getName("gqNl42yG7+OK2yZMRhfebi==");
			// Arguments are substituted in this order: train, source, destination, age, quota,
			// journey date, key. The result is then passed through AppUtils.formatPath before it
			// is used.
			String path = String.format("https://api.railwayapi.com/fare/train/%s/source/%s/dest/%s/age/%s/quota/%s/doj/%s/apikey/%s/", trainNumber, sourceCode, destCode, age, quota, dateDD_MM_YYYY, apiKey);
			path = AppUtils.formatPath(path);
			
			// The API key is masked so it never reaches the log
			Logging.d( "TEST", "getTrainFare path:" + (TextUtils.isEmpty(apiKey) ? path : path.replace(apiKey, "***")));
			
			HttpGet httpget = new HttpGet(path);
			
			// The request runs synchronously on the caller's thread. Callers must invoke this off
			// the main thread, since Android rejects network work there; that rejection would end
			// in the generic catch below.
			HttpResponse response = httpclient.execute(httpget);
			
			// The whole body is read whatever the HTTP status. An empty body falls through to the
			// else branch and is reported as a server error.
			String responseFromServer = EntityUtils.toString(response.getEntity());
			if(!TextUtils.isEmpty(responseFromServer)) {
			
				JSONObject jsonObject = new JSONObject(responseFromServer);
				if(jsonObject != null) {
					// The flag means a JSON body arrived; whether the API accepted the query is
					// recorded separately in responseOk. If a later read throws, a catch resets
					// this flag to false, but fields already copied stay set.
					trainFareContainer.setRequestSuccess(true);
					// isNull is true for both a missing key and an explicit JSON null, so each
					// optional field is skipped quietly.
					if(!jsonObject.isNull("response_code")) {
						trainFareContainer.setResponseCode(jsonObject.getString("response_code"));
						trainFareContainer.setResponseOk(AppUtils.getResponseOK(trainFareContainer.getResponseCode()));
					}
					
					if(!jsonObject.isNull("train")) {
						JSONObject trainObject = jsonObject.getJSONObject("train");
						if(trainObject != null) {
							if(!trainObject.isNull("name")) {
								trainFareContainer.setTrainName(trainObject.getString("name"));
							}
							
							if(!trainObject.isNull("number")) {
								trainFareContainer.setTrainNumber(trainObject.getString("number"));
							}
						}
					}
					
					
					// Built and attached at the end even when none of failure_rate, from, to or
					// quota is present. Callers therefore get an empty seat container rather than
					// null.
					SeatAvailabilityContainer seatAvailabilityContainer = new SeatAvailabilityContainer();
					
					if(!jsonObject.isNull("failure_rate")) {
						seatAvailabilityContainer.setFailureRate(jsonObject.getString("failure_rate"));
					}
					if(!jsonObject.isNull("from")) {
						JSONObject stationObject = jsonObject.getJSONObject("from");
						if(stationObject != null) {
							StationItem fromItem = new StationItem();
							if(!stationObject.isNull("code")) {
								fromItem.setCode(stationObject.getString("code"));
							}
							
							if(!stationObject.isNull("name")) {
								fromItem.setName(stationObject.getString("name"));
							}
							
							seatAvailabilityContainer.setFromStationItem(fromItem);
						}
					}
					
					if(!jsonObject.isNull("to")) {
						JSONObject stationObject = jsonObject.getJSONObject("to");
						if(stationObject != null) {
							StationItem toItem = new StationItem();
							if(!stationObject.isNull("code")) {
								toItem.setCode(stationObject.getString("code"));
							}
							
							if(!stationObject.isNull("name")) {
								toItem.setName(stationObject.getString("name"));
							}
							
							seatAvailabilityContainer.setToStationItem(toItem);
						}
					}
					
					if(!jsonObject.isNull("quota")) {
						JSONObject quotaObject = jsonObject.getJSONObject("quota");
						if(quotaObject != null) {
							QuotaItem quotaItem = new QuotaItem();
							if(!quotaObject.isNull("name")) {
								quotaItem.setQuotaName(quotaObject.getString("name"));
							}
							
							if(!quotaObject.isNull("code")) {
								quotaItem.setQuotaCode(quotaObject.getString("code"));
							}
							
							seatAvailabilityContainer.setQuotaItem(quotaItem);
						}
					}
					
					if(!jsonObject.isNull("fare")) {
						JSONArray faresArray = jsonObject.getJSONArray("fare");
						
						// An empty fare array leaves the class string, count and list at the
						// container's defaults.
						if(faresArray != null && faresArray.length() > 0 ) {
							
							JSONObject farejsonObject;
							ArrayList<FareItem> fareItemList = new ArrayList<FareItem>();
							String classes = "";
							int classCount = 0;
							// Example: entries with codes 1A, 2A and a third with no code. These
							// give the class string "1A 2A " (trailing space) and classCount 2,
							// but a list of three items.
							for(int i=0, count = faresArray.length(); i< count; i++) {
								farejsonObject = faresArray.getJSONObject(i);
								if(farejsonObject != null) {
									FareItem fareItem = new FareItem();
									if(!farejsonObject.isNull("code")) {
										fareItem.setCode(farejsonObject.getString("code"));
										classes += fareItem.getCode() + " ";
										classCount++;
									}
									
									if(!farejsonObject.isNull("name")) {
										fareItem.setName(farejsonObject.getString("name"));
									}
									if(!farejsonObject.isNull("fare")) {
										fareItem.setFare(farejsonObject.getString("fare"));
									}
									// Each non-null entry is added even without a code, so the
									// list size can exceed classCount.
									fareItemList.add(fareItem);
								}
							}
							
							trainFareContainer.setAvailableclasses(classes);
							trainFareContainer.setClassesCount(classCount);
							trainFareContainer.setFareItemList(fareItemList);
						}
						
					}
					
					
					// Attached last, after all station and quota fields have been filled.
					trainFareContainer.setSeatAvailabilityContainer(seatAvailabilityContainer);
					
				}
			} else {
				// Reached only for an empty body; a JSON parse error goes to the JSONException
				// catch instead.
				trainFareContainer.setRequestSuccess(false);
				trainFareContainer.setErrorMessage(context.getString(R.string.server_error));
			}
		}catch(SocketTimeoutException e) {
			//Internet connectivity related issues
			e.printStackTrace();
			// SocketTimeoutException extends IOException, so this catch must stay before the
			// IOException one to report the timeout message.
			trainFareContainer.setRequestSuccess(false);
			trainFareContainer.setErrorMessage(context.getString(R.string.no_internet_socket_timeout));
		} catch (IOException e) {
			//Connectivity/HTTP response related issues
			e.printStackTrace();
			trainFareContainer.setRequestSuccess(false);
			trainFareContainer.setErrorMessage(context.getString(R.string.server_error));
		} catch (JSONException e) {
			//Invalid/Bad data exception
			e.printStackTrace();
			// Also reached when a key such as train or fare holds a different JSON type, because
			// getJSONObject and getJSONArray throw in that case.
			trainFareContainer.setRequestSuccess(false);
			trainFareContainer.setErrorMessage(context.getString(R.string.server_error));
		} catch(Exception e) {
			//Any other exceptions.
			e.printStackTrace();
			// Catches anything else, such as runtime exceptions from the HTTP stack, so the caller
			// still gets a container.
			trainFareContainer.setRequestSuccess(false);
			trainFareContainer.setErrorMessage(context.getString(R.string.server_error));
		}
		
		return trainFareContainer;
	}
	
	
	/**
	 * Release all the references here
	 */
	public void cleanUp() {
		// Clears only the stored field. getTrainFare takes its own context argument, so it does
		// not depend on this.
		mContext = null;
	}
}
