package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the Alipay SDK's PayTask (no registry serves it, and there is no Alipay app or
 * merchant key here): payV2 answers at once that the order was not paid (resultStatus "6001").
 * Only tests may make it answer otherwise, by setting {@link #answer}.
 */
public class PayTask {

    /** Set by tests only: gives the answer for an order string in place of the unpaid one. */
    public static Answer answer;

    public interface Answer {
        Map<String, String> pay(String orderInfo);
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (answer != null) {
            return answer.pay(orderInfo);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
