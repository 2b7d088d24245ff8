/*
 * Wraps a device-list response: a device count kept as text, an IsWifi marker where 1 means not a
 * Wi-Fi lock, and the list of BleLock entries.
 */
package com.nb.community.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nb.community.lock.BleLock;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetEquipmentList {
    /**
     * 设备数量
     */
    private String Equipment_count;

    /**
     * 是否不是wifi 锁
     * 1不是，其他是
     */
    private Integer IsWifi;

    /**
     * 设备列表
     */
    private List<BleLock> EquipmentList = new ArrayList<>();

    /**
     * The count is a String and is not checked against the list's actual size.
     */
    public String getEquipment_count() {
        return Equipment_count;
    }

    public Integer getIsWifi() {
        return IsWifi;
    }

    /**
     * Starts as an empty ArrayList, so it is non-null until setEquipmentList replaces it.
     */
    public List<BleLock> getEquipmentList() {
        return EquipmentList;
    }

    public void setEquipment_count(String equipment_count) {
        Equipment_count = equipment_count;
    }

    public void setEquipmentList(List<BleLock> equipmentList) {
        EquipmentList = equipmentList;
    }

    public void setIsWifi(Integer isWifi) {
        IsWifi = isWifi;
    }
}
