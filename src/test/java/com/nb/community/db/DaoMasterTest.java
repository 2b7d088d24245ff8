/*
 * Creates a version 4 openLock.db by hand, with the OPEN_LOCK_LOG table and one row, and closes
 * it; it then opens the log store through DemoApplication's OpenLockLogDao and checks that the row
 * came through. The hand-made helper's onUpgrade is empty because it only has to produce the old
 * schema.
 */
package com.nb.community.db;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nb.community.DemoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The lock-log store the open-log jobs rest on: a version 4 store, opened by DemoApplication, keeps its rows. */
@RunWith(RobolectricTestRunner.class)
public class DaoMasterTest {

    @Test
    public void version4DatabaseIsMigratedAndKeepsItsRows() {
        DemoApplication app = DemoApplication.getInstance();
        // In a fresh test application the file does not exist yet, so this helper's onCreate runs
        // and the file is stamped as version 4.
        SQLiteDatabase v4 = new SQLiteOpenHelper(app, "openLock.db", null, 4) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE 'OPEN_LOCK_LOG' ('_id' INTEGER PRIMARY KEY ,'UID' INTEGER NOT NULL ,"
                        + "'VILLAGE_ID' TEXT NOT NULL ,'TITLE' TEXT,'BLUETOOTH_ID' TEXT,'SIM_ID' TEXT,'LANYA_ID' TEXT,"
                        + "'BUILDING' INTEGER,'OPERATION_TIME' INTEGER NOT NULL UNIQUE ,'DOOR_TYPE' INTEGER,"
                        + "'DOOR_TYPE_VALUE' TEXT,'IS_EFFECTIVE' INTEGER,'VEHICLE_NUMBER' INTEGER,"
                        + "'VARIABLE_VEHICLE' INTEGER,'IS_UPLOADED' INTEGER,'BUILDING_ID' TEXT,'TYPE' INTEGER);");
                db.execSQL("INSERT INTO OPEN_LOCK_LOG (UID, VILLAGE_ID, OPERATION_TIME, DOOR_TYPE, IS_UPLOADED)"
                        + " VALUES (7, 'V1', 1700000000000, 2, 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        // Closing releases the file so that the application's own helper can open it.
        v4.close();

        // The row is read back through the app's DAO, and VILLAGE_ID and DOOR_TYPE must still read
        // V1 and 2.
        List<OpenLockLog> rows = app.getOpenLockLogDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("V1", rows.get(0).getVillageId());
        assertEquals(Integer.valueOf(2), rows.get(0).getDoorType());
    }
}
