/*
 * Looks up train suggestions for a partially typed train name or number from a remote JSON service
 * and returns them as plain strings in a TrainAutocompleteContainer. It follows the same sequence
 * as the other parsers: a blocking GET through APIManager's client, the body read as a string,
 * non-null fields copied, and each caught exception mapped to requestSuccess false plus a
 * localized message. cleanUp only clears the stored Context.
 */
package com.brilaria.indianrailwaypnrstatus.parser;

import android.content.Context;
import android.text.TextUtils;

import com.brilaria.indianrailwaypnrstatus.IndianRailwayPnrApplication;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.TrainAutocompleteContainer;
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

public class TrainAutoSuggestParser {
	
	private Context mContext;
	
	public TrainAutoSuggestParser(Context context) {
		mContext = context;
	}
	
	public TrainAutocompleteContainer getTrainAutocomplete(Context context, String partialTrainNameOrNumber){
		TrainAutocompleteContainer trainAutocompleteContainer = new TrainAutocompleteContainer();
		try {
			HttpClient httpclient = APIManager.getInstance().createHttpClient();
			// The typed text is inserted into the path as given, and AppUtils.formatPath then
			// processes the whole string.
			String path = String.format("https://api.railwayapi.com/suggest_train/trains/%s/apikey/%s/", partialTrainNameOrNumber, IndianRailwayPnrApplication.getSecUtils().getName("gqNl42yG7+OK2yZMRhfebi=="));
			path = AppUtils.formatPath(path);
			// The path carries the API key, so only the query parameter is logged
			Logging.d("TEST", "getTrainAutocomplete query:" + partialTrainNameOrNumber);
			HttpGet httpget = new HttpGet(path);
			HttpResponse response = httpclient.execute(httpget);
			String responseFromServer = EntityUtils.toString(response.getEntity());
			// An empty or null body is reported as a server error. An unparseable body reaches the
			// JSONException branch with the same message.
			if (!TextUtils.isEmpty(responseFromServer)) {
				JSONObject jsonObject = new JSONObject(responseFromServer);
				if(jsonObject != null){
					// This is set true once JSON parses, even if the reply code later marks the
					// request as rejected; responseOk holds that verdict.
					trainAutocompleteContainer.setRequestSuccess(true);
					if (!jsonObject.isNull("response_code")) {
						trainAutocompleteContainer.setResponseCode(jsonObject.getString("response_code"));
						trainAutocompleteContainer.setResponseOk(AppUtils.getResponseOK(trainAutocompleteContainer.getResponseCode()));
					}
					// The reply code is read under both key spellings. If both are present, this
					// block overwrites the code and the responseOk set just above.
					if (!jsonObject.isNull("respnse_code")) {
						trainAutocompleteContainer.setResponseCode(jsonObject.getString("respnse_code"));
						trainAutocompleteContainer.setResponseOk(AppUtils.getResponseOK(trainAutocompleteContainer.getResponseCode()));
					}
					if (!jsonObject.isNull("total")) {
						trainAutocompleteContainer.setTotal(jsonObject.getString("total"));
					}
					if(!jsonObject.isNull("train")){
						JSONArray trainsArray = jsonObject.getJSONArray("train");
						// With zero suggestions the list is never set and the method falls through
						// to the final return, still with requestSuccess true.
						if (trainsArray != null && trainsArray.length() > 0) {
							ArrayList<String> trainList = new ArrayList<String>();
							int count = trainsArray.length();
							for(int i = 0; i < count; i++){
								// Elements are added in server order, with duplicates kept. An
								// element that cannot be read as a string throws and sends the
								// whole call to the JSONException branch.
								trainList.add(trainsArray.getString(i));
							}
							trainAutocompleteContainer.setTrainList(trainList);
							return trainAutocompleteContainer;
						}
					}
				}
			} else {
				trainAutocompleteContainer.setRequestSuccess(false);
				trainAutocompleteContainer.setErrorMessage(context.getString(R.string.server_error));
			}
		} catch (SocketTimeoutException te) {
			te.printStackTrace();
			trainAutocompleteContainer.setRequestSuccess(false);
			trainAutocompleteContainer.setErrorMessage(context.getString(R.string.no_internet_socket_timeout));
		} catch (IOException ioe) {
			ioe.printStackTrace();
			trainAutocompleteContainer.setRequestSuccess(false);
			trainAutocompleteContainer.setErrorMessage(context.getString(R.string.server_error));
		} catch (JSONException jsone) {
			jsone.printStackTrace();
			trainAutocompleteContainer.setRequestSuccess(false);
			trainAutocompleteContainer.setErrorMessage(context.getString(R.string.server_error));
		} catch (Exception e) {
			e.printStackTrace();
			trainAutocompleteContainer.setRequestSuccess(false);
			trainAutocompleteContainer.setErrorMessage(context.getString(R.string.server_error));
		}
		return trainAutocompleteContainer;
	}
	
	/**
	 * Only the field is cleared; getTrainAutocomplete uses its own Context argument.
	 */
	public void cleanUp() {
		mContext = null;
	}
	
}
