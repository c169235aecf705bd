package com.fy.sy.dataapi.appModel;

/**
 * 支付宝支付结果, 由 PayTask.pay 返回的字符串解析而来:
 * resultStatus={9000};memo={...};result={...}, resultStatus 为 9000 表示支付成功
 */
public class AliPayResult {
    private String resultStatus;
    private String memo;

    public AliPayResult(String rawResult) {
        // Split only where ';' starts one of the three fields, so a ';' inside a value stays.
        for (String field : rawResult.split(";(?=(resultStatus|memo|result)=\\{)")) {
            int eq = field.indexOf("={");
            if (eq < 0 || !field.endsWith("}")) {
                continue;
            }
            String key = field.substring(0, eq);
            String value = field.substring(eq + 2, field.length() - 1);
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("memo")) {
                memo = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
