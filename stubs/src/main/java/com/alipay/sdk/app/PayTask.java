// Stand-in for the Alipay payment SDK (not served): the bill payment of property.alipay.PropertyPayActivity.
// It takes no money and asks no one: every payment answers unpaid (resultStatus 4000). Only a test's own
// call to setPaidForTest(true) makes it answer paid (9000); no key, setting or start does.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether the following payments answer paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Pays the order; blocks, so it runs off the main thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paidForTest) {
            return "resultStatus={9000};memo={支付成功};result={" + orderInfo + "}";
        }
        return "resultStatus={4000};memo={订单未支付};result={}";
    }
}
