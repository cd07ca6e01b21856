package com.pellania.yys;

import java.util.Map;

/**
 * The answer of PayTask.payV2: resultStatus ("9000" = paid), result (the payment's details) and
 * memo.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> raw) {
        if (raw != null) {
            resultStatus = raw.get("resultStatus");
            result = raw.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
