/*
 * Holds a community's property contact details, parsed with Gson by exact field names, and is
 * Serializable so it can be put in an Intent or Bundle.
 */
package com.nb.community.property.pojo;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 小区物业信息：物业电话和物业公司名
 */
public class PropertyInfo implements Serializable {

    private String PBPhone;
    private String PCName;

    public static PropertyInfo fromJson(String s) {
        return new Gson().fromJson(s, PropertyInfo.class);
    }

    public String getPBPhone() {
        return PBPhone;
    }

    public String getPCName() {
        return PCName;
    }
}
