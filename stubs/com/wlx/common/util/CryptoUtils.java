// Stand-in for the maker's in-house utility library (com.wlx.common.util): a digest of a text, MD5 hex.
package com.wlx.common.util;

public class CryptoUtils {
    public static String digest(String text) {
        return MD5.getMD5(text);
    }
}
