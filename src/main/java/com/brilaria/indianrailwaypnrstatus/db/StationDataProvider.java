/*
 * Reads stations from a SQLite file shipped in the assets. Each query first calls getDatabaseFile,
 * which copies the asset to the database path only if no file is there. It then opens the file
 * read-only, maps each row to a StationItem, and closes the cursor and database before returning.
 * Any failure makes query return null, and both public lookups pass that null on.
 */
package com.brilaria.indianrailwaypnrstatus.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilaria.indianrailwaypnrstatus.model.StationItem;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The stations of assets/stnlist.db (table station: code, name, state, lat, lng), copied to the
 * app's database folder on first use and read from there.
 */
public class StationDataProvider {

	/**
	 * The column order sets the cursor indexes 0 to 4 that query reads.
	 */
	private static final String QUERY = "SELECT code, name, state, lat, lng FROM station";

	/**
	 * Every station as "Name(CODE)", the form AppUtils.getStationNameCode splits; null when the
	 * database can't be read.
	 */
	public static String[] getStationListArray(Context context) {
		ArrayList<StationItem> list = getStationList(context);
		if (list == null) {
			return null;
		}
		// One entry per row, in the name order of getStationList.
		String[] stations = new String[list.size()];
		for (int i = 0; i < stations.length; i++) {
			stations[i] = list.get(i).getName() + AppConstants.OPENING_BRACKET + list.get(i).getCode()
					+ AppConstants.CLOSING_BRACKET;
		}
		return stations;
	}

	public static ArrayList<StationItem> getStationList(Context context) {
		return query(context, QUERY + " ORDER BY name", null);
	}

	public static StationItem getStationItem(Context context, String code) {
		// The code is bound as a query argument rather than joined into the SQL. The first match
		// is returned; no match or a failed query gives null.
		ArrayList<StationItem> list = query(context, QUERY + " WHERE code = ?", new String[] { code });
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	private static ArrayList<StationItem> query(Context context, String sql, String[] args) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// Opened read-only and without localized collators, since only plain selects run here.
			db = SQLiteDatabase.openDatabase(getDatabaseFile(context).getPath(), null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			cursor = db.rawQuery(sql, args);
			ArrayList<StationItem> list = new ArrayList<StationItem>();
			while (cursor.moveToNext()) {
				StationItem item = new StationItem();
				item.setCode(cursor.getString(0));
				item.setName(cursor.getString(1));
				item.setState(cursor.getString(2));
				item.setLat(cursor.getString(3));
				item.setLng(cursor.getString(4));
				list.add(item);
			}
			return list;
		} catch (Exception e) {
			return null;
		} finally {
			// Runs after the return and after failures alike, so neither cursor nor database stays
			// open.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Static synchronized, so two threads cannot copy the asset into the same file at once.
	 */
	private static synchronized File getDatabaseFile(Context context) throws Exception {
		File file = context.getDatabasePath(AppConstants.DATABASE_NAME);
		// A file already at the path is used as it is; the asset is copied only when none exists.
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			InputStream in = context.getAssets().open(AppConstants.DATABASE_NAME);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			// Copies in 8 KB chunks until read stops returning a positive count at end of stream.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
		}
		return file;
	}
}
