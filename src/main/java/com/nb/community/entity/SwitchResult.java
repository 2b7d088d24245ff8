/*
 * Result of switching the current community: SimpleResult's status fields plus a single address
 * string.
 */
package com.nb.community.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 切换小区
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SwitchResult extends SimpleResult {

    /**
     * The key includes a trailing space, so only a response key spelled exactly that way, space
     * included, fills currAddress; any other spelling is ignored and the field stays null.
     */
    @JsonProperty("CurrenAddress ")
    private String currAddress;

    public String getCurrAddress() {
        return currAddress;
    }

    public SwitchResult setCurrAddress(String currAddress) {
        this.currAddress = currAddress;
        return this;
    }
}
