/*
 * Carries the result of a key draw: whether the activity has ended or started, how many keys have
 * been given out and how many remain, and the value drawn, on top of whatever SimpleResult
 * supplies. Unknown JSON properties are ignored during deserialization.
 */
package com.nb.community.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 获取蓝牙锁分流对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FlowResult extends SimpleResult{
    /**
     * 活动是否结束 true 结束
     */
    private boolean isOver;
    /**
     * 活动是否开始
     */
    private boolean isDraw;
    /**
     * 已送出钥匙
     */
    private Integer openDoorCount;
    /**
     * 剩余钥匙
     */
    private Integer surplusDoorCount;
    /**
     * 抽中的流量
     */
    private Integer getFlowValue;

    /**
     * Counts use Integer, so each may be null when the source gave no value.
     */
    public Integer getOpenDoorCount() {
        return openDoorCount;
    }

    public FlowResult setOpenDoorCount(Integer openDoorCount) {
        this.openDoorCount = openDoorCount;
        return this;
    }

    public Integer getSurplusDoorCount() {
        return surplusDoorCount;
    }

    public FlowResult setSurplusDoorCount(Integer surplusDoorCount) {
        this.surplusDoorCount = surplusDoorCount;
        return this;
    }

    public Integer getGetFlowValue() {
        return getFlowValue;
    }

    public FlowResult setGetFlowValue(Integer getFlowValue) {
        this.getFlowValue = getFlowValue;
        return this;
    }

    /**
     * The two status flags are primitive booleans, so they read false when never set rather than
     * null.
     */
    public boolean isOver() {
        return isOver;
    }

    public FlowResult setIsOver(boolean isOver) {
        this.isOver = isOver;
        return this;
    }

    public boolean isDraw() {
        return isDraw;
    }

    public FlowResult setIsDraw(boolean isDraw) {
        this.isDraw = isDraw;
        return this;
    }
}
