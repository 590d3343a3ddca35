/*
 * Keeps the app's settings as key-value pairs in one private SharedPreferences file named by
 * PREFS. Each setting has a setter and a getter. The setter opens the file, writes one value
 * through an editor and commits it. The getter reads the same key with a fallback default, so it
 * returns that default until the setter has run once. The only link between a setter and its
 * getter is the file and the key constant, so both must use the same constant and the same value
 * type. Every method is static and needs a Context only to reach the file and, for the rate
 * message, a string resource.
 */
package com.brilaria.indianrailwaypnrstatus.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilaria.indianrailwaypnrstatus.R;

/**
 * Holds no instance state. Each method reopens the preferences by name, and the platform caches
 * that object per file name within a process, so values written from one screen are visible to
 * calls made anywhere else in the app.
 */
public class SettingsPreferences {

    /**
     * Every method reads and writes this one file name. Changing it would leave earlier saved
     * values in the old file, and every getter would then return its default until the setters run
     * again.
     */
    private static final String PREFS = "rail_pref";

    public static final String IS_SHOW_RATE_DIALOG = "show_rate_dialog";

    /**
     * The name reads like a flag, but this key holds a String: setRateDialogMessage writes the
     * dialog text under it and getRateDialogMessage reads it back.
     */
    public static final String IS_SHOW_RATE_MSG = "show_rate_msg";

    public static final String QUOTA_NAME = "quota_name";

    public static final String QUOTA_CODE = "quota_code";

    public static final String CLASS_NAME = "class_name";

    public static final String CLASS_CODE = "class_code";

    public static final String AGE = "age";

    public static final String NOTIFY_RESCHEDULLED_TRAINS = "rescheduled_trains";

    public static final String NOTIFY_CANCELLED_TRAINS = "cancelled_trains";

    public static final String IS_ADS_NEEDS_TO_SHOW = "is_ads_needs_to_show";

    public static final String INSTERSTIAL = "interstial_show";

    public static final String IS_MORE_UPDATES = "is_more_upt";

    public static final String IS_FIRST_TIME_USER = "is_first_user";

    public static final String IS_APP_UPDATE = "is_app_update";

    /**
     * Despite the name, this key holds an int version number written by setPublishedVersion, not a
     * boolean.
     */
    public static final String IS_MANDETARY_UPDATES = "is_mandetary";

    public static final String UPDATES_MESSAGE = "update_message";

    public static final String NORMAL_DIALOG_MESSAGE = "normal_dialog_msg";

    public static final String NORMAL_DIALOG = "normal_dialog";

    public static final String MANDATARY_UPDATE_DIALOG = "strategic_dialog";

    public static final String MANDATARY_UPDATE_MESSAGE = "strategic_message";

    /**
     * Holds an int read by getNotifyId, which falls back to 1 when nothing has been saved.
     */
    public static final String NOTIFY_ID = "notify_id";

    public static final String SPLASH_SCREEN_SHOW = "is_splash_screen_show";

    public static final String MAP_LINE = "map_line";

    public static final String IRCTC_USER_ID = "irctc_user_id";

    public static final String IRCTC_PASSWORD = "irctc_password";

    public static final String IRCTC_EMAIL = "irctc_email";

    public static final String IS_NEW_VERSION = "is_new_version";

    /**
     * commit writes to storage synchronously on the calling thread and returns a success flag,
     * which is not checked here. Every setter below follows the same open, put, commit sequence.
     */
    public static void setIrctcUserId(Context context, String userId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(IRCTC_USER_ID, userId);
        prefEditor.commit();
    }

    /**
     * Returns null when no user id has been saved yet, so callers must handle null before using
     * the value.
     */
    public static String getIrctcUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(IRCTC_USER_ID, null);
    }

    /**
     * Stored with putString like the other text settings; passing null removes the key, so the
     * getter returns null again.
     */
    public static void setIrctcPassword(Context context, String password) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(IRCTC_PASSWORD, password);
        prefEditor.commit();
    }

    /**
     * Returns null until setIrctcPassword has stored a value.
     */
    public static String getIrctcPassword(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(IRCTC_PASSWORD, null);
    }

    /**
     * A null email_id removes the entry, because putString with a null value acts as a remove on
     * that key.
     */
    public static void setIrctcEmailId(Context context, String email_id) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(IRCTC_EMAIL, email_id);
        prefEditor.commit();
    }

    /**
     * Returns null when no email has been saved.
     */
    public static String getIrctcEmailId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(IRCTC_EMAIL, null);
    }

    public static void setSplashNeedToShow(Context context, boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(SPLASH_SCREEN_SHOW, status);
        prefEditor.commit();
    }

    public static boolean isSplashNeedToShow(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Until setSplashNeedToShow has been called, the result comes from
        // AppConstants.DEFAULT_SPLASH_SCREEN_TO_SHOW. After that, the saved value wins even if
        // that constant changes.
        return prefs.getBoolean(SPLASH_SCREEN_SHOW, AppConstants.DEFAULT_SPLASH_SCREEN_TO_SHOW);
    }

    public static void setMapLineStatus(Context context, boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(MAP_LINE, status);
        prefEditor.commit();
    }

    /**
     * Falls back to AppConstants.DEFAULT_MAP_LINE when setMapLineStatus has never run.
     */
    public static boolean isMapLineDraw(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(MAP_LINE, AppConstants.DEFAULT_MAP_LINE);
    }

    public static void setRescheduledTrainsNotifyStatus(Context context, boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(NOTIFY_RESCHEDULLED_TRAINS, status);
        prefEditor.commit();
    }

    public static boolean isRescheduledTrainsNotify(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The default comes from AppConstants.DEFAULT_RESCHEDULLED_NOTIFICATION. The key is
        // NOTIFY_RESCHEDULLED_TRAINS, which setRescheduledTrainsNotifyStatus also writes.
        return prefs.getBoolean(NOTIFY_RESCHEDULLED_TRAINS, AppConstants.DEFAULT_RESCHEDULLED_NOTIFICATION);
    }

    public static void setCancelledTrainsNotifyStatus(Context context, boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(NOTIFY_CANCELLED_TRAINS, status);
        prefEditor.commit();
    }

    /**
     * Uses AppConstants.DEFAULT_CANCELLED_NOTIFICATION when nothing is stored under
     * NOTIFY_CANCELLED_TRAINS.
     */
    public static boolean isCancelledTrainsNotify(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(NOTIFY_CANCELLED_TRAINS, AppConstants.DEFAULT_CANCELLED_NOTIFICATION);
    }

    /**
     * The class name and class code are stored under separate keys, and nothing here links them. A
     * caller that changes one should also call setTravelClassCode so the two getters stay in step.
     */
    public static void setTravelClassName(Context context, String className) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(CLASS_NAME, className);
        prefEditor.commit();
    }

    public static String getTravelClassName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Returns AppConstants.DEFAULT_TRAVEL_CLASS_NAME until a name has been saved; a saved null
        // also brings back this default, because it removes the key.
        return prefs.getString(CLASS_NAME, AppConstants.DEFAULT_TRAVEL_CLASS_NAME);
    }

    /**
     * Like the class pair, the quota name has a separate code stored by setTravelQuotaCode; both
     * should be set together.
     */
    public static void setTravelQuotaName(Context context, String quotaName) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(QUOTA_NAME, quotaName);
        prefEditor.commit();
    }

    public static String getTravelQuotaName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Falls back to AppConstants.DEFAULT_TRAVEL_QUOTA_NAME when the key is absent.
        return prefs.getString(QUOTA_NAME, AppConstants.DEFAULT_TRAVEL_QUOTA_NAME);
    }

    public static void setTravelQuotaCode(Context context, String quotaCode) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(QUOTA_CODE, quotaCode);
        prefEditor.commit();
    }

    public static String getTravelQuotaCode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Falls back to AppConstants.DEFAULT_TRAVEL_QUOTA_CODE when the key is absent.
        return prefs.getString(QUOTA_CODE, AppConstants.DEFAULT_TRAVEL_QUOTA_CODE);
    }

    public static void setTravelClassCode(Context context, String classCode) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(CLASS_CODE, classCode);
        prefEditor.commit();
    }

    public static String getTravelClassCode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Falls back to AppConstants.DEFAULT_TRAVEL_CLASS_CODE when the key is absent.
        return prefs.getString(CLASS_CODE, AppConstants.DEFAULT_TRAVEL_CLASS_CODE);
    }

    /**
     * Age is kept as a String with no parsing or range check, so whatever text the caller passes
     * is exactly what getAge returns.
     */
    public static void setAge(Context context, String age) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(AGE, age);
        prefEditor.commit();
    }

    public static String getAge(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Returns AppConstants.DEFAULT_PASSENGER_AGE as a String when no age has been saved.
        return prefs.getString(AGE, AppConstants.DEFAULT_PASSENGER_AGE);
    }

    public static void setNormalDialogMessage(Context context, String Message) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(NORMAL_DIALOG_MESSAGE, Message);
        prefEditor.commit();
    }

    public static String getNormalDialogMessage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Returns null when no message is stored; the flag from isNormalDialogShow is kept under a
        // different key and is not checked here.
        return prefs.getString(NORMAL_DIALOG_MESSAGE, null);
    }

    public static void setNormalDialogShow(Context context, boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(NORMAL_DIALOG, status);
        prefEditor.commit();
    }

    public static boolean isNormalDialogShow(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Returns false until setNormalDialogShow(context, true) has been committed.
        return prefs.getBoolean(NORMAL_DIALOG, false);
    }

    public static void setMandataryUpdateDialogShow(Context context, boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(MANDATARY_UPDATE_DIALOG, status);
        prefEditor.commit();
    }

    public static boolean isMandataryUpdateDialogShow(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Returns false when never set, the same as the other dialog flags.
        return prefs.getBoolean(MANDATARY_UPDATE_DIALOG, false);
    }

    public static void setMandataryUpdateMessage(Context context, String message) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(MANDATARY_UPDATE_MESSAGE, message);
        prefEditor.commit();
    }

    public static String getMandataryUpdateMessage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Returns null when no message has been saved under MANDATARY_UPDATE_MESSAGE.
        return prefs.getString(MANDATARY_UPDATE_MESSAGE, null);
    }

    public static void setUpdateMessage(Context context, String message) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(UPDATES_MESSAGE, message);
        prefEditor.commit();
    }

    public static String getUpdateMessage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Returns null when no message has been saved under UPDATES_MESSAGE.
        return prefs.getString(UPDATES_MESSAGE, null);
    }

    public static void setMoreFeautureUpdate(Context context, boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(IS_MORE_UPDATES, status);
        prefEditor.commit();
    }

    public static boolean isMoreFeautureUpdate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Returns false when IS_MORE_UPDATES has never been written.
        return prefs.getBoolean(IS_MORE_UPDATES, false);
    }

    public static void setRateDialogMessage(Context context, String message) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(IS_SHOW_RATE_MSG, message);
        prefEditor.commit();
    }

    public static String getRateDialogMessage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // With no saved message, the default is read from R.string.rate_app_desc on each call, so
        // it follows the current locale. For example, setRateDialogMessage(context, "Rate us")
        // makes this return "Rate us". Calling it with null removes the key, and the resource text
        // comes back.
        return prefs.getString(IS_SHOW_RATE_MSG, context.getString(R.string.rate_app_desc));
    }

    public static void setRateDialogShow(Context context, boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(IS_SHOW_RATE_DIALOG, status);
        prefEditor.commit();
    }

    public static boolean isRateDialogShow(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Returns false until setRateDialogShow stores true.
        return prefs.getBoolean(IS_SHOW_RATE_DIALOG, false);
    }


    public static void setBannerAdsNeedToShow(Context context, boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(IS_ADS_NEEDS_TO_SHOW, status);
        prefEditor.commit();
    }

    public static boolean isBannerAdsNeedToShow(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Defaults to true, so banner ads count as needed until setBannerAdsNeedToShow(context,
        // false) is committed.
        return prefs.getBoolean(IS_ADS_NEEDS_TO_SHOW, true);
    }


    public static void setFirstTimeUser(Context context, boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(IS_FIRST_TIME_USER, status);
        prefEditor.commit();
    }

    public static boolean isFirstTimeUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Defaults to true. On a fresh install this returns true, and after
        // setFirstTimeUser(context, false) it returns false on every later call.
        return prefs.getBoolean(IS_FIRST_TIME_USER, true);
    }

    public static void setAppUpdateAvailable(Context context, boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(IS_APP_UPDATE, status);
        prefEditor.commit();
    }

    public static boolean isAppUpdateAvailable(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Returns false when IS_APP_UPDATE has never been written.
        return prefs.getBoolean(IS_APP_UPDATE, false);
    }


    /**
     * Stores an int under the IS_MANDETARY_UPDATES key. Writing a boolean or String to that key
     * elsewhere would make getPublishedVersion throw ClassCastException.
     */
    public static void setPublishedVersion(Context context, int version) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putInt(IS_MANDETARY_UPDATES, version);
        prefEditor.commit();
    }

    public static int getPublishedVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Returns 0 when no version has been saved. For example, after
        // setPublishedVersion(context, 12), this returns 12.
        return prefs.getInt(IS_MANDETARY_UPDATES, 0);
    }


    public static void setInsterstialNeedToShow(Context context, boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(INSTERSTIAL, status);
        prefEditor.commit();
    }

    public static boolean isInsterstialNeedToShow(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Defaults to true, like the banner flag, so the value reads as needed until it is turned
        // off.
        return prefs.getBoolean(INSTERSTIAL, true);
    }

    /**
     * Saves the given id as-is. Nothing here increments it, so a caller wanting a new id each time
     * must read, change and write it back.
     */
    public static void setNotifyId(Context context, int notifyId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putInt(NOTIFY_ID, notifyId);
        prefEditor.commit();
    }

    public static int getNotifyId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Returns 1 when nothing is stored. For example, setNotifyId(context, 5) followed by
        // getNotifyId(context) returns 5.
        return prefs.getInt(NOTIFY_ID, 1);
    }
}
