/*
 * Central entry point for the app's railway queries and shared station data, reached through one
 * lazily created instance. Each query method builds a fresh parser, takes its result, reports the
 * result's isResponseOk value to GoogleAnalyticManager when the result is not null, then calls the
 * parser's cleanUp before returning. PNR and seat availability lookups repeat the call while
 * AppUtils says a retry is needed. Station lists from StationDataProvider are cached on first use,
 * and a code-to-station map built from them puts coordinates onto live train routes.
 */
package com.brilaria.indianrailwaypnrstatus.manager;

import android.content.Context;

import com.brilaria.indianrailwaypnrstatus.db.StationDataProvider;
import com.brilaria.indianrailwaypnrstatus.model.CancelledTrainContainer;
import com.brilaria.indianrailwaypnrstatus.model.LiveTrainStatus;
import com.brilaria.indianrailwaypnrstatus.model.PNRStatus;
import com.brilaria.indianrailwaypnrstatus.model.RescheduleTrainContainer;
import com.brilaria.indianrailwaypnrstatus.model.RouteItem;
import com.brilaria.indianrailwaypnrstatus.model.SeatAvailabilityContainer;
import com.brilaria.indianrailwaypnrstatus.model.StationAutocompleteContainer;
import com.brilaria.indianrailwaypnrstatus.model.StationCodeToNameContainer;
import com.brilaria.indianrailwaypnrstatus.model.StationItem;
import com.brilaria.indianrailwaypnrstatus.model.StationNameToCodeContainer;
import com.brilaria.indianrailwaypnrstatus.model.TrainArrivalContainer;
import com.brilaria.indianrailwaypnrstatus.model.TrainAutocompleteContainer;
import com.brilaria.indianrailwaypnrstatus.model.TrainFareContainer;
import com.brilaria.indianrailwaypnrstatus.model.TrainItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainRouteContainer;
import com.brilaria.indianrailwaypnrstatus.model.TrainsBetweenStationContainer;
import com.brilaria.indianrailwaypnrstatus.parser.CancelledTrainParser;
import com.brilaria.indianrailwaypnrstatus.parser.LiveTrainStatusParser;
import com.brilaria.indianrailwaypnrstatus.parser.PNRStatusParser;
import com.brilaria.indianrailwaypnrstatus.parser.ParserConstants;
import com.brilaria.indianrailwaypnrstatus.parser.RescheduleTrainParser;
import com.brilaria.indianrailwaypnrstatus.parser.SeatAvailabilityParser;
import com.brilaria.indianrailwaypnrstatus.parser.StatioNameToCodeParser;
import com.brilaria.indianrailwaypnrstatus.parser.StationAutoSuggestParser;
import com.brilaria.indianrailwaypnrstatus.parser.StationCodeToNameParser;
import com.brilaria.indianrailwaypnrstatus.parser.TrainArrivalParser;
import com.brilaria.indianrailwaypnrstatus.parser.TrainAutoSuggestParser;
import com.brilaria.indianrailwaypnrstatus.parser.TrainBetweenStationParser;
import com.brilaria.indianrailwaypnrstatus.parser.TrainFareParser;
import com.brilaria.indianrailwaypnrstatus.parser.TrainNameNumberParser;
import com.brilaria.indianrailwaypnrstatus.parser.TrainRouteParser;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class APIManager {

	/**
	 * Station code to StationItem lookup, built on the first live-status enrichment and dropped by
	 * clearStationMap; null means it has not been built yet or no stations were available.
	 */
	private HashMap<String, StationItem> map;

	/**
	 * Server response code to user-facing message, shared by all callers and filled by
	 * initResponseCodes.
	 */
	private static HashMap<String, String> responseCodeMap = new HashMap<String, String>();
	/**
	 * Cached results from StationDataProvider, loaded on first request and kept for the life of
	 * the instance; clearStationMap does not reset them.
	 */
	private String stationArray[];
	private ArrayList<StationItem> stationItemList;
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	public static volatile APIManager contentManager;

	/**
	 * Builds the response message table at the same moment the instance is created, so
	 * getResponseMessageFromCode has data after the first getInstance call.
	 */
	public static APIManager getInstance() {

		if (contentManager == null) {
			contentManager = new APIManager();
			initResponseCodes();
		}
		return contentManager;
	}

	private APIManager() {
	}

	/**
	 * Each row of RESPONSE_CODES is read as flat code/message pairs. For example, the row {"a",
	 * "x", "b", "y"} gives a -> x and b -> y. Clearing first means a repeat call rebuilds the
	 * table rather than merging into it.
	 */
	public static void initResponseCodes() {
		responseCodeMap.clear();
		for (int i = 0; i < ParserConstants.RESPONSE_CODES.length; i++) {
			for (int j = 0; j < ParserConstants.RESPONSE_CODES[i].length; j += 2) {
				responseCodeMap.put(ParserConstants.RESPONSE_CODES[i][j],
						ParserConstants.RESPONSE_CODES[i][j + 1]);
			}
		}
	}

	/**
	 * Unknown codes, including null, get one generic message instead of null, so callers always
	 * have text to show.
	 */
	public String getResponseMessageFromCode(String responseCode) {

		if (responseCodeMap.containsKey(responseCode)) {
			return responseCodeMap.get(responseCode);
		} else {
			return "There is something wrong from server side or from your side, please check once and retry!";
		}

	}

	/**
	 * Frees the code lookup; the next live-status enrichment rebuilds it from the cached station
	 * list.
	 */
	public void clearStationMap() {
		if (map != null) {
			map.clear();
			map = null;
		}
	}

	/**
	 * The context is read only on the first successful load; later calls return the same array
	 * whatever context is passed. A null result from the provider is not cached, so the load is
	 * tried again on the next call.
	 */
	public String[] getStationArray(Context context) {
		if (stationArray == null) {
			stationArray = StationDataProvider.getStationListArray(context);
		}
		return stationArray;
	}

	public ArrayList<StationItem> getStationItemList(Context context) {
		if (stationItemList == null) {
			stationItemList = StationDataProvider.getStationList(context);
		}
		return stationItemList;
	}

	/**
	 * Fills each route stop with the latitude and longitude of the station with the same code and
	 * corrects stale arrival flags. The same object is changed in place and returned; with a null
	 * status, a null route list or no station data it comes back unchanged.
	 */
	public LiveTrainStatus getUpdatedLiveTrainStatusWithLatLng(Context context,
			LiveTrainStatus liveTrainStatus) {

		if (liveTrainStatus != null && liveTrainStatus.getRouteList() != null) {

			// Built once; an empty or null station list leaves map null, so a later call tries
			// again.
			if (map == null) {
				ArrayList<StationItem> list = getStationItemList(context);
				if (list != null && list.size() > 0) {
					map = new HashMap<String, StationItem>();
					for (int i = 0, n = list.size(); i < n; i++) {
						StationItem item = list.get(i);
						if (item != null) {
							// A repeated code keeps the last matching station in the list.
							map.put(item.getCode(), item);
						}
					}
				}
			}

			if (map != null && map.size() > 0) {

				ArrayList<RouteItem> list = liveTrainStatus.getRouteList();
				RouteItem item;
				for (int i = 0, n = list.size(); i < n; i++) {
					item = list.get(i);
					// Stops whose code is not in the station data keep their coordinates and flags
					// as they were.
					if (map.containsKey(item.getStationItem().getCode())) {
						StationItem stationItem = map.get(item.getStationItem()
								.getCode());
						item.setLat(stationItem.getLat());
						item.setLng(stationItem.getLng());

						// A late station already passed by the train is marked as arrived and departed
						if ("FALSE".equalsIgnoreCase(item.getHasDeparted())
								&& "FALSE".equalsIgnoreCase(item
										.getHasArrived())
								&& !"0".toUpperCase().equals(
										item.getLatemin().toUpperCase())
								&& i + 1 < n
								&& ("TRUE".equalsIgnoreCase(list.get(i + 1)
										.getHasArrived()) || "TRUE"
										.equalsIgnoreCase(list.get(i + 1)
												.getHasDeparted()))) {
							// Example: stop A with both flags FALSE and latemin 12, followed by
							// stop B with arrived TRUE, becomes TRUE/TRUE. The last stop is never
							// changed because it has no next stop, and a latemin of 0 leaves a
							// stop as it is.
							item.setHasArrived("TRUE");
							item.setHasDeparted("TRUE");
						}
					}
				}
				return liveTrainStatus;
			}
		}
		return liveTrainStatus;
	}

	/**
	 * Single attempt with no retry; a null result is returned without tracking.
	 */
	public LiveTrainStatus getLiveTrainStatus(Context context,
			String trainNumber, String dateYYYYMMDD) {

		LiveTrainStatus liveTrainStatus = null;
		LiveTrainStatusParser parser = new LiveTrainStatusParser(context);
		liveTrainStatus = parser.getLiveTrainStatus(context, trainNumber,
				dateYYYYMMDD);
		if (liveTrainStatus != null) {
			GoogleAnalyticManager.getInstance().saveTracking(
					context,
					String.format("Live Status - Server Response Success - %s",
							liveTrainStatus.isResponseOk()));
		}
		parser.cleanUp();
		return liveTrainStatus;
	}

	/**
	 * Calls the parser up to API_RETRY_COUNT times, but at most three times. A result that
	 * AppUtils flags for retry is set to null before the next try, so if the loop ends on such a
	 * result the caller gets null. The third result is kept without the retry check: two flagged
	 * replies followed by a third flagged reply return that third reply.
	 */
	public PNRStatus getPNRStatus(Context context, String pnrNumber) {

		PNRStatus pnrStatus = null;
		PNRStatusParser pnrStatusParser = new PNRStatusParser(context);

		int retryCount = 0;
		for (int i = 0; i < AppConstants.API_RETRY_COUNT; i++) {
			pnrStatus = pnrStatusParser.getPNRStatus(context, pnrNumber);

			// Checked before the retry test, so once two retries have been counted the current
			// result is returned as it is.
			if (retryCount == 2) {
				// max retry.
				break;
			}

			if (AppUtils.isPNRRetryHitNeeded(pnrStatus)) {
				// Cleared so that a flagged reply is not returned when the loop runs out of
				// attempts before the third call.
				pnrStatus = null;
				retryCount++;
			} else {
				// no retry needed
				break;
			}
		}

		// Only a non-null result is tracked; the event text carries its isResponseOk value.
		if (pnrStatus != null) {
			GoogleAnalyticManager.getInstance().saveTracking(
					context,
					String.format("PNR - Server Response Success - %s",
							pnrStatus.isResponseOk()));
		}
		// Called once after all attempts, so the same parser serves every retry.
		pnrStatusParser.cleanUp();
		return pnrStatus;
	}

	public TrainRouteContainer getTrainRoute(Context context, String trainNumber) {

		TrainRouteContainer container = null;
		TrainRouteParser parser = new TrainRouteParser(context);
		container = parser.getTrainRoute(context, trainNumber);
		if (container != null) {
			GoogleAnalyticManager.getInstance().saveTracking(
					context,
					String.format(
							"Train Route - Server Response Success - %s",
							container.isResponseOk()));
		}
		parser.cleanUp();
		return container;
	}

	/**
	 * Same retry scheme as getPNRStatus, with AppUtils.isSeatAvailRetryHitNeeded deciding whether
	 * a reply is retried.
	 */
	public SeatAvailabilityContainer getSeatAvailability(Context context,
			String trainNumber, String sourceCode, String destCode,
			String dateDD_MM_YYYY, String classCode, String quotaCode) {

		SeatAvailabilityContainer seatAvailabilityContainer = null;

		SeatAvailabilityParser seatAvailParser = new SeatAvailabilityParser(
				context);

		int retryCount = 0;
		for (int i = 0; i < AppConstants.API_RETRY_COUNT; i++) {
			seatAvailabilityContainer = seatAvailParser.getSeatAvailability(
					context, trainNumber, sourceCode, destCode,
					dateDD_MM_YYYY, classCode, quotaCode);

			// As in getPNRStatus, the third reply is returned even if it would be flagged for
			// retry.
			if (retryCount == 2) {
				// max retry.
				break;
			}

			if (AppUtils.isSeatAvailRetryHitNeeded(seatAvailabilityContainer)) {
				seatAvailabilityContainer = null;
				retryCount++;
			} else {
				// no retry needed
				break;
			}
		}

		if (seatAvailabilityContainer != null) {
			GoogleAnalyticManager.getInstance().saveTracking(
					context,
					String.format(
							"Seat Availability - Server Response Success - %s",
							seatAvailabilityContainer.isResponseOk()));
		}
		seatAvailParser.cleanUp();
		return seatAvailabilityContainer;

	}

	/**
	 * One parser call with no retry; like the other single-call queries, tracking happens only on
	 * a non-null result and cleanUp runs afterwards.
	 */
	public TrainsBetweenStationContainer getTrainsBetweenStations(
			Context context, String sourceStationCode, String destStationCode,
			String dateDD_MM) {

		TrainsBetweenStationContainer container = null;

		TrainBetweenStationParser parser = new TrainBetweenStationParser(
				context);
		container = parser.getTrainsBetweenStations(context, sourceStationCode,
				destStationCode, dateDD_MM);
		if (container != null) {
			GoogleAnalyticManager
					.getInstance()
					.saveTracking(
							context,
							String.format(
									"Train Between Stations - Server Response Success - %s",
									container.isResponseOk()));
		}
		parser.cleanUp();
		return container;
	}

	public TrainItem getTrainNameNumber(Context context, String trainNameOrNumber) {
		TrainItem container = null;
		TrainNameNumberParser parser = new TrainNameNumberParser(context);
		container = parser.getTrainNameNumber(context, trainNameOrNumber);
		if (container != null) {
			GoogleAnalyticManager.getInstance().saveTracking(
					context,
					String.format(
							"Train Name/Number - Server Response Success - %s",
							container.isResponseOk()));
		}
		parser.cleanUp();
		return container;
	}

	public TrainFareContainer getTrainFare(Context context, String trainNumber,
			String sourceCode, String destCode, String age, String quota,
			String dateDD_MM_YYYY) {

		TrainFareContainer container = null;
		TrainFareParser parser = new TrainFareParser(context);
		container = parser.getTrainFare(context, trainNumber, sourceCode,
				destCode, age, quota, dateDD_MM_YYYY);
		if (container != null) {
			GoogleAnalyticManager.getInstance().saveTracking(
					context,
					String.format("Train Fare - Server Response Success - %s",
							container.isResponseOk()));
		}
		parser.cleanUp();
		return container;
	}

	public TrainAutocompleteContainer getTrainAutocomplete(Context context,
			String partialTrainNameOrNumber) {

		TrainAutocompleteContainer container = null;
		TrainAutoSuggestParser parser = new TrainAutoSuggestParser(context);
		container = parser.getTrainAutocomplete(context, partialTrainNameOrNumber);
		if (container != null) {
			GoogleAnalyticManager.getInstance().saveTracking(
					context,
					String.format("Trains - Server Response Success - %s",
							container.isResponseOk()));
		}
		parser.cleanUp();
		return container;
	}

	public StationAutocompleteContainer getStationAutocomplete(Context context,
			String partialStationName) {

		StationAutocompleteContainer container = null;
		StationAutoSuggestParser parser = new StationAutoSuggestParser(context);
		container = parser.getStationAutocomplete(context, partialStationName);
		if (container != null) {
			GoogleAnalyticManager.getInstance().saveTracking(
					context,
					String.format("Station - Server Response Success - %s",
							container.isResponseOk()));
		}
		parser.cleanUp();
		return container;
	}

	public StationCodeToNameContainer getStationCodeToName(Context context,
			String stationCode) {

		StationCodeToNameContainer container = null;
		StationCodeToNameParser parser = new StationCodeToNameParser(context);
		container = parser.getStationCodeToName(context, stationCode);
		if (container != null) {
			GoogleAnalyticManager.getInstance().saveTracking(
					context,
					String.format(
							"Station Code to Name - Server Response Success - %s",
							container.isResponseOk()));
		}
		parser.cleanUp();
		return container;
	}

	public StationNameToCodeContainer getStationNameToCode(Context context,
			String stationName) {

		StationNameToCodeContainer container = null;
		StatioNameToCodeParser parser = new StatioNameToCodeParser(context);
		container = parser.getStationNameToCode(context, stationName);
		if (container != null) {
			GoogleAnalyticManager.getInstance().saveTracking(
					context,
					String.format(
							"Station Name to Code - Server Response Success - %s",
							container.isResponseOk()));
		}
		parser.cleanUp();
		return container;
	}

	public RescheduleTrainContainer getRescheduleTrains(Context context,
			String dateDD_MM_YYYY) {

		RescheduleTrainContainer container = null;
		RescheduleTrainParser parser = new RescheduleTrainParser(context);
		container = parser.getRescheduleTrains(context, dateDD_MM_YYYY);
		if (container != null) {
			GoogleAnalyticManager.getInstance().saveTracking(
					context,
					String.format(
							"Reschedulled Trains - Server Response Success - %s",
							container.isResponseOk()));
		}
		parser.cleanUp();
		return container;
	}

	public CancelledTrainContainer getCancelledTrains(Context context,
			String dateDD_MM_YYYY) {

		CancelledTrainContainer cancelledTrainContainer = null;
		CancelledTrainParser parser = new CancelledTrainParser(context);
		cancelledTrainContainer = parser.getCancelledTrains(context,
				dateDD_MM_YYYY);
		if (cancelledTrainContainer != null) {
			GoogleAnalyticManager.getInstance().saveTracking(
					context,
					String.format(
							"Cancelled Trains - Server Response Success - %s",
							cancelledTrainContainer.isResponseOk()));
		}
		parser.cleanUp();
		return cancelledTrainContainer;
	}

	/**
	 * Passes the station code and search window to the parser as given; the result is tracked only
	 * when it is not null.
	 */
	public TrainArrivalContainer getTrainArrivalAtStation(Context context,
			String stationCode, String hoursToSearchWithin) {

		TrainArrivalContainer trainArrivalContainer = null;
		TrainArrivalParser parser = new TrainArrivalParser(context);
		trainArrivalContainer = parser.getTrainArrivalAtStation(context,
				stationCode, hoursToSearchWithin);
		if (trainArrivalContainer != null) {
			GoogleAnalyticManager
					.getInstance()
					.saveTracking(
							context,
							String.format(
									"Trains Arrival AT Station - Server Response Success - %s",
									trainArrivalContainer.isResponseOk()));
		}
		parser.cleanUp();
		return trainArrivalContainer;
	}

	/**
	 * creates the HttpClient with necessary http/https configuration.
	 */
	@SuppressWarnings("deprecation")
	public HttpClient createHttpClient() {

		// HTTP/1.1 with ISO-8859-1 as the default content charset; expect-continue makes the
		// client wait for the server's go-ahead before sending a request body.
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, true);

		// Only http on port 80 and https on port 443 are registered, so this client cannot open
		// any other scheme.
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		// A thread-safe connection manager lets the returned client be used from several threads
		// at once. Each call builds a new client with its own pool.
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);

		return new DefaultHttpClient(conMgr, params);
	}
	
	/**
	 * Reads a whole asset into a string decoded as UTF-8, sizing the buffer from available() and
	 * filling it with one read. Any IOException is printed and becomes a null return, so callers
	 * must handle null.
	 */
	public String loadJSONFromAsset(Context context, String filename) {
		String json = null;
		try {

			InputStream is = context.getAssets().open(filename);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");

		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}
}
