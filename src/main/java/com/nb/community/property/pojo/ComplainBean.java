/*
 * Holds one complaint in the list, parsed by Gson with the field names used as JSON keys, so their
 * capitalization must match the server's. AddDate is parsed with the pattern yyyy-MM-dd HH:mm, and
 * a date string in any other form makes fromJson throw.
 */
package com.nb.community.property.pojo;

import com.google.gson.GsonBuilder;

import java.util.Date;

/**
 * 我的投诉列表中的一条，日期格式与报修相同（yyyy-MM-dd HH:mm）
 */
public class ComplainBean {

    private String ID;
    private String Description;
    private int Status;
    private Date AddDate;
    private String ImageThumbnail1;

    public static ComplainBean fromJson(String s) {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create().fromJson(s, ComplainBean.class);
    }

    public String getID() {
        return ID;
    }

    public String getDescription() {
        return Description;
    }

    public int getStatus() {
        return Status;
    }

    public Date getAddDate() {
        return AddDate;
    }

    public String getImageThumbnail1() {
        return ImageThumbnail1;
    }
}
