/*
 * Holds one of the user's communities, parsed with Gson; IsOwner reads false whenever its key is
 * missing.
 */
package com.nb.community.property.pojo;

import com.google.gson.Gson;

/**
 * 我的小区中的一项：小区 id 以及是否为业主
 */
public class MySheBean {

    private String BusinessId;
    private boolean IsOwner;

    public static MySheBean fromJson(String s) {
        return new Gson().fromJson(s, MySheBean.class);
    }

    public String getBusinessId() {
        return BusinessId;
    }

    public boolean isOwner() {
        return IsOwner;
    }
}
