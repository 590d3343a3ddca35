/*
 * Loads a Typeface from the app's assets the first time a path is asked for and keeps it in a
 * static map, so later calls with that path reuse the same object.
 */
package com.brilaria.indianrailwaypnrstatus.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontUtils {

	private static final HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

	public static Typeface getFont(Context context, String fontPath) {
		Typeface font = fonts.get(fontPath);
		if (font == null) {
			font = Typeface.createFromAsset(context.getAssets(), fontPath);
			fonts.put(fontPath, font);
		}
		return font;
	}
}
