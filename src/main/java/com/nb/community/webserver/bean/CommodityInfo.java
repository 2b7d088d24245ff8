package com.nb.community.webserver.bean;

import java.util.List;

/**
 * 商品
 */
public class CommodityInfo {
    private String description;
    private String id;
    private String marketprice;
    private String pic;
    private String points;
    private String saleprice;
    private String sku;
    private String title;
    private String isCategory;
    private String telPhone;
    private String exp;
    private String age;
    private String isHome;
    private String goodService;
    private String jiGuan;
    private String degrees;
    private List<String> bigPic;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMarketprice(String marketprice) {
        this.marketprice = marketprice;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIsCategory(String isCategory) {
        this.isCategory = isCategory;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setIsHome(String isHome) {
        this.isHome = isHome;
    }

    public void setGoodService(String goodService) {
        this.goodService = goodService;
    }

    public void setJiGuan(String jiGuan) {
        this.jiGuan = jiGuan;
    }

    public void setDegrees(String degrees) {
        this.degrees = degrees;
    }

    public void setBigPic(List<String> bigPic) {
        this.bigPic = bigPic;
    }

}
