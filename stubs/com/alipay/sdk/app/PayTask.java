/*
 * Stand-in for the Alipay SDK's PayTask (a billing service, not rebuilt): pay answers unpaid, with
 * resultStatus 4000 (the order is not paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /**
     * Only tests may set it. When true, pay answers resultStatus 9000 (paid).
     */
    public static boolean paid;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={4000};memo={支付宝支付不可用};result={}";
    }
}
