/*
 * Response object for a garage check, mapping the LanYaID, VehicleNumber and VariableVehicle JSON
 * keys onto Java fields through @JsonProperty while inheriting SimpleResult's members.
 */
package com.nb.community.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown properties in the response are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GarageJudgeResult extends SimpleResult {

    /**
     * 蓝牙锁编号
     */
    @JsonProperty("LanYaID")
    private String lanyaId;
    /**
     * 是否用车累积
     */
    @JsonProperty("VehicleNumber")
    private Integer vehicleNumber;
    /**
     * 是否开启车辆累积
     */
    @JsonProperty("VariableVehicle")
    private Integer variableVehicle;

    public String getLanyaId() {
        return lanyaId;
    }

    public GarageJudgeResult setLanyaId(String lanyaId) {
        this.lanyaId = lanyaId;
        return this;
    }

    /**
     * Integer wrappers let a missing VehicleNumber or VariableVehicle stay null instead of
     * becoming zero.
     */
    public Integer getVehicleNumber() {
        return vehicleNumber;
    }

    public GarageJudgeResult setVehicleNumber(Integer vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
        return this;
    }

    public Integer getVariableVehicle() {
        return variableVehicle;
    }

    public GarageJudgeResult setVariableVehicle(Integer variableVehicle) {
        this.variableVehicle = variableVehicle;
        return this;
    }
}
