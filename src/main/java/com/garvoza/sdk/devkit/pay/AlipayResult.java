package com.garvoza.sdk.devkit.pay;

import java.util.Map;

/**
 * The map PayTask.payV2 returns; "resultStatus" tells how the payment ended.
 */
public class AlipayResult {

    private String resultStatus;

    public AlipayResult(Map<String, String> rawResult) {
        // A null map leaves resultStatus null. So does a map without that key.
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
