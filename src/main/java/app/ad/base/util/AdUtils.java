/*
 * Parses id strings into numbers after trimming whitespace, returning null or 0 instead of
 * throwing when the text is null or not numeric.
 */
package app.ad.base.util;

/**
 * 广告id转换
 */
public class AdUtils {

    /**
     * 渠道id，无法解析时返回null
     */
    public static Integer parseAdId(String id) {
        try {
            return Integer.valueOf(id.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 快手广告位id
     */
    public static long toPositionId(String id) {
        // Follows the same rules as toLong: " 42 " gives 42 and "abc" gives 0.
        return toLong(id);
    }

    /**
     * 转为long，无法解析时返回0
     */
    public static long toLong(String id) {
        try {
            return Long.parseLong(id.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
