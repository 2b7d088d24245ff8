/*
 * Represents one community a user belongs to, mapping the service's capitalised keys such as
 * BusinessId, SheQu and IsOwner onto camel-case fields through @JsonProperty. The owner, leader
 * and delete flags are primitive booleans, so an absent key leaves them false rather than null.
 * Setters return this for chaining.
 */
package com.nb.community.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Extra keys in the incoming JSON are ignored, so fields the service adds do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyCommunity {
    /**
     * 业调ID
     */
    @JsonProperty("BusinessId")
    private String businessId;

    /**
     * 小区ID
     */
    @JsonProperty("ID")
    private String id;

    /**
     * 城市
     */
    @JsonProperty("City")
    private String city;

    /**
     * 是否是业主
     */
    @JsonProperty("IsOwner")
    private boolean isOwner;

    /**
     * 小区名称
     */
    @JsonProperty("SheQu")
    private String sheQu;

    /**
     * 是否是领导
     */
    @JsonProperty("IsMaster")
    private boolean isMaster;

    /**
     * 是否删除
     */
    @JsonProperty("IsDelete")
    private boolean isDelete;

    public boolean isDelete() {
        return isDelete;
    }

    public MyCommunity setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
        return this;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public MyCommunity setIsMaster(boolean isMaster) {
        this.isMaster = isMaster;
        return this;
    }

    public String getSheQu() {
        return sheQu;
    }

    public MyCommunity setSheQu(String sheQu) {
        this.sheQu = sheQu;
        return this;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public MyCommunity setIsOwner(boolean isOwner) {
        this.isOwner = isOwner;
        return this;
    }

    public String getCity() {
        return city;
    }

    public MyCommunity setCity(String city) {
        this.city = city;
        return this;
    }

    /**
     * Returns the community ID, which arrives under the JSON key ID.
     */
    public String getId() {
        return id;
    }

    public MyCommunity setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * Returns the value mapped from the BusinessId key; it stays null when that key is missing.
     */
    public String getBusinessId() {
        return businessId;
    }

    public MyCommunity setBusinessId(String businessId) {
        this.businessId = businessId;
        return this;
    }
}
