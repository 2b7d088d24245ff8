/*
 * Jackson-mapped shop detail response. It inherits the result, messageValue and messageId status
 * fields from SimpleResult and adds the shop's contact, description and category data under
 * capitalised JSON keys. Unknown keys are ignored, so extra fields in a response never break
 * decoding, and any key that is absent leaves its field null. Setters return this, so values can
 * be chained when an instance is built by hand.
 */
package com.nb.community.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 商店详情
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopDetail extends SimpleResult {

    @JsonProperty("TelPhone")
    private String telPhone;
    /**
     * Each element is the nested ShopDetail.CategoryQuery below, not Supplier.CategoryQuery,
     * although both read the same Description and ContentType keys; the list stays null when the
     * response has no CategoryQuery key.
     */
    @JsonProperty("CategoryQuery")
    private List<CategoryQuery> categoryQueries;

    @JsonProperty("SupplierId")
    private Integer supplierId;

    @JsonProperty("Introduction")
    private String introduction;

    @JsonProperty("Address")
    private String address;

    @JsonProperty("ShopName")
    private String shopName;

    @JsonProperty("SuppLogoUrl")
    private String suppLogoUrl;
    
    /**
     * Unlike the fields above, url carries no JsonProperty name, so it is not tied to any
     * capitalised response key.
     */
    private String url;

    public String getTelPhone() {
        return telPhone;
    }

    /**
     * Fluent setters return this, e.g. new ShopDetail().setShopName(n).setAddress(a) yields one
     * object with both values set.
     */
    public ShopDetail setTelPhone(String telPhone) {
        this.telPhone = telPhone;
        return this;
    }
    public List<CategoryQuery> getCategoryQueries() {
        return categoryQueries;
    }

    public ShopDetail setCategoryQueries(List<CategoryQuery> categoryQueries) {
        this.categoryQueries = categoryQueries;
        return this;
    }
    public Integer getSupplierId() {
        return supplierId;
    }

    public ShopDetail setSupplierId(Integer supplierId) {
        this.supplierId = supplierId;
        return this;
    }

    public String getIntroduction() {
        return introduction;
    }

    public ShopDetail setIntroduction(String introduction) {
        this.introduction = introduction;
        return this;
    }
    public String getAddress() {
        return address;
    }

    public ShopDetail setAddress(String address) {
        this.address = address;
        return this;
    }
    public String getShopName() {
        return shopName;
    }

    public ShopDetail setShopName(String shopName) {
        this.shopName = shopName;
        return this;
    }

    public String getSuppLogoUrl() {
        return suppLogoUrl;
    }

    public ShopDetail setSuppLogoUrl(String suppLogoUrl) {
        this.suppLogoUrl = suppLogoUrl;
        return this;
    }
    public String getUrl() {
		return url;
	}

	public ShopDetail setUrl(String url) {
		this.url = url;
		return this;
	}

	/**
	 * The text includes the category list, supplier id, introduction, address, shop name and logo
	 * URL; telPhone, url and the inherited status fields are not part of it.
	 */
	@Override
    public String toString() {
        return "ShopDetail{" +
                "categoryQueries=" + categoryQueries +
                ", supplierId=" + supplierId +
                ", introduction='" + introduction + '\'' +
                ", address='" + address + '\'' +
                ", shopName='" + shopName + '\'' +
                ", suppLogoUrl='" + suppLogoUrl + '\'' +
                '}';
    }

	/**
	 * Static, so Jackson can build it without an enclosing ShopDetail; unknown keys inside each
	 * category entry are ignored as well.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class CategoryQuery {
		/**
		 * Read from the Description key and stored under the name dscription, which the getter and
		 * setter also use.
		 */
		@JsonProperty("Description")
		private String dscription;

		@JsonProperty("ContentType")
		private Integer contentType ;

		public Integer getContentType() {
			return contentType;
		}

		public CategoryQuery setContentType(Integer contentType) {
			this.contentType = contentType;
			return this;
		}
		public String getDscription() {
			return dscription;
		}

		public CategoryQuery setDscription(String dscription) {
			this.dscription = dscription;
			return this;
		}

	}
}
