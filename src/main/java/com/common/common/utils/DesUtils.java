/*
 * Groups string crypto helpers: uppercase hex encoding, a digest-to-hex helper, DESede decryption
 * of Base64 text in ECB mode, AES decryption through AesUtils, and two calls into the native layer
 * through UserAppEnv. Failures become fallback values (an empty string, null or the input), except
 * in digestHex, which throws an unchecked exception.
 */
package com.common.common.utils;

import com.common.common.UserAppEnv;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesUtils {
	
	private static byte[] keyBytes = new byte[]{};
	private static byte[] ivBytes = new byte[]{};
	private static String algorithmName = "DESede";
	private static String charsetName = "UTF-8";
	
	/**
	 * Masking with 0xFF stops negative bytes from sign-extending, and single digits get a leading
	 * zero, so bytes {0x0A, -1} become "0AFF".
	 */
	public static String bytesToHex(byte[] b) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			String tmp = Integer.toHexString(b[i] & 0xFF);
			if (tmp.length() == 1) {
				buffer.append("0" + tmp);
			} else {
				buffer.append(tmp);
			}
		}
		return buffer.toString().toUpperCase();
	}
	
	/**
	 * companyName is the AES key and initVector is the Base64 ciphertext, with the default IV. A
	 * failed decryption returns null; the input is returned only if the call itself throws.
	 */
	public static String decryptAes(String companyName,String initVector) {
        try {
            initVector = AesUtils.aesDecryptBase64(initVector, companyName,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initVector;
    }
	  
	/**
	 * DESede 解密 Base64 数据，失败返回空串
	 */
	public static String decrypt(String key, String data) {
		try {
			Cipher cipher = Cipher.getInstance(algorithmName + "/ECB/PKCS5Padding");
			// The UTF-8 bytes of the key text are used directly as the DESede key, so a key of the
			// wrong length fails here and ends as "".
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(charsetName), algorithmName));
			return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), charsetName);
		} catch (Exception e) {
			AppLogger.log("" + e.getMessage());
			return "";
		}
	}

	/**
	 * Checked exceptions are wrapped in RuntimeException, so callers get an unchecked exception
	 * rather than a fallback value.
	 */
	public static String digestHex(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            md.reset();
            md.update(data);
            return bytesToHex(md.digest());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
	
	public static String digestHexString(String data) throws Exception {
		byte[] b = data.getBytes(charsetName);
		String str = digestHex(b);
		return str;
	}
	
    /**
     * Passes the content to the native layer (call "3").
     */
    public static String decryptViaNative(String content) {
        String value = null;
        try {
            // The native result can be of any type and is converted with toStringOrNull, so a null
            // result or an exception gives null.
            Object object = UserAppEnv.getAppEnv().jniCall("3", content);
            value = ConvertUtils.toStringOrNull(object);

        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.log(""+ex.getMessage());
        }
        return value;
    }

    /**
     * Passes the content to the native layer (call "5").
     */
    public static String encryptViaNative(String content) {
        String value = null;
        try {
            // Handles results the same way as decryptViaNative: a null result or an exception
            // gives null.
            Object object = UserAppEnv.getAppEnv().jniCall("5", content);
            value = ConvertUtils.toStringOrNull(object);

        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.log(""+ex.getMessage());
        }
        return value;
    }
}
