/*
 * Transfers one garage lock operation record between the local OpenLockLog store and JSON, with
 * keys such as VillageID, DEVICEADDR, LanYaID and OperationTime. The copying constructor builds it
 * from a stored OpenLockLog, while the no-argument constructor and chained setters allow Jackson
 * or manual construction. The database id is kept for local use but excluded from JSON by
 * @JsonIgnore, and the operation time passes through the project's own date serializer and
 * deserializer.
 */
package com.nb.community.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.nb.community.db.DateDeserialize;
import com.nb.community.db.DateSerializer;
import com.nb.community.db.OpenLockLog;

import java.util.Date;

/**
 * 车库开锁log5
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenGarageLog5DTO {
    /**
     * 数据库记录ID
     */
    @JsonIgnore
    private long id;

    /**
     * 用户ID
     */
    private long uid;

    /**
     * 小区Id
     */
    @JsonProperty("VillageID")
    private String vid;

    /**
     * 蓝牙Id
     */
    @JsonProperty("DEVICEADDR")
    private String bleId;

    /**
     * 蓝牙id分组（内部使用还是返回均使用蓝牙ID）
     */
    @JsonProperty("LanYaID")
    private String lanyaId;

    /**
     * 楼栋ID
     */
    @JsonProperty("Garages")
    private Integer garages;

    /**
     * 操作时间
     */
    @JsonProperty("OperationTime")
    @JsonDeserialize(using = DateDeserialize.class)
    @JsonSerialize(using = DateSerializer.class)
    private Date operationTime;

    /**
     * 备注
     */
    @JsonProperty("DTypeValue")
    private String doorTypeValue;

    /**
     * 是开还是关门
     * 0 关门 1 开门
     */
    @JsonProperty("VehicleNumber")
    private Integer vehicleNumber;

    /**
     * 累积车库
     */
    @JsonProperty("VariableVehicle")
    private Integer variableVehicle;

    /**
     * No-argument constructor Jackson needs to create instances; every field keeps its default, 0
     * for the longs and null otherwise.
     */
    public OpenGarageLog5DTO() {
    }

    /**
     * Copies each persisted column into the matching field; the caller must pass a non-null
     * OpenLockLog, since the first getter call would otherwise throw NullPointerException.
     */
    public OpenGarageLog5DTO(OpenLockLog openLockLog) {
        this.id = openLockLog.getId();
        this.uid = openLockLog.getUid();
        this.bleId = openLockLog.getBluetoothId();
        this.lanyaId = openLockLog.getLanyaId();
        this.garages = openLockLog.getGarages();
        this.operationTime = openLockLog.getOperationTime();
        this.doorTypeValue = openLockLog.getDoorTypeValue();
        this.vehicleNumber = openLockLog.getVehicleNumber();
        // VariableVehicle is filled from the log's parking number through getParkingNum, not from
        // a getter of the same name.
        this.variableVehicle = openLockLog.getParkingNum();
        this.vid = openLockLog.getVillageId();
    }

    public long getId() {
        return id;
    }

    public OpenGarageLog5DTO setId(long id) {
        this.id = id;
        return this;
    }

    public long getUid() {
        return uid;
    }

    public OpenGarageLog5DTO setUid(long uid) {
        this.uid = uid;
        return this;
    }

    public String getBleId() {
        return bleId;
    }

    public OpenGarageLog5DTO setBleId(String bleId) {
        this.bleId = bleId;
        return this;
    }

    public String getLanyaId() {
        return lanyaId;
    }

    public OpenGarageLog5DTO setLanyaId(String lanyaId) {
        this.lanyaId = lanyaId;
        return this;
    }

    public Integer getGarages() {
        return garages;
    }

    public OpenGarageLog5DTO setGarages(Integer garages) {
        this.garages = garages;
        return this;
    }

    /**
     * Returns the stored Date reference as is, so a caller changing it alters this object's time
     * too.
     */
    public Date getOperationTime() {
        return operationTime;
    }

    public OpenGarageLog5DTO setOperationTime(Date operationTime) {
        this.operationTime = operationTime;
        return this;
    }

    public String getDoorTypeValue() {
        return doorTypeValue;
    }

    public OpenGarageLog5DTO setDoorTypeValue(String doorTypeValue) {
        this.doorTypeValue = doorTypeValue;
        return this;
    }

    /**
     * Per the field note, 0 means the door closed and 1 that it opened; other values are passed
     * through unchanged.
     */
    public Integer getVehicleNumber() {
        return vehicleNumber;
    }

    public OpenGarageLog5DTO setVehicleNumber(Integer vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
        return this;
    }

    public Integer getVariableVehicle() {
        return variableVehicle;
    }

    public OpenGarageLog5DTO setVariableVehicle(Integer variableVehicle) {
        this.variableVehicle = variableVehicle;
        return this;
    }

    public String getVid() {
        return vid;
    }

    public OpenGarageLog5DTO setVid(String vid) {
        this.vid = vid;
        return this;
    }
}
