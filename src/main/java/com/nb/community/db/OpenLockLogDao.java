/*
 * Maps OpenLockLog entities to rows of the OPEN_LOCK_LOG SQLite table for greenDAO, and collects
 * rows not yet uploaded so they can be sent to the server. Four places follow the same column
 * sequence: the Properties ordinals, the column order in createTable, the 1-based parameter slots
 * in bindValues and the cursor offsets in both readEntity methods. Adding or moving a column means
 * changing all four together. uploadOpenLockLog reads pending rows on the calling thread and sorts
 * them into three request lists by door type, version and the oneCar flag. It then serializes and
 * sends each non-empty list from the main thread.
 */
package com.nb.community.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nb.community.DemoApplication;
import com.nb.community.entity.OpenGarageLog5DTO;
import com.nb.community.entity.OpenGarageLogRequest;
import com.nb.community.entity.OpenLockLogRequest;
import com.nb.community.lock.BleLock;
import com.nb.community.webserver.MyHttpUtil;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import ico.ico.util.Common;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** DAO for table "OPEN_LOCK_LOG". */

public class OpenLockLogDao extends AbstractDao<OpenLockLog, Long> {

    /**
     * createTable and dropTable spell the table name out again in their SQL, so a rename must
     * change those strings too.
     */
    public static final String TABLENAME = "OPEN_LOCK_LOG";

    /**
     * Properties of entity OpenLockLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key column _id. Each ordinal equals the cursor offset that
         * readEntity reads and is one less than the statement slot bound in bindValues. For
         * example, VillageId has ordinal 2, is read at offset+2 and is bound to slot 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property VillageId = new Property(2, String.class, "villageId", false, "VILLAGE_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property BluetoothId = new Property(4, String.class, "bluetoothId", false, "BLUETOOTH_ID");
        public final static Property SimId = new Property(5, String.class, "simId", false, "SIM_ID");
        public final static Property LanyaId = new Property(6, String.class, "lanyaId", false, "LANYA_ID");
        public final static Property Building = new Property(7, Integer.class, "building", false, "BUILDING");
        public final static Property OperationTime = new Property(8, Date.class, "operationTime", false, "OPERATION_TIME");
        public final static Property DoorType = new Property(9, Integer.class, "doorType", false, "DOOR_TYPE");
        public final static Property DoorTypeValue = new Property(10, String.class, "doorTypeValue", false, "DOOR_TYPE_VALUE");
        public final static Property IsEffective = new Property(11, Integer.class, "isEffective", false, "IS_EFFECTIVE");
        public final static Property VehicleNumber = new Property(12, Integer.class, "vehicleNumber", false, "VEHICLE_NUMBER");
        public final static Property VariableVehicle = new Property(13, Integer.class, "variableVehicle", false, "VARIABLE_VEHICLE");
        /**
         * Boolean columns are stored as INTEGER 1 or 0 and read back as true for any non-zero
         * value. A NULL stays null rather than becoming false.
         */
        public final static Property IsUploaded = new Property(14, Boolean.class, "isUploaded", false, "IS_UPLOADED");
        public final static Property BuildingId = new Property(15, String.class, "buildingId", false, "BUILDING_ID");
        /**
         * The property and column are named type, but bindValues and readEntity fill it through
         * getEquipmentType and setEquipmentType on the entity.
         */
        public final static Property Type = new Property(16, Integer.class, "type", false, "TYPE");
        public final static Property Version = new Property(17, Integer.class, "version", false, "VERSION");
        public final static Property Garages = new Property(18, Integer.class, "garages", false, "GARAGES");
        public final static Property OneCar = new Property(19, Boolean.class, "oneCar", false, "ONE_CAR");
        public final static Property ParkingNum = new Property(20, Integer.class, "parkingNum", false, "PARKING_NUM");
        public final static Property Ignore = new Property(21, Boolean.class, "ignore", false, "IGNORE");
    };


    public OpenLockLogDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Both constructors pass the configuration straight to AbstractDao; this one also links the
     * DAO to a DaoSession.
     */
    public OpenLockLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, creating the table and the index both become no-ops when they
        // already exist, so calling this on an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // OPERATION_TIME is NOT NULL UNIQUE, so two logs with the same millisecond timestamp
        // conflict and the second insert fails. UID and VILLAGE_ID also reject NULL.
        db.execSQL("CREATE TABLE " + constraint + "'OPEN_LOCK_LOG' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UID' INTEGER NOT NULL ," + // 1: uid
                "'VILLAGE_ID' TEXT NOT NULL ," + // 2: villageId
                "'TITLE' TEXT," + // 3: title
                "'BLUETOOTH_ID' TEXT," + // 4: bluetoothId
                "'SIM_ID' TEXT," + // 5: simId
                "'LANYA_ID' TEXT," + // 6: lanyaId
                "'BUILDING' INTEGER," + // 7: building
                "'OPERATION_TIME' INTEGER NOT NULL UNIQUE ," + // 8: operationTime
                "'DOOR_TYPE' INTEGER," + // 9: doorType
                "'DOOR_TYPE_VALUE' TEXT," + // 10: doorTypeValue
                "'IS_EFFECTIVE' INTEGER," + // 11: isEffective
                "'VEHICLE_NUMBER' INTEGER," + // 12: vehicleNumber
                "'VARIABLE_VEHICLE' INTEGER," + // 13: variableVehicle
                "'IS_UPLOADED' INTEGER," + // 14: isUploaded
                "'BUILDING_ID' TEXT," + // 15: buildingId
                "'TYPE' INTEGER," + // 16: type
                "'VERSION' INTEGER," + // 17: version
                "'GARAGES' INTEGER," + // 18: garages
                "'ONE_CAR' INTEGER," + // 19: oneCar
                "'PARKING_NUM' INTEGER," + // 20: parkingNum
                "'IGNORE' INTEGER);"); // 21: ignore
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_OPEN_LOCK_LOG_OPERATION_TIME ON OPEN_LOCK_LOG" +
                " (OPERATION_TIME);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OPEN_LOCK_LOG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OpenLockLog entity) {
        // Clearing first makes every slot skipped below for a null field bind as NULL, instead of
        // keeping the value left by the previous entity that used this compiled statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite assigns the next rowid for the INTEGER PRIMARY
        // KEY; updateKeyAfterInsert then copies that rowid back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // uid is a primitive long and is always bound. villageId is bound without a null check, so
        // a stored entity needs a non-null villageId, matching the NOT NULL column.
        stmt.bindLong(2, entity.getUid());
        stmt.bindString(3, entity.getVillageId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String bluetoothId = entity.getBluetoothId();
        if (bluetoothId != null) {
            stmt.bindString(5, bluetoothId);
        }
 
        String simId = entity.getSimId();
        if (simId != null) {
            stmt.bindString(6, simId);
        }
 
        String lanyaId = entity.getLanyaId();
        if (lanyaId != null) {
            stmt.bindString(7, lanyaId);
        }
 
        Integer building = entity.getBuilding();
        if (building != null) {
            stmt.bindLong(8, building);
        }
        // operationTime is stored as epoch milliseconds from Date.getTime, and getTime is called
        // on it directly, so it must be non-null.
        stmt.bindLong(9, entity.getOperationTime().getTime());
 
        Integer doorType = entity.getDoorType();
        if (doorType != null) {
            stmt.bindLong(10, doorType);
        }
 
        String doorTypeValue = entity.getDoorTypeValue();
        if (doorTypeValue != null) {
            stmt.bindString(11, doorTypeValue);
        }
 
        Integer isEffective = entity.getIsEffective();
        if (isEffective != null) {
            stmt.bindLong(12, isEffective);
        }
 
        Integer vehicleNumber = entity.getVehicleNumber();
        if (vehicleNumber != null) {
            stmt.bindLong(13, vehicleNumber);
        }
 
        Integer variableVehicle = entity.getVariableVehicle();
        if (variableVehicle != null) {
            stmt.bindLong(14, variableVehicle);
        }
 
        Boolean isUploaded = entity.getIsUploaded();
        if (isUploaded != null) {
            // true becomes 1 and false becomes 0; readEntity reverses this with a non-zero test on
            // the column.
            stmt.bindLong(15, isUploaded ? 1L: 0L);
        }
 
        String buildingId = entity.getBuildingId();
        if (buildingId != null) {
            stmt.bindString(16, buildingId);
        }
 
        Integer type = entity.getEquipmentType();
        if (type != null) {
            stmt.bindLong(17, type);
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(18, version);
        }
 
        Integer garages = entity.getGarages();
        if (garages != null) {
            stmt.bindLong(19, garages);
        }
 
        Boolean oneCar = entity.getOneCar();
        if (oneCar != null) {
            stmt.bindLong(20, oneCar ? 1L: 0L);
        }
 
        Integer parkingNum = entity.getParkingNum();
        if (parkingNum != null) {
            stmt.bindLong(21, parkingNum);
        }
 
        Boolean ignore = entity.getIgnore();
        if (ignore != null) {
            stmt.bindLong(22, ignore ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The primitive getters cannot return null, so the isNull check is what lets a NULL _id
        // come back as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OpenLockLog readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so a query that places
        // other columns before it still reads the right fields. Nullable columns check isNull
        // first because the primitive getters cannot return null.
        OpenLockLog entity = new OpenLockLog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.getString(offset + 2), // villageId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bluetoothId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // simId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // lanyaId
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // building
            new java.util.Date(cursor.getLong(offset + 8)), // operationTime
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // doorType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // doorTypeValue
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // isEffective
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // vehicleNumber
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // variableVehicle
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // isUploaded
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // buildingId
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // type
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // version
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // garages
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // oneCar
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // parkingNum
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0 // ignore
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OpenLockLog entity, int offset) {
        // Fills an existing instance in place, using the same offsets and null handling as the
        // constructor form; change both together when a column changes.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setVillageId(cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBluetoothId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSimId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLanyaId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBuilding(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        // There is no isNull check here because OPERATION_TIME is NOT NULL, so every stored row
        // has a timestamp.
        entity.setOperationTime(new java.util.Date(cursor.getLong(offset + 8)));
        entity.setDoorType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setDoorTypeValue(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsEffective(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setVehicleNumber(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setVariableVehicle(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setIsUploaded(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setBuildingId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setEquipmentType(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setVersion(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setGarages(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setOneCar(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setParkingNum(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setIgnore(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(OpenLockLog entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity, so later updates and deletes by
        // key find this row; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OpenLockLog entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that OpenLockLog entities are not read-only.
        return true;
    }

    /////功能区
    /**
     * 判断本地有无开门记录，如果有，将所有未上传的开门记录上传到服务器。
     */
    public int uploadOpenLockLog(final Context context, final MyHttpUtil.MyHttpCallback uploadCallback) {
        // With no network connection, nothing is queried or sent and -1 is returned, which callers
        // can tell apart from 0 (no pending rows).
        if(!Common.isNetEnable(context)) {//没网的话直接跳出
            return -1;
        }
        DemoApplication mApp = (DemoApplication)context.getApplicationContext();
        // Reads through the DAO held by DemoApplication. greenDAO turns eq(false) into IS_UPLOADED
        // = 0, so by SQL equality rules rows whose IS_UPLOADED is NULL are not picked up.
        List<OpenLockLog> tmpList = mApp.getOpenLockLogDao().queryBuilder()
                .where(Properties.IsUploaded.eq(false))
                .list();
        // There is one list per server request format, and the if/else chain below puts each log
        // into exactly one of them.
        final List<OpenLockLogRequest> lockLogList = new ArrayList<OpenLockLogRequest>();
        final List<OpenGarageLogRequest> garageLogList = new ArrayList<OpenGarageLogRequest>();
        final List<OpenGarageLog5DTO> garageLog5DTOList = new ArrayList<OpenGarageLog5DTO>();
        for (OpenLockLog log : tmpList) {
            // Routing example: a garage log with version null or 4 goes to garageLogList. Version
            // 5 with oneCar true goes to garageLog5DTOList. Version 5 with oneCar false or null
            // goes to lockLogList, like a normal door log.
            if (log.getDoorType() != null && log.getDoorType() == BleLock.DT_GARAGE) {
                // A missing version is treated as the older format, and the null test comes first
                // so a null version never reaches the unboxing in the less-than comparison.
                if (log.getVersion() == null || log.getVersion() < 5) {
                    OpenGarageLogRequest openGarageLogRequest = new OpenGarageLogRequest(log);
                    garageLogList.add(openGarageLogRequest);
                } else if (Boolean.TRUE.equals(log.getOneCar())) {//一车一户的情况
                    OpenGarageLog5DTO openGarageLog5DTO = new OpenGarageLog5DTO(log);
                    garageLog5DTOList.add(openGarageLog5DTO);
                } else {//5版非一车一户的情况（多车）
                    OpenLockLogRequest openLockLogRequest = new OpenLockLogRequest(log);//车库的
                    if (TextUtils.isEmpty(openLockLogRequest.getBuildingId())) {//当建筑物ID为空的时候，给它复制一个"null"字符串
                        openLockLogRequest.setBuildingId("null");
                    }
                    lockLogList.add(openLockLogRequest);
                }
            } else {//不是车库的情况
                OpenLockLogRequest openLockLogRequest = new OpenLockLogRequest(log);//普通开门记录的
                if (TextUtils.isEmpty(openLockLogRequest.getBuildingId())) {//当建筑物ID为空的时候，给它复制一个"null"字符串
                    openLockLogRequest.setBuildingId("null");
                }
                lockLogList.add(openLockLogRequest);
            }
        }

        // The lists are built on the calling thread, while serialization and the upload calls are
        // posted to the main looper and run later. The count returned below therefore reflects
        // pending rows, not finished uploads.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Each list has its own try block, so if one list fails to serialize the error is
                // logged and the other two are still sent.
                if (lockLogList != null && lockLogList.size() > 0) {
                    try {
                        ObjectMapper objectMapper = new ObjectMapper();
                        // Both the JSON text and the request objects go to MyHttpUtil. The same
                        // uploadCallback is passed to every upload call made here, so one
                        // invocation can hand it to up to three uploads.
                        String result = objectMapper.writeValueAsString(lockLogList);
                        MyHttpUtil.uploadOpenLockLog(context, uploadCallback, result, lockLogList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ico.ico.util.log.e("在准备上传前序列化普通开门记录时异常，Exception：" + e.toString());
                    }
                }
                if (garageLogList != null && garageLogList.size() > 0) {
                    try {
                        ObjectMapper objectMapper = new ObjectMapper();
                        String result = objectMapper.writeValueAsString(garageLogList);
                        MyHttpUtil.uploadOpenGarageLog(context, uploadCallback, result, garageLogList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ico.ico.util.log.e("在准备上传前序列化车库开门记录时异常，Exception：" + e.toString());
                    }
                }
                if (garageLog5DTOList != null && garageLog5DTOList.size() > 0) {
                    try {
                        ObjectMapper objectMapper = new ObjectMapper();
                        String result = objectMapper.writeValueAsString(garageLog5DTOList);
                        MyHttpUtil.uploadOpenGarageLog5(context, uploadCallback, result, garageLog5DTOList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ico.ico.util.log.e("在准备上传前序列化车库开门记录时异常，Exception：" + e.toString());
                    }
                }
            }
        });
        // Counts every pending row found, whichever list it joined and whether or not sending
        // later succeeds.
        return tmpList.size();
    }
}
