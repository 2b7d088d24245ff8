/*
 * Reply of the password-recovery request, which adds a key to SimpleResult.
 */
package com.nb.community.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 找回密码结果：成功时带回修改密码用的 SecretKey
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FindPwdResult extends SimpleResult {
    /**
     * Left null when the reply has no SecretKey, as on failure.
     */
    @JsonProperty("SecretKey")
    private String secretKey;

    public String getSecretKey() {
        return secretKey;
    }
}
