/*
 * Holds a server error reply parsed with Gson; messageId defaults to 0 and messageValue to null
 * when their keys are absent.
 */
package com.nb.community.property.pojo;

import com.google.gson.Gson;

/**
 * 服务器返回的错误信息 {"messageId":..,"messageValue":..}，messageId 为 200001 表示没有数据
 */
public class Error {

    private int messageId;
    private String messageValue;

    public static Error fromJson(String s) {
        return new Gson().fromJson(s, Error.class);
    }

    public int getMessageId() {
        return messageId;
    }

    public String getMessageValue() {
        return messageValue;
    }
}
