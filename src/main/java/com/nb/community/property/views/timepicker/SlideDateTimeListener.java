/*
 * Receives the picker's result; onDateTimeCancel is an empty default, so only onDateTimeSet must
 * be written.
 */
package com.nb.community.property.views.timepicker;

import java.util.Date;

/**
 * 日期时间选择结果的回调
 */
public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel() {
    }
}
