/*
 * Describes a community as shown to a user: its name, village ID, whether it has a lift or a
 * garage, the user's leader flag, and a list of per-unit certification entries held in the nested
 * CommunityDetail type. The outer object keeps the list reference passed to setCertificationlist,
 * and each CommunityDetail describes one building, unit and room with its door type and audit
 * result. All setters on both types return their own instance for chaining.
 */
package com.nb.community.entity;

import java.util.List;

/**
 * Fields start null and no constructor supplies defaults, so every value must be set explicitly.
 */
public class CommunityInfo {

    /**
     * 是否为领导
     */
    private String IsMaster;
    /**
     * 小区名称
     */
    private String Name;
    /**
     * 认证信息
     */
    private List<CommunityDetail> Certificationlist;
    /**
     * 是否包含垂梯
     */
    private Boolean HasLift;
    /**
     * 是否包含车库
     */
    private Boolean HasGarage;
    /**
     * Village identifier with no default; it is null until setVillageId is called.
     */
    private String VillageId;

    public String getIsMaster() {
        return IsMaster;
    }

    public CommunityInfo setIsMaster(String isMaster) {
        IsMaster = isMaster;
        return this;
    }

    public String getName() {
        return Name;
    }

    public CommunityInfo setName(String name) {
        Name = name;
        return this;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list are seen by this
     * object; it is null if never set.
     */
    public List<CommunityDetail> getCertificationlist() {
        return Certificationlist;
    }

    public CommunityInfo setCertificationlist(List<CommunityDetail> certificationlist) {
        Certificationlist = certificationlist;
        return this;
    }

    /**
     * Uses the Boolean wrapper, so the value may be null, meaning unset, besides true and false;
     * unboxing a null result into a boolean throws NullPointerException.
     */
    public Boolean getHasLift() {
        return HasLift;
    }

    public CommunityInfo setHasLift(Boolean hasLift) {
        HasLift = hasLift;
        return this;
    }

    public Boolean getHasGarage() {
        return HasGarage;
    }

    public CommunityInfo setHasGarage(Boolean hasGarage) {
        HasGarage = hasGarage;
        return this;
    }

    public String getVillageId() {
        return VillageId;
    }

    public CommunityInfo setVillageId(String villageId) {
        VillageId = villageId;
        return this;
    }

    /**
     * Static nested type, so instances can be created without an enclosing CommunityInfo; each one
     * is an entry placed in the certification list.
     */
    public static class CommunityDetail {
        /*
          住户类型
         */
        private Integer doorType;
        /**
         * 楼栋
         */
        private String building;
        /**
         * 单元
         */
        private String unit;
        /**
         * 房间号
         */
        private String room;
        /**
         * 户型
         */
        private String unittype;
        /**
         * 备注
         */
        private String remark;
        /**
         * 审核结果
         */
        private String auditresult;

        public Integer getDoorType() {
            return doorType;
        }

        public CommunityDetail setDoorType(Integer doorType) {
            this.doorType = doorType;
            return this;
        }

        public String getBuilding() {
            return building;
        }

        public CommunityDetail setBuilding(String building) {
            this.building = building;
            return this;
        }

        public String getUnit() {
            return unit;
        }

        public CommunityDetail setUnit(String unit) {
            this.unit = unit;
            return this;
        }

        public String getRoom() {
            return room;
        }

        public CommunityDetail setRoom(String room) {
            this.room = room;
            return this;
        }

        public String getUnittype() {
            return unittype;
        }

        public CommunityDetail setUnittype(String unittype) {
            this.unittype = unittype;
            return this;
        }

        public String getRemark() {
            return remark;
        }

        public CommunityDetail setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        public String getAuditresult() {
            return auditresult;
        }

        public CommunityDetail setAuditresult(String auditresult) {
            this.auditresult = auditresult;
            return this;
        }
    }
}
