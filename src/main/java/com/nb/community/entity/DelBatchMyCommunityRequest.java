/*
 * Request body for deleting several of a user's communities at once.
 */
package com.nb.community.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 批量删除我的小区请求：用户id和以"|"分隔的小区id（MyCommunity的ID）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DelBatchMyCommunityRequest {

    @JsonProperty("userId")
    private Integer userId;

    /**
     * For example "3|8|15" asks to delete three entries.
     */
    @JsonProperty("ids")
    private String ids;

    public DelBatchMyCommunityRequest(Integer userId, String ids) {
        this.userId = userId;
        this.ids = ids;
    }
}
