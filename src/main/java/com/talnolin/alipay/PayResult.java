/*
 * Parses the payment SDK's synchronous result string once, at construction, into its resultStatus
 * and result fields.
 */
package com.talnolin.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝同步返回结果 "resultStatus={9000};memo={...};result={...}" 的解析
 */
public class PayResult {
    private final String resultStatus;
    private final String result;

    public PayResult(String rawResult) {
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /** key={value} 中的 value（value 止于 "};" 或结尾的 "}"），没有该项时为空串 */
    private static String getValue(String raw, String key) {
        if (raw == null) {
            return "";
        }
        // The key must start the string or follow ';', and the lazy value ends at the first '}'
        // that is followed by ';' or the end. For example, "resultStatus={a};memo={b};result={c}"
        // gives "a" for resultStatus and "c" for result.
        Matcher m = Pattern.compile("(?:^|;)" + key + "=\\{(.*?)\\}(?=;|$)", Pattern.DOTALL).matcher(raw);
        return m.find() ? m.group(1) : "";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
