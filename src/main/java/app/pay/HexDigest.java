/*
 * Hashes a byte array with MessageDigest and turns the leading 16 bytes of the digest into a
 * 32-character lowercase hex string. toHex hands the data to digestHex, which asks
 * digestToHexChars to run digest2 and then bytesToHex. digest2 gets its digest from
 * getMessageDigest and wraps it in a String. No state is shared between calls.
 */
package app.pay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class HexDigest {

    public static String toHex(byte[] data) {
        return digestHex("", data);
    }

    private static String digestHex(String algorithm, byte[] data) {
        char[] chars = digestToHexChars(algorithm, data);
        return new String(chars);
    }

    private static MessageDigest getMessageDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException algorithmException) {
            // Rethrows a missing algorithm as an unchecked exception, so no caller up the chain
            // has to declare or catch the checked one.
            throw new IllegalStateException("Could not find MessageDigest with algorithm \"" + algorithm + "\"", algorithmException);
        }
    }

    private static final char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    // 只转换前 16 个字节，得到 32 个十六进制字符
    private static char[] bytesToHex(byte[] bytes) {
        // The digest must have at least 16 bytes; a shorter one would throw
        // ArrayIndexOutOfBoundsException when bytes[i / 2] is read.
        char[] chars = new char[32];

        int i;
        for(i = 0; i < chars.length; i += 2) {
            byte b = bytes[i / 2];
            // The byte is sign-extended before the shift, so the & 0xF is needed: 0xAB becomes
            // 0xFFFFFFAB, >>> 4 gives 0x0FFFFFFA, and masking leaves 0xA, giving 'a'; the low
            // nibble gives 'b'.
            chars[i] = hexDigits[(b >>> 4) & 0xF];
            chars[i + 1] = hexDigits[b & 0xF];
        }

        return chars;
    }

    private static byte[] digest2(String algorithm, byte[] data) {
        return getMessageDigest(algorithm).digest(data);
    }

    private static char[] digestToHexChars(String digestName, byte[] data) {
        return bytesToHex(digest2(digestName, data));
    }
}
