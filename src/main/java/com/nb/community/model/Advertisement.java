/*
 * Holds one advertisement's title, link and picture; Gson fills the fields by name, so renaming
 * them breaks parsing.
 */
package com.nb.community.model;

/**
 * 广告（getAdVidDetail 返回的一项，Gson 按字段名读取）
 */
public class Advertisement {
    private String title;
    private String url;
    private String pic;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getPic() {
        return pic;
    }
}
