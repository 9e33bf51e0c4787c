// Stand-in for Alipay's billing SDK (not available here): never pays; answers "user cancelled" unless a test says otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** Makes payV2 answer "9000" (paid) instead of "6001" (cancelled); for tests only. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (paidForTest) {
            result.put("resultStatus", "9000");
            result.put("result", "");
            result.put("memo", "paid (stand-in)");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "unpaid (stand-in)");
        }
        return result;
    }
}
