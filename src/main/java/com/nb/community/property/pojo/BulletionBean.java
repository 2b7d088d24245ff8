/*
 * Holds one bulletin-list entry parsed from JSON with Gson. @SerializedName maps the JSON keys
 * cdate and pic onto the differently named fields cdateStr and pic1. Keys absent from the JSON
 * leave their fields null, and each fromJson call builds a new Gson.
 */
package com.nb.community.property.pojo;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 公告列表中的一条，与首页公告读取相同的字段（title、cdate、pic），url 为公告页面地址
 */
public class BulletionBean {

    @SerializedName("title")
    private String title;
    @SerializedName("cdate")
    private String cdateStr;
    @SerializedName("pic")
    private String pic1;
    @SerializedName("url")
    private String url;

    public static BulletionBean fromJson(String s) {
        return new Gson().fromJson(s, BulletionBean.class);
    }

    public String getTitle() {
        return title;
    }

    public String getCdateStr() {
        return cdateStr;
    }

    public String getPic1() {
        return pic1;
    }

    public String getUrl() {
        return url;
    }
}
