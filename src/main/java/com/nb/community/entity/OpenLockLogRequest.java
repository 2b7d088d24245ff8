/*
 * Request body for reporting one lock operation taken from a stored OpenLockLog: user, village,
 * optional building, time, an effectiveness flag and the equipment type. The copying constructor
 * fills every field from the log, and the local id is excluded from JSON by @JsonIgnore.
 */
package com.nb.community.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.nb.community.db.DateSerializer;
import com.nb.community.db.OpenLockLog;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenLockLogRequest {
    @JsonIgnore
    private long id;

    @JsonProperty("uid")
    private Long uid;

    @JsonProperty("VillageID")
    private String villageId;

    /**
     * Omitted from serialized output when null, so a log without a building sends no BuildingID
     * key at all.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("BuildingID")
    private String buildingId;

    /**
     * Only serialization is customised; no deserializer is set, so reading OperationTime uses
     * Jackson's default Date handling.
     */
    @JsonProperty("OperationTime")
    @JsonSerialize(using = DateSerializer.class)
    private Date operationTime;

    @JsonProperty("IsEffective")
    private Integer isEffective;

    /**
     * Primitive int, so it defaults to 0 when never set.
     */
    @JsonProperty("EquipmentType")
    private int EquipmentType;

    public OpenLockLogRequest() {
    }

    /**
     * Copies all six serialized fields plus the local id from the given log, which must not be
     * null.
     */
    public OpenLockLogRequest(OpenLockLog openLockLog) {
        this.id = openLockLog.getId();
        this.uid = openLockLog.getUid();
        this.villageId = openLockLog.getVillageId();
        this.buildingId = openLockLog.getBuildingId();
        this.operationTime = openLockLog.getOperationTime();
        this.isEffective = openLockLog.getIsEffective();
        this.EquipmentType = openLockLog.getEquipmentType();
    }

    public long getId() {
        return id;
    }

    public OpenLockLogRequest setId(long id) {
        this.id = id;
        return this;
    }

    public Long getUid() {
        return uid;
    }

    public OpenLockLogRequest setUid(Long uid) {
        this.uid = uid;
        return this;
    }

    public String getVillageId() {
        return villageId;
    }

    public OpenLockLogRequest setVillageId(String villageId) {
        this.villageId = villageId;
        return this;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public OpenLockLogRequest setBuildingId(String buildingId) {
        this.buildingId = buildingId;
        return this;
    }

    public Date getOperationTime() {
        return operationTime;
    }

    public OpenLockLogRequest setOperationTime(Date operationTime) {
        this.operationTime = operationTime;
        return this;
    }

    public Integer getIsEffective() {
        return isEffective;
    }

    public OpenLockLogRequest setIsEffective(Integer isEffective) {
        this.isEffective = isEffective;
        return this;
    }

    /**
     * Accessors for EquipmentType are named getType and setType, which differ from the field name.
     */
    public int getType() {
        return EquipmentType;
    }

    public OpenLockLogRequest setType(int EquipmentType) {
        this.EquipmentType = EquipmentType;
        return this;
    }
}
