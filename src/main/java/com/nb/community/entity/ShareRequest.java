/*
 * Share request holding user, village, share content, LockTime and UsersInfo key data, built
 * through the five-argument constructor or plain setters.
 */
package com.nb.community.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareRequest extends SimpleResult {
    /**
     * Integer wrapper, so the user ID is null until set.
     */
    private Integer uid;
    private String vid;

    /*
    分享内容
     */
    private String Content;

    /**
     * 锁号
     */
    private Integer LockTime;

    /**
     *钥匙集合
     */
    private String UsersInfo;

    public ShareRequest() {
    }

    /**
     * Assigns fields in parameter order without validation; LockTime and UsersInfo are stored as
     * given.
     */
    public ShareRequest(Integer uid, String vid, String content, Integer lockTime, String usersInfo) {
        this.uid = uid;
        this.vid = vid;
        Content = content;
        LockTime = lockTime;
        UsersInfo = usersInfo;
    }

    public Integer getUid() {
        return uid;
    }

    /**
     * Setters here return void, so calls cannot be chained as with the setters of types such as
     * RegisterRequest.
     */
    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public Integer getLockTime() {
        return LockTime;
    }

    public void setLockTime(Integer lockTime) {
        LockTime = lockTime;
    }

    public String getUsersInfo() {
        return UsersInfo;
    }

    public void setUsersInfo(String usersInfo) {
        UsersInfo = usersInfo;
    }
}
