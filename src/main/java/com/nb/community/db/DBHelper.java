/*
 * Creates the cart table on the first open of community.db, at version 1, with one row per cart
 * line.
 */
package com.nb.community.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The shopping-cart database: table s_orders (names in DatabaseDefine), used through OrderDao.
 */
public class DBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "community.db";
	public static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// order_id is an autoincrement key, so inserts leave it out; the count is stored as an
		// integer and both prices as REAL.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + DatabaseDefine.order_table + " ("
				+ DatabaseDefine.order_id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ DatabaseDefine.commodity_id + " TEXT, "
				+ DatabaseDefine.commodity_name + " TEXT, "
				+ DatabaseDefine.commodity_count + " INTEGER, "
				+ DatabaseDefine.pictures + " TEXT, "
				+ DatabaseDefine.agencyaccountid + " TEXT, "
				+ DatabaseDefine.city_id + " TEXT, "
				+ DatabaseDefine.marketprice + " REAL, "
				+ DatabaseDefine.price + " REAL, "
				+ DatabaseDefine.store_id + " TEXT, "
				+ DatabaseDefine.store_name + " TEXT, "
				+ DatabaseDefine.description + " TEXT)");
	}

	/**
	 * With no steps here, raising DB_VERSION leaves the existing table and its rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
