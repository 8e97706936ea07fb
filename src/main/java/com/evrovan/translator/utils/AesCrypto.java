package com.evrovan.translator.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES (ECB, PKCS5 padding) for the feed and collection protocol: the cipher key is the MD5 of the
 *  key the caller gives, the cipher text travels as Base64. */
public class AesCrypto {
    private static final AesCrypto INSTANCE = new AesCrypto();

    public static AesCrypto getInstance() {
        return INSTANCE;
    }

    public String encrypt(String plain, String key) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8"));
        return java.util.Base64.getEncoder().encodeToString(out);
    }

    public String decrypt(String encrypted, String key) throws Exception {
        byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(java.util.Base64.getDecoder().decode(encrypted));
        return new String(out, "UTF-8");
    }

    private Cipher cipher(int mode, String key) throws Exception {
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }
}
