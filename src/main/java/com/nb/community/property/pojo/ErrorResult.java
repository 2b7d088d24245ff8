/*
 * Holds only the message text, which stays null until something fills the field.
 */
package com.nb.community.property.pojo;

/**
 * 请求失败时服务器返回的提示信息
 */
public class ErrorResult {

    private String messageValue;

    public String getMessageValue() {
        return messageValue;
    }
}
