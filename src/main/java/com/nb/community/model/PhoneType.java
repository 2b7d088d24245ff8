/*
 * Holds one step of the guide pages as read from the login reply, and is Serializable so the list
 * can travel in an Intent extra.
 */
package com.nb.community.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 引导页的一步（登录返回的 Navigation 列表项：step、name、url）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PhoneType implements Serializable {
    private String step;
    private String name;
    private String url;

    public String getStep() {
        return step;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
