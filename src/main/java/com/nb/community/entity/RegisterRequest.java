/*
 * Registration request carrying a user ID, nickname, community ID and village ID, all as Strings,
 * on top of SimpleResult's members. It can be built in one call through the four-argument
 * constructor or step by step through chained setters.
 */
package com.nb.community.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 注册请求对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterRequest extends SimpleResult {

    /**
     * ua Id
     */
    private String uid;

    /**
     * 昵称
     */
    private String nickname;

    /**
     * 小区ID
     */
    private String communityid;

    /**
     * 小区id
     */
    private String vid;

    public RegisterRequest() {
    }

    /**
     * Arguments are stored in the given order with no checks; swapping communityid and vid would
     * go unnoticed since both are Strings.
     */
    public RegisterRequest(String uid, String nickname, String communityid, String vid) {
        this.uid = uid;
        this.nickname = nickname;
        this.communityid = communityid;
        this.vid = vid;
    }

    public String getUid() {
        return uid;
    }

    public RegisterRequest setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public RegisterRequest setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getCommunityid() {
        return communityid;
    }

    public RegisterRequest setCommunityid(String communityid) {
        this.communityid = communityid;
        return this;
    }

    public String getVid() {
        return vid;
    }

    public RegisterRequest setVid(String vid) {
        this.vid = vid;
        return this;
    }
}
