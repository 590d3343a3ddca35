/*
 * Gathers the app's shared constants as public static final fields with no behaviour of their own.
 * They cover request address templates with %s slots, default form values, separator and status
 * strings, key names, timing values, on/off switches, and integer codes for screen flows and sort
 * choices. Several groups only work when kept in step with each other: SORT_OPTIONS labels line up
 * with the SORT_OPTION_ codes by index, CLASS_NAME pairs with CLASS_VALUE by index, and the SORT_
 * time bounds together cover 1 to 2400. The only code is the ADD_NUMBER_TAB enum, which pairs each
 * tab with an int.
 */
package com.brilaria.indianrailwaypnrstatus.util;

public class AppConstants {
    /**
     * The code "SL" is also the first entry of CLASS_VALUE. DEFAULT_TRAVEL_CLASS_NAME is written
     * "Class-SL", while CLASS_NAME uses "CLASS-SL", so a case-sensitive comparison between them
     * does not match.
     */
    public static final String DEFAULT_TRAVEL_CLASS_CODE = "SL";
    public static final String DEFAULT_TRAVEL_CLASS_NAME = "Class-SL";
    public static final String DEFAULT_TRAVEL_QUOTA_CODE = "GN";
    public static final String DEFAULT_TRAVEL_QUOTA_NAME = "General Quota";
    /**
     * The age is kept as text so it can drop straight into the age slot of TRAIN_FARE_ENQUIRY.
     */
    public static final String DEFAULT_PASSENGER_AGE = "25";
    /**
     * Each template is filled left to right by String.format, and the key always takes the last
     * %s. For example, PNR_STATUS needs exactly two arguments (number, key); passing fewer makes
     * String.format throw MissingFormatArgumentException.
     */
    public static final String PNR_STATUS = "http://api.railwayapi.com/pnr_status/pnr/%s/apikey/%s/";
    public static final String TRAIN_ROUTE = "http://api.railwayapi.com/route/train/%s/apikey/%s/";
    public static final String TRAIN_NAME_NUMBER = "http://api.railwayapi.com/name_number/train/%s/apikey/%s/";
    /**
     * The slot order is train, journey date, then key.
     */
    public static final String LIVE_TRAIN_STATUS = "http://api.railwayapi.com/live/train/%s/doj/%s/apikey/%s/";
    public static final String STATION_CODE_TO_NAME = "http://api.railwayapi.com/code_to_name/code/%s/apikey/%s/";
    public static final String STATION_NAME_TO_CODE = "http://api.railwayapi.com/name_to_code/station/%s/apikey/%s/";
    /**
     * The seven slots are, in order: train, source, dest, date, class, quota, key.
     */
    public static final String SEAT_AVAILABILITY = "http://api.railwayapi.com/check_seat/train/%s/source/%s/dest/%s/date/%s/class/%s/quota/%s/apikey/%s/";
    /**
     * The slot order differs from SEAT_AVAILABILITY. There is no class slot, age comes before
     * quota, and the date comes after quota, so arguments cannot be copied across unchanged.
     */
    public static final String TRAIN_FARE_ENQUIRY = "http://api.railwayapi.com/fare/train/%s/source/%s/dest/%s/age/%s/quota/%s/doj/%s/apikey/%s/";
    public static final String TRAINS_BETWEEN_STATIONS = "http://api.railwayapi.com/between/source/%s/dest/%s/date/%s/apikey/%s/";
    public static final String TRAIN_ARRIVALS_AT_STATION = "http://api.railwayapi.com/arrivals/station/%s/hours/%s/apikey/%s/";
    public static final String CANCELLED_TRAINS = "http://api.railwayapi.com/cancelled/date/%s/apikey/%s/";
    public static final String RESCHEDULED_TRAINS = "http://api.railwayapi.com/rescheduled/date/%s/apikey/%s/";

    public static final String STATION_AUTOCOMPLETE_SUGGEST = "http://api.railwayapi.com/suggest_station/name/%s/apikey/%s/";
    public static final String TRAIN_AUTOCOMPLETE_SUGGEST = "http://api.railwayapi.com/suggest_train/trains/%s/apikey/%s/";

    public static final int API_RETRY_COUNT = 3;

    public static final String SPACE = " ";
    public static final String COMMA = ",";
    public static final String CLOSING_BRACKET = ")";
    public static final String OPENING_BRACKET = "(";
    /**
     * These hold the same brackets as OPENING_BRACKET and CLOSING_BRACKET, but padded with a space
     * on the inner side.
     */
    public static final String LEFT_BRACKET = "( ";
    public static final String RIGHT_BRACKET = " )";
    /**
     * DATE_SLASH, DASH, SPLIT_SLASH and HIPHEN each hold a single hyphen as separate constants, so
     * changing one leaves the others as they are.
     */
    public static final String DATE_SLASH = "-";
    public static final String DOT = ".";
    public static final String NEW_LINE = "\n";
    public static final String HTML_NEW_LINE = "<br>";
    public static final String COLON = ":";
    public static final String DASH = "-";
    public static final String SPLIT_SLASH = "-";
    public static final String EMPTY = "";
    public static final String ZERO = "0";
    public static final String ZERO_POINT_ZERO = "0.0";
    public static final String HIPHEN = "-";
    public static final String ARROW = " -> ";
    public static final String TRAIN_DEPARTED = "TRAIN DEPARTED";
    public static final String NO_LATE = "0 mins late";
    public static final String FROM_SOURCE = " from source";
    public static final String MINUTES = "minutes";
    public static final String WL = "W/L";
    public static final String CAN_MOD = "CAN/MOD";
    public static final String RAC = "RAC";
    public static final String CNF = "CNF";
    public static final String AVAILABLE = "AVAILABLE";
    public static final String NOT_AVAILABLE = "NOT AVAILABLE";
    public static final String REGRET = "REGRET";
    public static final String YES = "YES";
    public static final String NO = "NO";
    public static final String YES_Y = "Y";
    public static final String NO_N = "N";
    public static final String TRUE = "TRUE";
    public static final String FALSE = "FALSE";
    public static final String RLWL = "RLWL";
    public static final String WAITING_LIST_SYMBOL = "WL";
    public static final String SOURCE_SHORT = "SRC";
    public static final String DESTINATION_SHORT = "DEST";
    public static final String SOURCE = "Source";
    public static final String DESTINATION = "Destination";
    public static final String KM = "km";
    public static final String MONDAY_VALUE = "MON";
    public static final String TUESDAY_VALUE = "TUE";
    public static final String WEDNESDAY_VALUE = "WED";
    public static final String THUSDAY_VALUE = "THU";
    public static final String FRIDAY_VALUE = "FRI";
    public static final String SATURDAY_VALUE = "SAT";
    public static final String SUNDAY_VALUE = "SUN";
    public static final String FONTS = "fonts/";

    public static final String DATABASE_NAME = "stnlist.db";


    /**
     * These are charset names that Java accepts, "UTF8" as an alias of UTF-8 and "US-ASCII" as the
     * standard name.
     */
    public static final String ENCRYPT_FORMAT_UTF8 = "UTF8";
    public static final String ENCODING_FORMAT_US_ASCII = "US-ASCII";

    public static final boolean DEFAULT_SPLASH_SCREEN_TO_SHOW = true;
    public static final boolean DEFAULT_RESCHEDULLED_NOTIFICATION = true;
    public static final boolean DEFAULT_CANCELLED_NOTIFICATION = true;
    public static final boolean DEFAULT_MAP_LINE = true;

    /**
     * Every EXTRA_ key text in this class is distinct. A duplicate would make two keys read and
     * write the same slot in whatever key-value store they are used with.
     */
    public static final String EXTRA_PNR_NUMBER = "pnr";
    public static final String EXTRA_TRAIN_FORM_ITEM = "train_form_item";
    public static final String EXTRA_TRAIN_ROUTE_ITEM = "train_route_item";
    public static final String EXTRA_TRAIN_ITEM = "train_item";
    public static final String EXTRA_FARE_CONTAINER_ITEM = "fare_container_item";
    public static final String EXTRA_SEAT_AVAILABILITY_CONTAINER = "seat_avail_container";
    public static final String EXTRA_TRAIN_BET_STATION_CONTAINER = "trains_bet_container";
    public static final String EXTRA_CANCELLED_TRAIN_CONTAINER = "cancelled_trains_container";
    public static final String EXTRA_RESCHEDULEED_TRAIN_CONTAINER = "reschedulled_trains_container";
    public static final String EXTRA_LIVE_TRAIN_STATUS_ITEM = "live_train_status";
    public static final String EXTRA_SCREEN_FLOW = "trains_list_screen_flow";
    public static final String EXTRA_PASSENGER_ITEM = "passenger_item";
    public static final String EXTRA_BERTH_ITEM = "berth_item";


    /**
     * The seat-map keys follow the same rule: each text must stay unique among the EXTRA_ keys.
     */
    public static final String EXTRA_FOR_LINK = "extra_link";
    public static final String EXTRA_FOR_LINK_TITLE = "extra_link_title";
    public static final String EXTRA_FOR_WEBVIEW_URL = "webview_url";
    public static final String EXTRA_FOR_1TIER_SEAT_MAP = "1tier_seat_map";
    public static final String EXTRA_FOR_2TIER_SEAT_MAP = "2tier_seat_map";
    public static final String EXTRA_FOR_3TIER_SEAT_MAP = "3tier_seat_map";
    public static final String EXTRA_FOR_SLEEPER_SEAT_MAP = "sl_seat_map";
    public static final String EXTRA_FOR_EC_SEAT_MAP = "ec_seat_map";
    public static final String EXTRA_FOR_CC_SEAT_MAP = "cc_seat_map";
    public static final String EXTRA_FOR_ECC_SEAT_MAP = "ecc_seat_map";
    public static final String EXTRA_FOR_DD_SEAT_MAP = "dd_seat_map";
    public static final String EXTRA_FOR_FC_SEAT_MAP = "fc_seat_map";
    public static final String EXTRA_FOR_2S_SEAT_MAP = "2s_seat_map";
    public static final String EXTRA_FOR_GARIB_RATH_SEAT_MAP = "gr_seat_map";
    public static final String EXTRA_FOR_WHATS_NEW = "whats_new";

    /**
     * This equals the number of ADD_NUMBER_TAB constants (three).
     */
    public static final int ROUTE_TAB_PAGE_COUNT = 3;

    public static final String EXTRA_UPDATE_MESSGAE = "update_msg";
    public static final String EXTRA_UPDATE_MESSGAE_ID = "update_id";
    public static final String ARG_POSITION = "position";
    public static final int SPLASH_DURATION = 2500;
    /**
     * The arithmetic runs in int before widening to long: 24*60*60*1000 is 86,400,000 ms, one day,
     * which is well below Integer.MAX_VALUE, so it does not overflow.
     */
    public static final long SCHEDULE_RESCHEDULLED_TRAINS_DURATION = 24 * 60 * 60 * 1000;
    /**
     * 60*60*1000 is 3,600,000 ms, one hour. The cancelled-trains delay below is 2*60*60*1000, or
     * 7,200,000 ms, two hours.
     */
    public static final long SCHEDULE_RESCHEDULLED_TRAINS_DURATION_DELAY = 60 * 60 * 1000;
    public static final long SCHEDULE_CANCELLED_TRAINS_DURATION = 24 * 60 * 60 * 1000;
    public static final long SCHEDULE_CANCELLED_TRAINS_DURATION_DELAY = 2 * 60 * 60 * 1000;
    /**
     * 60*60*1000 gives 3,600,000 ms, one hour.
     */
    public static final long ADS_SHOW_DURATION = 60 * 60 * 1000;
    public static final String DOWNLOADS_DIR_NAME = "AndroidApps";
    /**
     * The single %s receives the document address as a query value. String.format does not
     * URL-encode it, so a caller must encode it first if it contains characters such as & or ?.
     */
    public static final String PDF_VIEWER_URL = "http://drive.google.com/viewerng/viewer?embedded=true&url=%s";
    public static final int MENU_UPDATE_POSITION = 6;
    public static final int PNR_MAX_COUNT = 10;

    public static final int REQUEST_CODE_FOR_DATE_DIALOG = 102;





    /**
     * These three task codes take the values 1 to 3, one apart from the ADD_NUMBER_TAB values 0 to
     * 2.
     */
    public static final int TASK_LOAD_ROUTE_FRAGMENT = 1;
    public static final int TASK_LOAD_LIST_FRAGMENT = 2;
    public static final int TASK_LOAD_MAP_FRAGMENT = 3;


    /**
     * These switches, like every primitive and String constant here, are compile-time constants.
     * Classes that read them keep a copy of the value, so they must be rebuilt after a change to
     * pick it up.
     */
    public static final boolean DUMMY_FORM_GET_ROUTE_FORM_ENABLED = false;
    public static final boolean DUMMY_FORM_GET_FARE_ENQUIRY = false;

    public static final boolean DUMMY_FORM_SEAT_AVAILABILITY = false;
    public static final boolean DUMMY_FORM_LIVE_TRAIN_STATUS = false;
    public static final boolean DUMMY_FORM_PNR_ENQUIRY = false;
    public static final boolean DUMMY_FORM_TRAINS_SUGGESTIONS = false;
    public static final boolean DUMMY_FORM_STATION_SUGGESTIONS = false;
    public static final boolean DUMMY_FORM_TRAINS_ARRIVAL_AT_STATION = false;
    public static final boolean DUMMY_FORM_GET_TRAINS_BET_STATIONS = false;
    public static final boolean DUMMY_FORM_RESCHEDULLED_TRAINS = false;
    public static final boolean DUMMY_FORM_CANCELLED_TRAINS = false;
    public static final boolean DUMMY_FORM_STATION_CODE_TO_NAME = false;
    public static final boolean DUMMY_FORM_STATION_NAME_TO_CODE = false;
    public static final boolean DUMMY_ADS_ENABLED = false;

    public static final boolean DUMMY_DATA_ENABLED = false;
    public static final boolean LOG_ENABLED = false;
    /**
     * The array holds the same 20 codes as the single WRONG_LAT_LNG_ constants below, in the same
     * order. Adding or removing a code means updating both the array and the matching single
     * constant.
     */
    public static final String[] WRONG_LAT_LONG_LOCATIONS_CODE = new String[]{"MKU", "CD", "JTRD", "MLO", "CPR", "MZP", "SELU", "DHNE", "HJP", "MFP", "SPJ", "DSS", "BJU", "BGS", "GGC", "SSPN", "DBG", "SEE", "BUI", "GCT"};
    public static final String WRONG_LAT_LNG_MKU = "MKU";
    public static final String WRONG_LAT_LNG_CD = "CD";
    public static final String WRONG_LAT_LNG_JTRD = "JTRD";
    public static final String WRONG_LAT_LNG_MLO = "MLO";
    public static final String WRONG_LAT_LNG_CPR = "CPR";
    public static final String WRONG_LAT_LNG_MZP = "MZP";
    public static final String WRONG_LAT_LNG_SELU = "SELU";
    public static final String WRONG_LAT_LNG_DHNE = "DHNE";
    public static final String WRONG_LAT_LNG_HJP = "HJP";
    public static final String WRONG_LAT_LNG_MFP = "MFP";
    public static final String WRONG_LAT_LNG_SPJ = "SPJ";
    public static final String WRONG_LAT_LNG_DSS = "DSS";
    public static final String WRONG_LAT_LNG_BJU = "BJU";
    public static final String WRONG_LAT_LNG_BGS = "BGS";
    public static final String WRONG_LAT_LNG_GGC = "GGC";
    public static final String WRONG_LAT_LNG_SSPN = "SSPN";
    public static final String WRONG_LAT_LNG_DBG = "DBG";
    public static final String WRONG_LAT_LNG_SEE = "SEE";
    public static final String WRONG_LAT_LNG_BUI = "BUI";
    public static final String WRONG_LAT_LNG_GCT = "GCT";
    // flows for live train status details
    public static final int FLOW_LIVE_TRAIN_STATUS_FROM_MENU = 17;
    /**
     * Together, the FLOW_ codes from here through FLOW_RESCHEDULLED_TRAINS_FROM_NOTIFICATION use
     * each value from 1 to 19 exactly once, so one int identifies one flow, and a new flow needs
     * an unused number. The seat-class FLOW_ codes further down reuse 1 to 11, so a value only has
     * meaning within its own set.
     */
    public static final int FLOW_LIVE_TRAIN_STATUS_ROUTE_FROM_MENU = 18;
    public static final int FLOW_LIVE_TRAIN_STATUS_ROUTE_FROM_TRAINARRIVAL_AT_STATIONS = 19;

    //flows for show fare

    public static final int FLOW_GET_FARE = 5;
    public static final int FLOW_GET_FARE_FROM_TRAIN_LIST = 6;
    public static final int FLOW_GET_FARE_FROM_AVAILABILITY = 7;

    // flows for show  route
    public static final int FLOW_GET_ROUTE_FROM_MENU = 8;
    public static final int FLOW_GET_ROUTE_FROM_TRAINS_LIST = 9;
    public static final int FLOW_GET_ROUTE_FROM_SEATAVAILABILITY_DETAIL = 10;
    public static final int FLOW_GET_ROUTE_FROM_PNR = 12;

    //flows for check availability
    public static final int FLOW_CHECK_SEAT_AVAILABILITY = 2;


    //flow for fetch seat availability
    public static final int FLOW_FETCH_SEAT_AVAILABILITY = 3;
    public static final int FLOW_FETCH_SEAT_AVAILABILITYR_FOM_ROUTE = 11;
    public static final int FLOW_POPULATE_SEAT_AVAILABILITY = 4;


    // flows for between trains stations
    public static final int FLOW_TRAINS_BETWEEN_STATIONS = 1;

    // flows for Cancelled trains
    public static final int FLOW_CANCELLED_TRAINS_FROM_MENU = 13;
    public static final int FLOW_CANCELLED_TRAINS_FROM_NOTIFICATION = 14;

    // flows for Rescheddulled trains
    public static final int FLOW_RESCHEDULLED_TRAINS_FROM_MENU = 15;
    public static final int FLOW_RESCHEDULLED_TRAINS_FROM_NOTIFICATION = 16;


    //screen flows for 1st Tier Class Seat Availability
    public static final int FLOW_1TIER = 5;

    //screen flows for 2nd Tier Class Seat Availability
    public static final int FLOW_2TIER = 4;

    //screen flows for 3rd Tier Class Seat Availability
    public static final int FLOW_3TIER = 3;

    //screen flows for Sleeper Class Seat Availability
    public static final int FLOW_SL = 1;

    //screen flows for Executive Chair Class Seat Availability
    public static final int FLOW_ECC = 8;


    //screen flows for Chair Class Seat Availability
    public static final int FLOW_CC = 7;


    //screen flows for Executive Chair Car Class Seat Availability
    public static final int FLOW_EC = 6;

    //screen flows for Second Seater Class Seat Availability
    public static final int FLOW_2S = 9;

    //screen flows for Garib Rath Class Seat Availability
    public static final int FLOW_GR = 2;

    //screen flows for Double Decker Seater Class Seat Availability
    public static final int FLOW_DD = 11;

    //screen flows for First Class  Seat Availability
    public static final int FLOW_FC = 10;


    // final constants for sorting trains in list screen
    public static final int SORT_OPTION_TRAVEL_TIME = 0;
    public static final int SORT_OPTION_DAILY_RUNS = 1;
    public static final int SORT_OPTION_DEPTARTURE_MORNING = 2;
    public static final int SORT_OPTION_DEPTARTURE_AFTERNOON = 3;
    public static final int SORT_OPTION_DEPTARTURE_EVENING = 4;
    public static final int SORT_OPTION_DEPTARTURE_NIGHT = 5;
    public static final int SORT_OPTION_ARRIVAL_MORNING = 6;
    public static final int SORT_OPTION_ARRIVAL_AFTERNOON = 7;
    public static final int SORT_OPTION_ARRIVAL_EVENING = 8;
    public static final int SORT_OPTION_ARRIVAL_NIGHT = 9;
    public static final int SORT_OPTION_TRAIN_NAME_ASC = 10;
    public static final int SORT_OPTION_TRAIN_NAME_DESC = 11;
    public static final int SORT_OPTION_RUN_SUN = 12;
    public static final int SORT_OPTION_RUN_MON = 13;
    public static final int SORT_OPTION_RUN_TUE = 14;
    public static final int SORT_OPTION_RUN_WED = 15;
    public static final int SORT_OPTION_RUN_THU = 16;
    public static final int SORT_OPTION_RUN_FRI = 17;
    public static final int SORT_OPTION_RUN_SAT = 18;
    /**
     * Position i holds the label for the SORT_OPTION_ constant whose value is i: 19 labels for the
     * codes 0 to 18. For example, index 10 is "Train Name - Ascending" for
     * SORT_OPTION_TRAIN_NAME_ASC. Reordering either side breaks this pairing.
     */
    public static final CharSequence[] SORT_OPTIONS = {"Travel Time", "Daily Runs", "Morning Departure(SRC)", "Afternoon Departure(SRC)", "Evening Departure(SRC)", "Night Departure(SRC)", "Morning Arrival(DEST)", "Afternoon Arrival(DEST)", "Evening Arrival(DEST)", "Night Arrival(DEST)", "Train Name - Ascending", "Train Name - Descending", "Runs on SUNDAY", "Runs on MONDAY", "Runs on TUESDAY", "Runs on WEDNESDAY", "Runs on THURSDAY", "Runs on FRIDAY", "Runs on SATURDAY"};

    /**
     * The bounds split 1 to 2400 into bands with no gaps or overlaps: morning is 301 to 1200,
     * afternoon 1201 to 1500, evening 1501 to 2100, and night covers the rest.
     */
    public static final int SORT_MORNING_START = 301;

    public static final int SORT_MORNING_END = 1200;

    public static final int SORT_AFTERNOON_START = 1201;

    public static final int SORT_AFTERNOON_END = 1500;

    public static final int SORT_EVENING_START = 1501;

    public static final int SORT_EVENING_END = 2100;

    public static final int SORT_NIGHT_START = 2101;

    /**
     * The night band wraps: its start, 2101, is larger than its end, 300, so a single start-to-end
     * range check cannot contain it.
     */
    public static final int SORT_NIGHT_END = 300;

    /**
     * These two values split night into the ranges 2101 to 2400 and 1 to 300. For example, 2230
     * falls in the first range and 130 in the second.
     */
    public static final int SORT_NIGHT_PARTIAL_START = 1;
    public static final int SORT_NIGHT_PARTIAL_END = 2400;

    /**
     * CLASS_NAME and CLASS_VALUE are parallel arrays of eight entries each. The same index gives a
     * label and its code, for example index 1 gives "CLASS-3A" and "3A", so both must be edited
     * together.
     */
    public static final CharSequence[] CLASS_NAME = {"CLASS-SL", "CLASS-3A", "CLASS-2A", "CLASS-1A", "CLASS-CC", "CLASS-FC", "CLASS-3E", "CLASS-SS"};
    public static final CharSequence[] CLASS_VALUE = {"SL", "3A", "2A", "1A", "CC", "FC", "3E", "SS"};

    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FOUR = 4;


    /**
     * Each tab carries an explicit int equal to its declaration position (0, 1, 2).
     */
    public enum ADD_NUMBER_TAB {
        TAB_ROUTE(0), TAB_LIST(1), TAB_MAP(2);

        private int mValue;

        ADD_NUMBER_TAB(int value) {
            this.mValue = value;
        }

        /**
         * This returns the number passed to the constructor. It stays fixed if the constants are
         * reordered, unlike ordinal().
         */
        public int getValue() {
            return mValue;
        }
    }

}
