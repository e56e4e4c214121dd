/*
 * Hashes text followed by key with MD5 over UTF-8 bytes and returns 32 lowercase hex characters.
 */
package wk.frame.module.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码摘要：key 不为空时接在原文后，取 MD5 的小写十六进制
 */
public class EncryptUtil {

    public static String encrypt(String text, String key) {
        // Null text or key counts as empty, so encrypt("abc", null) equals encrypt("abc", "").
        String source = (text == null ? "" : text) + (key == null ? "" : key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x on a byte prints its unsigned value, e.g. -1 gives ff, keeping two digits
                // per byte.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
