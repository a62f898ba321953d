/*
 * Opens its own database file at version 1, with one table whose rows hold year-month, day and
 * minute text.
 */
package com.landanex.headline.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NursedNotesHelper extends SQLiteOpenHelper {

    public NursedNotesHelper(Context context) {
        super(context, "nursed.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("create table nursednotes(_id integer primary key autoincrement,_year_month text,_day text,_minute text);");

    }

    /**
     * Empty, so raising the version would leave the existing schema and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
