/*
 * Result of a short-URL conversion: status text, where 0 means success and 2 conversion failure,
 * an error message read from err_msg and the short address read from short_url.
 */
package com.nb.community.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 生成短地址结果对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetShortUrlResult  extends SimpleResult {
    /**
     * 转换短地址状态
     * 0成功 2转换失败
     */
    private String status;

    /**
     * 错误信息
     */
    @JsonProperty("err_msg")
    private String errMsg;

    /**
     * 短地址
     */
    @JsonProperty("short_url")
    private String shortUrl;

    /**
     * Status is kept as text, so callers compare it as a String such as "0", not as a number.
     */
    public String getStatus() {
        return status;
    }

    public GetShortUrlResult setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public GetShortUrlResult setErrMsg(String errMsg) {
        this.errMsg = errMsg;
        return this;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public GetShortUrlResult setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
        return this;
    }
}
