/*
 * Produces an RSA signature for an order string. Whenever the key is absent or unusable it returns
 * an empty string instead of throwing, so callers always get a non-null value.
 */
package com.talnolin.alipay;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名：用 PKCS8 格式(Base64)的 RSA 私钥对订单串做 SHA1withRSA 签名，结果为 Base64。
 * 应用不带私钥（assets/rsa_private_key.txt），私钥为空或无效时返回空串：
 * 调用者直接对结果做 URLEncoder.encode，null 会使其崩溃；空签名的订单会被支付宝拒绝，按支付失败处理。
 */
public class SignUtils {

    private static final String TAG = "SignUtils";

    public static String sign(String content, String privateKey) {
        if (privateKey == null) {
            return "";
        }
        // 去掉 PEM 的首尾行和换行
        String key = privateKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        if (key.isEmpty()) {
            Log.e(TAG, "no private key, order not signed");
            return "";
        }
        try {
            // The stripped text must be Base64 PKCS8 data. Bad Base64, a non-PKCS8 key or null
            // content all land in the catch below and give "".
            PrivateKey priKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(priKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the signature on one line with no trailing newline.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "invalid private key, order not signed", e);
            return "";
        }
    }
}
