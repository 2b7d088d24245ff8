/*
 * Shop entry of the hot-news feed, with supplier ID, name, logo URL and its list of ShopActivity
 * items. It can be read as JSON through @JsonProperty keys or built from a loosely typed HashMap
 * whose values are converted field by field.
 */
package com.nb.community.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.List;

/**
 * 热点新闻商店对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Shop extends SimpleResult {
    /**
     * 超市ID
     */
    @JsonProperty("SupplierId")
    private Integer supplierId;

    /**
     * 供应商名称
     */
    @JsonProperty("ShopName")
    private String shopName;

    /**
     * log地址
     */
    @JsonProperty("SuppLogoUrl")
    private String suppLogoUrl;

    /**
     * Not filled by either constructor; it stays null until setShopActivities is called.
     */
    private List<ShopActivity> shopActivities;

    public Shop() {
    }

    /**
     * Each key is read only when present and non-null, so missing keys leave fields null.
     * SupplierId is parsed from its text, so 12 or "12" gives 12 while 12.5 throws
     * NumberFormatException.
     */
    public Shop(HashMap<String,Object> shop){
        if (shop.get("SupplierId") != null) {
            this.supplierId = Integer.valueOf(shop.get("SupplierId").toString());
        }
        if (shop.get("ShopName") != null) {
            this.shopName = shop.get("ShopName").toString();
        }
        if (shop.get("SuppLogoUrl") != null) {
            this.suppLogoUrl = shop.get("SuppLogoUrl").toString();
        }
    }

    public List<ShopActivity> getShopActivities() {
        return shopActivities;
    }

    public Shop setShopActivities(List<ShopActivity> shopActivities) {
        this.shopActivities = shopActivities;
        return this;
    }

    public Integer getSupplierId() {
        return supplierId;
    }

    public Shop setSupplierId(Integer supplierId) {
        this.supplierId = supplierId;
        return this;
    }

    public String getShopName() {
        return shopName;
    }

    public Shop setShopName(String shopName) {
        this.shopName = shopName;
        return this;
    }

    public String getSuppLogoUrl() {
        return suppLogoUrl;
    }

    public Shop setSuppLogoUrl(String suppLogoUrl) {
        this.suppLogoUrl = suppLogoUrl;
        return this;
    }
}
