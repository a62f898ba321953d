/*
 * Saves and reads per-month records in the nursednotes table directly through SQLiteDatabase from
 * NursedNotesHelper, without the content provider. A month key maps to a comma-separated list of
 * minutes, which is parsed into an int array on read, e.g. "5,30,45" becomes {5, 30, 45}. Each
 * call opens the writable database and closes it before returning.
 */
package com.landanex.headline.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landanex.headline.bean.NursedInfo;
import com.landanex.headline.db.NursedNotesHelper;

public class NursedNotesDao {
	private NursedNotesHelper helper;

	public NursedNotesDao(Context context) {
		helper = new NursedNotesHelper(context);
	}

	/**
	 * Returns true only when insert gives a row id other than -1; any exception is printed and the
	 * result stays false. No check is made for an existing row with the same month.
	 */
	public boolean insert(String yearAndMonth, String minute) {
		boolean flag = false;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("_year_month", yearAndMonth);
			values.put("_minute", minute);
			long index = db.insert("nursednotes", null, values);
			db.close();
			if (index != -1) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;

	}

	/**
	 * Fills only the minutes and leaves yearAndMonth unset, unlike findByYearMonth; returns null
	 * when no row matches.
	 */
	public NursedInfo findMinutes(String yearAndMonth) {
		NursedInfo sni = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.query("nursednotes", new String[] { "_minute" },
				"_year_month=?", new String[] { yearAndMonth }, null, null,
				null);
		// Cursor and database are closed after the lookup whether or not a row is found.
		if (c.moveToNext()) {
			sni = new NursedInfo();
			String minute = c.getString(c.getColumnIndex("_minute"));
			String[] str = minute.split(",");
			int[] mins = new int[str.length];
			for (int i = 0; i < str.length; i++) {
				mins[i] = Integer.parseInt(str[i]);
			}
			sni.setMinute(mins);
		}
		c.close();
		db.close();
		return sni;
	}

	public NursedInfo findByYearMonth(String yearAndMonth) {
		NursedInfo snuni = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.query("nursednotes", new String[] { "_year_month",
				"_minute" }, "_year_month=?", new String[] { yearAndMonth },
				null, null, null);
		if (c.moveToNext()) {
			snuni = new NursedInfo();
			snuni.setYearAndMonth(c.getString(c.getColumnIndex("_year_month")));
			String minute = c.getString(c.getColumnIndex("_minute"));
			String[] str = minute.split(",");
			int[] mins = new int[str.length];
			for (int i = 0; i < str.length; i++) {
				mins[i] = Integer.parseInt(str[i]);
			}
			snuni.setMinute(mins);
		}
		c.close();
		db.close();
		return snuni;
	}

	/**
	 * minutes is stored as given, so it must be the same comma-separated integers that the finders
	 * parse back with Integer.parseInt.
	 */
	public boolean updateMinutes(String yearAndMonth, String minutes) {
		boolean flag = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_minute", minutes);
		// update returns the number of rows changed, never -1, so 0 means no
		// row matched.
		int index = db.update("nursednotes", values, "_year_month=?",
				new String[]{yearAndMonth});
		db.close();
		if (index > 0) {
			flag = true;
		}
		return flag;
	}

}
