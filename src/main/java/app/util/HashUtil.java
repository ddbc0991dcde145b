/*
 * Turns text into a 32-character lowercase MD5 hex digest, or into URL-safe Base64 that can be
 * used as a file name.
 */
package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashUtil {

    /**
     * MD5，32位小写
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits, so 0x0a becomes "0a" and the output stays 32
                // characters; a negative byte is formatted as its unsigned value, so -1 becomes
                // "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // An empty string signals failure, for example on null input.
            return "";
        }
    }

    /**
     * 可用作文件名的编码
     */
    public static String encode(String text) {
        // URL_SAFE without wrapping or padding leaves no '/', '+', '=' or line breaks in the name.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
