/*
 * Persists ad unit ids and interstitial counters in one private SharedPreferences file named by
 * ADS_PREFS, and reads them back with fixed fallbacks. Every static setter opens that file from
 * the Context it is given, puts one key and calls commit(). Every getter opens the file again and
 * reads the same key with a default. Nothing is cached in fields, so the matching getter sees a
 * setter's value on the next call from any Context of the app. Banner ids fall back to
 * ADMOB_ADS_ID, interstitial ids to INTERSTITIAL_ADS_ID, app counters to 0 and counts to the
 * DEFAULT_ADS_INTERSTITIAL*_COUNT fields.
 */
package com.brilaria.indianrailwaypnrstatus;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Instances only hold a Context that cleanUp drops. All preference access goes through the static
 * methods, which take their own Context on each call.
 */
public class AdsProvider {
	public static final String ADS_URL = "";
	private boolean isUpdated;
	private Context mContext;
	private static String id_tag = "package";
	/**
	 * Fallback that getBannerId1 to getBannerId6 return when their key has never been written or
	 * has been removed, so all six slots give this same id until set.
	 */
	public static final String ADMOB_ADS_ID = "ca-app-pub-0000000000000000/0000000000";

	// pref
	private static final String ADS_PREFS = "ads_prefs";
	/**
	 * Keys inside the ADS_PREFS file. Each must stay distinct, and renaming one makes its getter
	 * ignore the value already stored and return the default again.
	 */
	private static final String ADS_BANNER1 = "banner1";
	private static final String ADS_BANNER2 = "banner2";
	private static final String ADS_BANNER3 = "banner3";
	private static final String ADS_BANNER4 = "banner4";
	private static final String ADS_BANNER5 = "banner5";
	private static final String ADS_BANNER6 = "banner6";
	/**
	 * String keys for the three interstitial ids; getInterstitialId1 to getInterstitialId3 fall
	 * back to INTERSTITIAL_ADS_ID.
	 */
	private static final String ADS_INTERSTITIAL1 = "interstitial1";
	private static final String ADS_INTERSTITIAL2 = "interstitial2";
	private static final String ADS_INTERSTITIAL3 = "interstitial3";

	/**
	 * Int keys read by the app-counter getters, which return 0 until a setter writes them.
	 */
	private static final String ADS_INTERSTITIAL1_APP_COUNTER = "interstitial1_app_counter";
	private static final String ADS_INTERSTITIAL2_APP_COUNTER = "interstitial2_app_counter";
	private static final String ADS_INTERSTITIAL3_APP_COUNTER = "interstitial3_app_counter";

	/**
	 * Int keys read by the count getters, which fall back to the matching
	 * DEFAULT_ADS_INTERSTITIAL*_COUNT field.
	 */
	private static final String ADS_INTERSTITIAL1_COUNT = "interstitial1_count";
	private static final String ADS_INTERSTITIAL2_COUNT = "interstitial2_count";
	private static final String ADS_INTERSTITIAL3_COUNT = "interstitial3_count";
	// ads_interstitial

	public static final String INTERSTITIAL_ADS_ID = "ca-app-pub-0000000000000000/1111111111";

	/**
	 * Same string as the platform's connectivity-change broadcast action.
	 */
	public static final String ACTION_CONNECTIVITY_UPDATE = "android.net.conn.CONNECTIVITY_CHANGE";

	/**
	 * These are not final, so assigning a new value changes what the count getters return on later
	 * calls. That holds only while their key is unset; a stored count always wins.
	 */
	public static int DEFAULT_ADS_INTERSTITIAL1_COUNT = 4;
	public static int DEFAULT_ADS_INTERSTITIAL2_COUNT = 4;
	public static int DEFAULT_ADS_INTERSTITIAL3_COUNT = 4;

	/**
	 * Stores position under ADS_INTERSTITIAL1_APP_COUNTER. commit() writes to disk on the calling
	 * thread before returning.
	 */
	public static void setInterstitial1AppCounter(Context cxt, int position) {
		SharedPreferences bAcStore = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = bAcStore.edit();
		prefEditor.putInt(ADS_INTERSTITIAL1_APP_COUNTER, position);
		prefEditor.commit();
	}

	/**
	 * Example: before any setInterstitial1AppCounter call this returns 0; after
	 * setInterstitial1AppCounter(cxt, 3) it returns 3.
	 */
	public static int getInterstitial1AppCounter(Context cxt) {
		SharedPreferences preff = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return preff.getInt(ADS_INTERSTITIAL1_APP_COUNTER, 0);
	}

	public static void setInterstitial2AppCounter(Context cxt, int position) {
		SharedPreferences bAcStore = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = bAcStore.edit();
		prefEditor.putInt(ADS_INTERSTITIAL2_APP_COUNTER, position);
		prefEditor.commit();
	}

	public static int getInterstitial2AppCounter(Context cxt) {
		SharedPreferences preff = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return preff.getInt(ADS_INTERSTITIAL2_APP_COUNTER, 0);
	}

	public static void setInterstitial3AppCounter(Context cxt, int position) {
		SharedPreferences bAcStore = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = bAcStore.edit();
		prefEditor.putInt(ADS_INTERSTITIAL3_APP_COUNTER, position);
		prefEditor.commit();
	}

	public static int getInterstitial3AppCounter(Context cxt) {
		SharedPreferences preff = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return preff.getInt(ADS_INTERSTITIAL3_APP_COUNTER, 0);
	}

	public static void setInterstitial1Count(Context cxt, int position) {
		SharedPreferences bAcStore = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = bAcStore.edit();
		prefEditor.putInt(ADS_INTERSTITIAL1_COUNT, position);
		prefEditor.commit();
	}

	/**
	 * Example: with nothing stored this returns 4, from DEFAULT_ADS_INTERSTITIAL1_COUNT. After
	 * setInterstitial1Count(cxt, 6) it returns 6, whatever the default is.
	 */
	public static int getInterstitial1Count(Context cxt) {
		SharedPreferences preff = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return preff.getInt(ADS_INTERSTITIAL1_COUNT,
				DEFAULT_ADS_INTERSTITIAL1_COUNT);
	}

	public static void setInterstitial2Count(Context cxt, int position) {
		SharedPreferences bAcStore = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = bAcStore.edit();
		prefEditor.putInt(ADS_INTERSTITIAL2_COUNT, position);
		prefEditor.commit();
	}

	public static int getInterstitial2Count(Context cxt) {
		SharedPreferences preff = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return preff.getInt(ADS_INTERSTITIAL2_COUNT,
				DEFAULT_ADS_INTERSTITIAL2_COUNT);
	}

	public static void setInterstitial3Count(Context cxt, int position) {
		SharedPreferences bAcStore = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = bAcStore.edit();
		prefEditor.putInt(ADS_INTERSTITIAL3_COUNT, position);
		prefEditor.commit();
	}

	public static int getInterstitial3Count(Context cxt) {
		SharedPreferences preff = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return preff.getInt(ADS_INTERSTITIAL3_COUNT,
				DEFAULT_ADS_INTERSTITIAL3_COUNT);
	}

	// interstitial id
	// interstitial3

	public static void setInterstitialId3(Context cxt, String position) {
		// The string passed as position is stored as the id. Passing null removes the key, so
		// getInterstitialId3 returns INTERSTITIAL_ADS_ID again.
		SharedPreferences bAcStore = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = bAcStore.edit();
		prefEditor.putString(ADS_INTERSTITIAL3, position);
		prefEditor.commit();
	}

	/**
	 * All three interstitial getters share this fallback, so slots that were never set return
	 * identical ids.
	 */
	public static String getInterstitialId3(Context cxt) {
		SharedPreferences preff = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return preff.getString(ADS_INTERSTITIAL3, INTERSTITIAL_ADS_ID);
	}

	// interstial2id

	public static void setInterstitialId2(Context cxt, String position) {
		SharedPreferences bAcStore = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = bAcStore.edit();
		prefEditor.putString(ADS_INTERSTITIAL2, position);
		prefEditor.commit();
	}

	public static String getInterstitialId2(Context cxt) {
		SharedPreferences preff = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return preff.getString(ADS_INTERSTITIAL2, INTERSTITIAL_ADS_ID);
	}

	// interstitial1 id

	public static void setInterstitialId1(Context cxt, String position) {
		SharedPreferences bAcStore = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = bAcStore.edit();
		prefEditor.putString(ADS_INTERSTITIAL1, position);
		prefEditor.commit();
	}

	public static String getInterstitialId1(Context cxt) {
		SharedPreferences preff = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return preff.getString(ADS_INTERSTITIAL1, INTERSTITIAL_ADS_ID);
	}

	// banner1
	public static void setBannerId1(Context cxt, String position) {
		// Stores position under ADS_BANNER1; null removes the key, and the getter then falls back
		// to ADMOB_ADS_ID.
		SharedPreferences bAcStore = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = bAcStore.edit();
		prefEditor.putString(ADS_BANNER1, position);
		prefEditor.commit();
	}

	/**
	 * Reads the same file the setters write, so a value committed by setBannerId1 through any
	 * Context of the app is returned here.
	 */
	public static String getBannerId1(Context cxt) {
		SharedPreferences preff = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return preff.getString(ADS_BANNER1, ADMOB_ADS_ID);
	}

	// banner2

	public static void setBannerId2(Context cxt, String position) {
		SharedPreferences bAcStore = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = bAcStore.edit();
		prefEditor.putString(ADS_BANNER2, position);
		prefEditor.commit();
	}

	public static String getBannerId2(Context cxt) {
		SharedPreferences preff = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return preff.getString(ADS_BANNER2, ADMOB_ADS_ID);
	}

	// banner3

	public static void setBannerId3(Context cxt, String position) {
		SharedPreferences bAcStore = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = bAcStore.edit();
		prefEditor.putString(ADS_BANNER3, position);
		prefEditor.commit();
	}

	public static String getBannerId3(Context cxt) {
		SharedPreferences preff = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return preff.getString(ADS_BANNER3, ADMOB_ADS_ID);
	}

	// banner4

	public static void setBannerId4(Context cxt, String position) {
		SharedPreferences bAcStore = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = bAcStore.edit();
		prefEditor.putString(ADS_BANNER4, position);
		prefEditor.commit();
	}

	public static String getBannerId4(Context cxt) {
		SharedPreferences preff = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return preff.getString(ADS_BANNER4, ADMOB_ADS_ID);
	}

	// banner5

	public static void setBannerId5(Context cxt, String position) {
		SharedPreferences bAcStore = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = bAcStore.edit();
		prefEditor.putString(ADS_BANNER5, position);
		prefEditor.commit();
	}

	public static String getBannerId5(Context cxt) {
		SharedPreferences preff = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return preff.getString(ADS_BANNER5, ADMOB_ADS_ID);
	}

	// banner6

	public static void setBannerId6(Context cxt, String position) {
		SharedPreferences bAcStore = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = bAcStore.edit();
		prefEditor.putString(ADS_BANNER6, position);
		prefEditor.commit();
	}

	public static String getBannerId6(Context cxt) {
		SharedPreferences preff = cxt.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return preff.getString(ADS_BANNER6, ADMOB_ADS_ID);
	}

	/**
	 * Keeps the given Context only in mContext; no preference is read or written here.
	 */
	public AdsProvider(Context context) {
		this.mContext = context;
	}

	public void cleanUp() {
		// After this call mContext is null; the static getters and setters keep working because
		// they never read it.
		if (mContext != null) {
			mContext = null;
		}
	}
}
