/*
 * One activity posted by a shop, with a content type code (0 image, 1 video, 2 text, 3 mixed), a
 * summary and a link back to its Shop. It can come from JSON or from a HashMap through the
 * converting constructor.
 */
package com.nb.community.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopActivity extends SimpleResult {
    /**
     * 0，图片。1，视频。2，文本。3，混合
     */
    @JsonProperty("ContentType")
    private Integer contentType;

    /**
     * 摘要信息
     */
    @JsonProperty("Summary")
    private String summary;

    /**
     * Not set by either constructor, and setShop does not add this activity to the shop's list.
     */
    private Shop shop;

    public ShopActivity() {
    }

    /**
     * ContentType is parsed from its text form, so a value of "1" becomes 1, while a non-integer
     * text throws NumberFormatException.
     */
    public ShopActivity(HashMap<String,Object> shopActivity){
        if (shopActivity.get("ContentType") != null) {
            this.contentType = Integer.valueOf(shopActivity.get("ContentType").toString());
        }
        if (shopActivity.get("Summary") != null) {
            this.summary = shopActivity.get("Summary").toString();
        }
    }

    public Shop getShop() {
        return shop;
    }

    public ShopActivity setShop(Shop shop) {
        this.shop = shop;
        return this;
    }

    public Integer getContentType() {
        return contentType;
    }

    public ShopActivity setContentType(Integer contentType) {
        this.contentType = contentType;
        return this;
    }

    public String getSummary() {
        return summary;
    }

    public ShopActivity setSummary(String summary) {
        this.summary = summary;
        return this;
    }
}
