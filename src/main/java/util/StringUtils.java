/*
 * Reverses strings with optional debug logging and converts loosely typed values to int.
 */
package util;

public class StringUtils {
    public static String reverse2(String string) {
        // StringBuilder.reverse keeps surrogate pairs in order, so "abc" becomes "cba" without
        // splitting non-BMP characters.
        String ret = new StringBuilder().append(string).reverse().toString();
        if (Logger2.enabled) {
            Logger2.logDebug("NDStatistic.Info",
                    "reverseOriginString: " + string + " output: " + ret);
        }
        return ret;
    }

    public static int toInt(Object val) {
        return StringUtils.IntParser.parseInt(val);
    }

    /**
     * 空值或解析失败时返回一个默认值
     */
    public static int toIntOrDefault(Object val, int defaultVal) {
        if (val == null) {
            return defaultVal;
        }
        try {
            // Blank and "null" checks mirror parseInt's but return defaultVal instead of 0; a
            // malformed string such as "4.5" also falls to defaultVal through the catch.
            if ("".equals(val)) {
                return defaultVal;
            }
            if ("null".equals(val)) {
                return defaultVal;
            }
            return IntParser.parseInt(val);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    public static class IntParser {
        /**
         * Convert to int, 0 for null, empty or "null".
         */
        public static int parseInt(Object obj) {
            if (obj == null) {
                return 0;
            }
            if ("".equals(obj)) {
                return 0;
            }
            if ("null".equals(obj)) {
                return 0;
            }
            if (obj instanceof String) {
                // Strict parse: "4.5" or " 7" throws NumberFormatException.
                return Integer.parseInt((String) obj);
            }
            if (obj instanceof Number) {
                // Numbers truncate toward zero, so 3.9 gives 3; longs beyond int range wrap.
                return ((Number) obj).intValue();
            }
            return Integer.parseInt(obj.toString());
        }
    }
}
