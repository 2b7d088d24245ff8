/*
 * One supplier entry inside ShopQuery's Suppliers array, mapped from capitalised JSON keys with
 * unknown keys ignored. It carries part of ShopDetail's fields plus BusinessArea and a TopLevel
 * flag, and it keeps its own nested CategoryQuery type, so the category lists of the two classes
 * cannot be assigned to one another even though they read identical keys.
 */
package com.nb.community.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 商家
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Supplier {
    @JsonProperty("BusinessArea")
    private String businessArea;

    @JsonProperty("ShopName")
    private String shopName;

    @JsonProperty("SupplierId")
    private Integer supplierId;

    /**
     * Null when the entry has no CategoryQuery key; the elements are Supplier.CategoryQuery.
     */
    @JsonProperty("CategoryQuery")
    private List<CategoryQuery> categoryQueries;

    @JsonProperty("SuppLogoUrl")
    private String suppLogoUrl;


    /**
     * A primitive boolean, so an entry without TopLevel reads as false rather than null.
     */
    @JsonProperty("TopLevel")
    private boolean topLevel;

    public String getSuppLogoUrl() {
        return suppLogoUrl;
    }

    public Supplier setSuppLogoUrl(String suppLogoUrl) {
        this.suppLogoUrl = suppLogoUrl;
        return this;
    }
    public List<CategoryQuery> getCategoryQueries() {
        return categoryQueries;
    }

    public Supplier setCategoryQueries(List<CategoryQuery> categoryQueries) {
        this.categoryQueries = categoryQueries;
        return this;
    }
    public Integer getSupplierId() {
        return supplierId;
    }

    public Supplier setSupplierId(Integer supplierId) {
        this.supplierId = supplierId;
        return this;
    }
    public String getBusinessArea() {
        return businessArea;
    }

    public Supplier setBusinessArea(String businessArea) {
        this.businessArea = businessArea;
        return this;
    }

    public String getShopName() {
        return shopName;
    }

    public Supplier setShopName(String shopName) {
        this.shopName = shopName;
        return this;
    }

    public boolean isTopLevel() {
        return topLevel;
    }

    public Supplier setTopLevel(boolean topLevel) {
        this.topLevel = topLevel;
        return this;
    }
	/**
	 * Same shape as ShopDetail.CategoryQuery: Description goes into dscription and ContentType
	 * into a nullable Integer, so a missing ContentType stays null instead of becoming 0.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class CategoryQuery {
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
