/*
 * Encodes bytes as standard Base64 text with '=' padding, using an alphabet table filled once in
 * the static initializer.
 */
package util;

public class Base64Encoder {
	static private char[] alphabet = new char[64];
	static private byte[] reverseAlphabet;
	
	static {
		int index = 0;
		for (char c1 = 'A'; c1 <= 'Z'; c1++) {
			alphabet[index++] = c1;
		}

		for (char c1 = 'a'; c1 <= 'z'; c1++) {
			alphabet[index++] = c1;
		}

		for (char c1 = '0'; c1 <= '9'; c1++) {
			alphabet[index++] = c1;
		}

		alphabet[index++] = '+';
		alphabet[index++] = '/';
		
		// Reverse lookup from ASCII code to 6-bit value, with -1 for characters outside the
		// alphabet.
		reverseAlphabet = new byte[128];
        for (int i = 0; i < reverseAlphabet.length; i++) {
            reverseAlphabet[i] = -1;
        }
        for (int i = 0; i < 64; i++) {
            reverseAlphabet[alphabet[i]] = (byte) i;
        }
	}
	
	static public char[] encode(byte[] in) {
		return encode(in, in.length);
	}

	//不换行的编码输出
	static public char[] encode(byte[] in, int iLen) {
		// For iLen 1, oDataLen is 2 and oLen 4, so positions 2 and 3 become '='; for iLen 2, only
		// position 3 does.
		int oDataLen = (iLen * 4 + 2) / 3; //数据输出长度
		int oLen = ((iLen + 2) / 3) * 4; //含填充的输出长度
		char[] out = new char[oLen];
		int ip = 0;
		int op = 0;
		while (ip < iLen) {
			// Masking with 0xff turns signed bytes into 0..255; missing trailing bytes count as
			// zero.
			int i0 = in[ip++] & 0xff;
			int i1 = ip < iLen ? in[ip++] & 0xff : 0;
			int i2 = ip < iLen ? in[ip++] & 0xff : 0;
			int o0 = i0 >>> 2;
			int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
			int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
			int o3 = i2 & 0x3f;
			out[op++] = alphabet[o0];
			out[op++] = alphabet[o1];
			out[op] = op < oDataLen ? alphabet[o2] : '=';
			op++;
			out[op] = op < oDataLen ? alphabet[o3] : '=';
			op++;
		}
		return out;
	}
}
