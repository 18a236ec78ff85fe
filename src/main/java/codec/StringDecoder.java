/*
 * Maps each byte to the char of the same value through ISO-8859-1, so the string's length equals
 * the byte count.
 */
package codec;

import java.nio.charset.StandardCharsets;

/**
 * 隐藏字符串解码（原为本地解码）。这里不做解码：原样返回数据字节，key 不使用。
 */
public class StringDecoder {
    public static String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.ISO_8859_1);
    }
}
