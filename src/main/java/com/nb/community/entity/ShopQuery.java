/*
 * Jackson-mapped supplier list response: the inherited SimpleResult status fields sit beside a
 * Suppliers array, each element decoded into a Supplier, and a VillageId string. Unknown keys are
 * ignored, and missing ones leave their fields null.
 */
package com.nb.community.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 商家结果
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopQuery extends SimpleResult {

    /**
     * Null when the response has no Suppliers key; an empty JSON array gives an empty list
     * instead.
     */
    @JsonProperty("Suppliers")
    private List<Supplier> suppliers;

    @JsonProperty("VillageId")
    private String villageId;

    public List<Supplier> getSuppliers() {
        return suppliers;
    }

    public ShopQuery setSuppliers(List<Supplier> suppliers) {
        this.suppliers = suppliers;
        return this;
    }

    public String getVillageId() {
        return villageId;
    }

    public ShopQuery setVillageId(String villageId) {
        this.villageId = villageId;
        return this;
    }
}
