/*
 * Keeps a single SecUtils for the whole process, created when the class loads and handed out by
 * getSecUtils.
 */
package com.brilaria.indianrailwaypnrstatus;

import android.app.Application;

import com.brilaria.indianrailwaypnrstatus.util.SecUtils;

public class IndianRailwayPnrApplication extends Application {

	private static SecUtils secUtils = new SecUtils();

	public static SecUtils getSecUtils() {
		return secUtils;
	}
}
