// Replacement for kobjects' Base64 (small working replacement): standard Base64 with padding,
// handed on to java.util.Base64.
package org.kobjects.base64;

public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
