/*
 * Copies the three known keys of an Alipay result map into fields. Other keys are ignored, and a
 * missing key leaves its field null.
 */
package com.galvano.property.android.bridge.handler;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果，resultStatus为9000时支付成功
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map throws NullPointerException here.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
