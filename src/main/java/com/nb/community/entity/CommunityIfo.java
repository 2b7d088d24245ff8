/*
 * Holds one user's certification record for a community, with every attribute, including the
 * delete, owner and leader flags, kept as a String rather than a typed value. Each setter stores
 * its argument unchanged and returns the same instance, so values can be set in one chained
 * expression. No field is validated or defaulted, so any attribute not set stays null.
 */
package com.nb.community.entity;

/**
 * 用户认证的信息
 */
public class CommunityIfo {
    /*
      是否删除
     */
    private String IsDelete;
    /**
     * 小区信息
     */
    private String SheQu;
    /**
     * 城市
     */
    private String City;
    /**
     * 是否是拥有者
     */
    private String IsOwner;
    /**
     * 是否领导
     */
    private String IsMaster;
    /**
     * 业调Id
     */
    private String BusinessId;
    /**
     * ID
     */
    private String ID;

    public String getIsDelete() {
        return IsDelete;
    }

    /**
     * Stores the flag text exactly as given; no check limits it to a particular set of values.
     */
    public CommunityIfo setIsDelete(String isDelete) {
        IsDelete = isDelete;
        return this;
    }

    public String getSheQu() {
        return SheQu;
    }

    public CommunityIfo setSheQu(String sheQu) {
        SheQu = sheQu;
        return this;
    }

    public String getCity() {
        return City;
    }

    public CommunityIfo setCity(String city) {
        City = city;
        return this;
    }

    public String getIsOwner() {
        return IsOwner;
    }

    public CommunityIfo setIsOwner(String isOwner) {
        IsOwner = isOwner;
        return this;
    }

    public String getIsMaster() {
        return IsMaster;
    }

    public CommunityIfo setIsMaster(String isMaster) {
        IsMaster = isMaster;
        return this;
    }

    public String getBusinessId() {
        return BusinessId;
    }

    public CommunityIfo setBusinessId(String businessId) {
        BusinessId = businessId;
        return this;
    }

    public String getID() {
        return ID;
    }

    public CommunityIfo setID(String ID) {
        this.ID = ID;
        return this;
    }
}
