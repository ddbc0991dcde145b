/*
 * Converts request and response text to and from standard Base64 of its UTF-8 bytes, kept on a
 * single line with no line breaks.
 */
package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 请求与返回数据的编解码（UTF-8 + Base64）
 */
public class PayloadCodec {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
