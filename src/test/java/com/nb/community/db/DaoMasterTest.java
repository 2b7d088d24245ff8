package com.nb.community.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nb.community.DemoApplication;
import com.nb.community.entity.OpenGarageLog5DTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

/** The lock-log store the open-log jobs rest on: schema, opening a version 4 store, the upload date format. */
@RunWith(RobolectricTestRunner.class)
public class DaoMasterTest {

    @Test
    public void version4DatabaseIsMigratedAndKeepsItsRows() {
        DemoApplication app = DemoApplication.getInstance();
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
        v4.close();

        List<OpenLockLog> rows = app.getOpenLockLogDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("V1", rows.get(0).getVillageId());
        assertEquals(Integer.valueOf(2), rows.get(0).getDoorType());
    }

    @Test
    public void uploadDateFormatIsReadBack() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        OpenGarageLog5DTO dto = new OpenGarageLog5DTO();
        Date time = new Date(1700000000123L);
        dto.setOperationTime(time);
        String json = mapper.writeValueAsString(dto);
        assertTrue(json, json.matches(".*\"OperationTime\":\"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.123\".*"));
        assertEquals(time, mapper.readValue(json, OpenGarageLog5DTO.class).getOperationTime());
    }
}
