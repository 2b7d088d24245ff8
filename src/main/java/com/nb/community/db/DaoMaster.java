/*
 * Wires the lock-log DAO into greenDAO. The constructor registers OpenLockLogDao, and the helpers
 * create or drop its table. Each newSession hands the shared config map to a DaoSession over the
 * same database.
 */
package com.nb.community.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * greenDAO master of the lock-log database (schema version 5: OPEN_LOCK_LOG with VERSION,
 * GARAGES, ONE_CAR, PARKING_NUM and IGNORE).
 */
public class DaoMaster extends AbstractDaoMaster {
	public static final int SCHEMA_VERSION = 5;

	/** Creates the tables of every DAO of the schema. */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		OpenLockLogDao.createTable(db, ifNotExists);
	}

	/** Drops the tables of every DAO of the schema. */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		OpenLockLogDao.dropTable(db, ifExists);
	}

	/** Opens the database at SCHEMA_VERSION and creates the tables on a fresh one; upgrades are the subclass's. */
	public static abstract class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			// Uses a plain CREATE without IF NOT EXISTS, since onCreate runs only for a newly
			// created database file.
			createAllTables(db, false);
		}
	}

	/** Development helper: an upgrade drops all tables and creates them again (the rows are lost). */
	public static class DevOpenHelper extends OpenHelper {

		public DevOpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion
					+ " by dropping all tables");
			// Passing ifExists as true keeps the drop from failing when a table is missing;
			// onCreate then builds the current schema.
			dropAllTables(db, true);
			onCreate(db);
		}
	}

	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		// Registering fills daoConfigMap, which every session built below receives.
		registerDaoClass(OpenLockLogDao.class);
	}

	@Override
	public DaoSession newSession() {
		// Session scope: within one session, loading the same key returns the same entity object.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}
}
