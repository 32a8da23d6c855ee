// Stand-in for the Alipay SDK (billing, not rebuilt): pay(...) answers unpaid, as when the user
// cancels in the Alipay cashier.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /**
     * Status put in every answer. 6001 = 用户中途取消, which the app does not take as paid.
     * Only tests change it (e.g. to "9000"); the app never does.
     */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** 与支付宝同步返回的格式相同：resultStatus={..};memo={..};result={..} */
    public String pay(String payInfo) {
        String memo = "9000".equals(resultStatus) ? "" : "用户中途取消";
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={}";
    }
}
