// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): billing, so it answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * pay answers in Alipay's result form, resultStatus={..};memo={..};result={..}. Nothing is paid:
 * the status is 6001 (cancelled by the user) unless a test has called setPaidForTest(true), which
 * makes it 9000 (paid) with the order info as result.
 */
public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** Test-only: makes later payments come back paid (true) or unpaid (false). */
    public static void setPaidForTest(boolean paid) {
        PayTask.paid = paid;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return paid
                ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
                : "resultStatus={6001};memo={};result={}";
    }
}
