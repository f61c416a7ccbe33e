package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's PayTask (payment). There is no payment service here: every payment
 * answers with Alipay's result string for a cancelled order (resultStatus 6001), never paid.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={cancelled};result={}";
    }
}
