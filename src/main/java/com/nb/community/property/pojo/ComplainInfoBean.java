/*
 * Holds the full detail of one complaint, parsed with Gson and matching each field to the JSON key
 * of exactly the same name. Unlike the list entry, AddDate and DutyAdddate stay plain strings, and
 * Status is a string rather than an int. Up to four images arrive as separate thumbnail and
 * original fields, and getOriginalList gathers the originals that hold a real address into one
 * list.
 */
package com.nb.community.property.pojo;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条投诉的详情，Status 为 "1" 表示已处理
 */
public class ComplainInfoBean {

    private String Name;
    private String Phone;
    private String DComplaintType;
    private String AddDate;
    /**
     * A numeric code kept as sent; it is 0 when the key is missing.
     */
    private int Type;
    private String Address;
    private String Description;
    private String Status;
    private String DutyDescription;
    private String DutyUserName;
    private String DutyAdddate;
    private String ImageThumbnail1;
    private String ImageThumbnail2;
    private String ImageThumbnail3;
    private String ImageThumbnail4;
    private String ImageOriginal1;
    private String ImageOriginal2;
    private String ImageOriginal3;
    private String ImageOriginal4;

    public static ComplainInfoBean fromJson(String s) {
        return new Gson().fromJson(s, ComplainInfoBean.class);
    }

    public String getName() {
        return Name;
    }

    public String getPhone() {
        return Phone;
    }

    public String getDComplaintType() {
        return DComplaintType;
    }

    public String getAddDate() {
        return AddDate;
    }

    public int getType() {
        return Type;
    }

    public String getAddress() {
        return Address;
    }

    public String getDescription() {
        return Description;
    }

    public String getStatus() {
        return Status;
    }

    public String getDutyDescription() {
        return DutyDescription;
    }

    public String getDutyUserName() {
        return DutyUserName;
    }

    public String getDutyAdddate() {
        return DutyAdddate;
    }

    public String getImageThumbnail1() {
        return ImageThumbnail1;
    }

    public String getImageThumbnail2() {
        return ImageThumbnail2;
    }

    public String getImageThumbnail3() {
        return ImageThumbnail3;
    }

    public String getImageThumbnail4() {
        return ImageThumbnail4;
    }

    //获取所有原图地址，跳过空的和上传目录本身
    public List<String> getOriginalList() {
        // Returns a new list on each call, in slot order 1 to 4; for example, slots "a", "", null,
        // "b" give [a, b]. The list may be empty.
        List<String> list = new ArrayList<>();
        for (String s : new String[]{ImageOriginal1, ImageOriginal2, ImageOriginal3, ImageOriginal4}) {
            // A slot holding only the upload directory address, with no file name, is skipped
            // along with null and empty slots.
            if (!TextUtils.isEmpty(s) && !s.equals("http://www.community.example/upload")) {
                list.add(s);
            }
        }
        return list;
    }
}
