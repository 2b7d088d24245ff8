/*
 * Request body used when the local garage lock log is uploaded, carrying user, village, LanYaID
 * and the two vehicle counters. It is either built from an OpenLockLog through the copying
 * constructor or filled through chained setters after the no-argument constructor. The local id
 * stays out of JSON because of @JsonIgnore.
 */
package com.nb.community.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nb.community.db.OpenLockLog;

/**
 * 创建车库开锁 log本地数据库时使用
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenGarageLogRequest {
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
    private String vid;

    /**
     * 蓝牙id分组（内部使用还是返回均使用蓝牙ID）
     */
    @JsonProperty("LanYaID")
    private String lanyaId;

    /**
     * 累积车库
     */
    @JsonProperty("VehicleNumber")
    private Integer vehicleNumber;

    /**
     * 累积车库是否开启
     */
    @JsonProperty("VariableVehicle")
    private Integer variableVehicle;

    /**
     * Empty constructor lets Jackson instantiate the object; the numeric id and uid start at 0.
     */
    public OpenGarageLogRequest() {
    }

    /**
     * 在上传初始化车库数据时，用此方法
     */
    public OpenGarageLogRequest(OpenLockLog openLockLog) {
        // This copy leaves out the device address, garages, time and door type, and takes
        // VariableVehicle from getVariableVehicle.
        this.id = openLockLog.getId();
        this.uid = openLockLog.getUid();
        this.vid = openLockLog.getVillageId();
        this.lanyaId = openLockLog.getLanyaId();
        this.vehicleNumber = openLockLog.getVehicleNumber();
        this.variableVehicle = openLockLog.getVariableVehicle();
    }

    /**
     * Local database key, kept only for bookkeeping and excluded from JSON.
     */
    public long getId() {
        return id;
    }

    public OpenGarageLogRequest setId(long id) {
        this.id = id;
        return this;
    }

    public long getUid() {
        return uid;
    }

    public OpenGarageLogRequest setUid(long uid) {
        this.uid = uid;
        return this;
    }


    public String getLanyaId() {
        return lanyaId;
    }

    public OpenGarageLogRequest setLanyaId(String lanyaId) {
        this.lanyaId = lanyaId;
        return this;
    }

    public Integer getVehicleNumber() {
        return vehicleNumber;
    }

    public OpenGarageLogRequest setVehicleNumber(Integer vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
        return this;
    }

    public Integer getVariableVehicle() {
        return variableVehicle;
    }

    public OpenGarageLogRequest setVariableVehicle(Integer variableVehicle) {
        this.variableVehicle = variableVehicle;
        return this;
    }


    public String getVid() {
        return vid;
    }

    public OpenGarageLogRequest setVid(String vid) {
        this.vid = vid;
        return this;
    }
}
