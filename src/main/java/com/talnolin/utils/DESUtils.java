/*
 * Turns a key string into an 8-byte DES key, encrypts the UTF-8 bytes of the data and returns
 * unwrapped Base64 text. Any error yields an empty string instead of an exception.
 */
package com.talnolin.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加密（退款接口的参数）：DES/CBC/PKCS5Padding，密钥取 key 的前8个字节(UTF-8)，
 * 向量与密钥相同，结果为 Base64 字符串（不换行）
 */
public class DESUtils {

    /** 加密失败时返回空串 */
    public static String encode(String key, String data) {
        try {
            // The key bytes are zero-padded to 8, e.g. a 5-byte key gets 3 zero bytes appended.
            byte[] keyBytes = new byte[8];
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            // Math.min stops keys longer than 8 bytes from overflowing the array; their extra
            // bytes are ignored.
            System.arraycopy(k, 0, keyBytes, 0, Math.min(k.length, 8));
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(keyBytes));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
