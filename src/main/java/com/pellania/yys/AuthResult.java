package com.pellania.yys;

import java.util.Map;

/**
 * The answer of an Alipay authorization: resultStatus, and in result the "&"-joined pairs
 * result_code ("200" = granted) and auth_code. With trimQuotes the quotes around each value are
 * dropped.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> raw, boolean trimQuotes) {
        if (raw == null) {
            return;
        }
        resultStatus = raw.get("resultStatus");
        String result = raw.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? kv[1] : "";
            if (trimQuotes && value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if (kv[0].equals("result_code")) {
                resultCode = value;
            } else if (kv[0].equals("auth_code")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
