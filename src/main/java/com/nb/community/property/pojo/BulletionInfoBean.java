/*
 * Holds the detail of one bulletin, parsed from JSON with a new Gson on each fromJson call; each
 * field takes the key named in its @SerializedName. Missing keys leave fields null, and malformed
 * JSON makes Gson throw JsonSyntaxException.
 */
package com.nb.community.property.pojo;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 一条公告的详情
 */
public class BulletionInfoBean {

    @SerializedName("title")
    private String title;
    @SerializedName("summary")
    private String summary;
    @SerializedName("description")
    private String description;
    @SerializedName("pic")
    private String pic;

    public static BulletionInfoBean fromJson(String s) {
        return new Gson().fromJson(s, BulletionInfoBean.class);
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getDescription() {
        return description;
    }

    public String getPic() {
        return pic;
    }
}
