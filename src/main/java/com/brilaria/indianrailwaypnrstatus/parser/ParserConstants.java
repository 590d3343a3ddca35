/*
 * Key names and code values shared by the parsers: each string constant is passed to
 * JSONObject.isNull and getString or getJSONObject to find one field of a service reply. The
 * lookup is exact, so a key must match the reply character for character, including case,
 * underscores and hyphens. RESPONSE_CODES pairs each response code with a readable message, and
 * CODE_200, CODE_204 and CODE_403 repeat some of those codes as standalone strings for comparison.
 */
package com.brilaria.indianrailwaypnrstatus.parser;

public class ParserConstants {

	/**
	 * Read from every station object, in both the PNR reply and the rescheduled-train reply.
	 */
	public static final String CODE = "code";
	public static final String LNG = "lng";
	public static final String NAME = "name";
	public static final String LAT = "lat";
	public static final String TRAIN = "train";
	public static final String COACH_POSITION = "coach_position";
	public static final String CURRENT_STATUS = "current_status";
	public static final String BOOKING_STATUS = "booking_status";
	public static final String NO = "no";
	public static final String PASSENGERS = "passengers";
	public static final String RESERVATION_UPTO = "reservation_upto";
	public static final String HAS_DEPARTED = "has_departed";
	public static final String HAS_ARRIVED = "has_arrived";
	public static final String FROM_STATION = "from_station";
	public static final String SRC_DEPARTURE_TIME = "src_departure_time";
	public static final String DOJ = "doj";
	public static final String FAILURE_RATE = "failure_rate";
	public static final String TOTAL_PASSENGERS = "total_passengers";
	public static final String CHART_PREPARED = "chart_prepared";
	public static final String CLASS = "class";
	public static final String TRAIN_NUM = "train_num";
	public static final String ERROR = "error";
	public static final String PNR = "pnr";
	public static final String TRAIN_NAME = "train_name";
	public static final String RESPONSE_CODE = "response_code";
	/**
	 * Spelled exactly as "respnse_code"; it matches only a reply that uses that spelling and is
	 * distinct from RESPONSE_CODE.
	 */
	public static final String RESPONSE_CODE_SPELL_MISTAKE = "respnse_code";
	public static final String MONTH = "month";
	public static final String YEAR = "year";
	public static final String DAY = "day";
	public static final String TOTAL = "total";
	public static final String TO_STATION = "to_station";
	public static final String BOARDING_POINT = "boarding_point";
	public static final String DAYS = "days";
	public static final String RUNS = "runs";
	public static final String TRAIN_NUMBER = "train_number";
	public static final String DISTANCE = "distance";
	public static final String TRAVEL_TIME = "travel_time";
	public static final String FARE = "fare";
	public static final String QUOTA_CODE = "quota_code";
	public static final String QUOTA_NAME = "quota_name";
	public static final String CLASS_CODE = "class_code";
	public static final String CLASS_NAME = "class_name";
	public static final String AVAILABILITY = "availability";
	public static final String DATE = "date";
	public static final String STATUS = "status";
	public static final String DELAYARR = "delayarr";
	public static final String ACTARR = "actarr";
	public static final String LATEMIN = "latemin";
	public static final String SCHARR = "scharr";
	public static final String HALT = "halt";
	public static final String DELAYDEP = "delaydep";
	public static final String ACTDEP = "actdep";
	public static final String TIME = "time";
	public static final String SCHDEP = "schdep";
	public static final String SOURCE = "source";
	public static final String DEST = "dest";
	public static final String FROM = "from";
	public static final String TO = "to";
	public static final String TYPE = "type";
	public static final String SCHARR_DATE = "scharr_date";
	public static final String ACTARR_DATE = "actarr_date";
	public static final String NUMBER = "number";
	public static final String RESCHEDULED_DATE = "rescheduled_date";
	public static final String RESCHEDULED_TIME = "rescheduled_time";
	public static final String TIME_DIFF = "time_diff";
	public static final String ROUTE = "route";
	public static final String POSITION = "position";
	/**
	 * Uses a hyphen, so it does not match a key written "day_code".
	 */
	public static final String DAY_CODE = "day-code";
	public static final String AVAILABLE = "available";
	public static final String QUOTA = "quota";
	public static final String CLASSES = "classes";
	/**
	 * "class-code" with a hyphen is a separate key from CLASS_CODE, which is "class_code".
	 */
	public static final String CLASS_HIPEN_CODE = "class-code";
	public static final String STATION_ = "station_";
	public static final String LAST_UPDATED = "last_updated";
	public static final String TRAIN_START_DATE = "train_start_date";
	public static final String START_TIME = "start_time";
	public static final String STARTS_FROM = "starts_from";
	public static final String DEST_ARRIVAL_TIME = "dest_arrival_time";
	public static final String ENDS_AT = "ends_at";
	public static final String START_DATE = "start_date";
	public static final String FULLNAME = "fullname";
	public static final String STATE = "state";
	public static final String STATION = "station";
	public static final String TRAINS = "trains";
	public static final String STATIONS = "stations";
	/**
	 * Each row holds the code string at index 0 and its message at index 1. The rows are not
	 * ordered by code, so a lookup has to scan all eight rows; "200", for example, is the fourth
	 * row.
	 */
	public static final String[][] RESPONSE_CODES = {
			{ "510", "Train not scheduled to run on the given date." },
			{ "410", "Flushed PNR / PNR not yet generated." },
			{ "404", "Service Down / Source not responding." },
			{ "200", "OK. Your request was successfully processed." },
			{ "204", "Empty response. Not able to fetch required data." },
			{ "401", "Authentication Error. You passed an unknown API Key." },
			{ "403", "Quota for the day exhausted. Applicable only for FREE users." },
			{ "405", "Account Expired. Renewal was not completed on time." } };
	/**
	 * Kept as strings because the parsers store response_code with getString, so comparisons are
	 * between strings, as in "200".equals(code).
	 */
	public static final String CODE_200 = "200";
	public static final String CODE_204 = "204";
	public static final String CODE_403 = "403";

	/**
	 * An int, while PNRStatusParser stores failure_rate as a string, so comparing the two needs
	 * the string to be parsed first.
	 */
	public static final int MAX_FAILURE_RATE_RETRY_VALUE = 35;

}
