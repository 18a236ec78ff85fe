/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, turning caller strings into a
 * 16-character key and IV, with a Base64 text layer on top. Plain text goes through
 * encryptAesWithIv, aesEncryptBytes and base64Encode; Base64 text comes back through base64Decode,
 * aesDecryptBytes and a UTF-8 decode. Errors are logged through ExceptionLogger and reach callers
 * as null rather than as exceptions.
 */
package com.common.common.utils;

import android.util.Base64;

import app.util.ExceptionLogger;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    /**
     * Null counts as empty. Short input is right-padded with '0' and long input is cut to 16
     * characters, so "abc" becomes "abc0000000000000". For ASCII text that gives the 16 bytes AES
     * needs.
     */
    private static IvParameterSpec buildIv(String vector){
        String key = "";
        if(vector != null){
            key = vector;
        }
        StringBuffer sb = new StringBuffer(16);
        sb.append(key);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }

        byte[] iv = null;
        try{
            iv = sb.toString().getBytes("UTF-8");
        }catch(UnsupportedEncodingException ex){
            ExceptionLogger.logException(ex);
        }

        IvParameterSpec paramSpec = new IvParameterSpec(iv);
        return paramSpec;
    }

    /**
     * Applies the same pad-or-truncate rule as buildIv, so "secret" becomes "secret0000000000".
     * Passwords that share their first 16 characters give the same key.
     */
    private static SecretKeySpec buildKey(String password){
        String key = "";
        if(password != null){
            key = password;
        }
        StringBuffer sb = new StringBuffer(16);
        sb.append(key);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }

        byte[] keyBytes = null;
        try{
            keyBytes = sb.toString().getBytes("UTF-8");
        }catch(UnsupportedEncodingException ex){
            ExceptionLogger.logException(ex);
        }

        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        return keySpec;
    }

    /**
     * Returns null when the cipher cannot be created or initialised, or when doFinal fails,
     * including on null input.
     */
    public static byte[] aesEncryptBytes(byte[] bytes,String password,String vector) {
        try {
            SecretKeySpec skeySpec = buildKey(password);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec,buildIv(vector));
            byte[] encrypted =cipher.doFinal(bytes);
            return encrypted;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return null;
    }

    /**
     * A wrong key, a wrong IV or damaged ciphertext usually fails the padding check in doFinal,
     * which is logged and returned as null.
     */
    public static byte[] aesDecryptBytes(byte[] bytes,String securekey,String vector) {
        try {
            SecretKeySpec skeySpec = buildKey(securekey);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec,buildIv(vector));
            byte[] decrypted = cipher.doFinal(bytes);
            return decrypted;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return null;
    }

    /**
     * A null vector means the IV comes only from buildIv's padding, so all calls share one IV.
     */
    public static String encryptAes(String rawText,String securekey) {
        return encryptAesWithIv(rawText, securekey, null);
    }

    public static String encryptAesWithIv(String rawText,String securekey,String iv) {
        byte[] bytes = null;
        try{
            bytes = rawText.getBytes("UTF-8");
        }catch(Exception ex){
            ExceptionLogger.logException(ex);
        }
        byte[] encryptedData = aesEncryptBytes(bytes, securekey,iv);
        String buffer = base64Encode(encryptedData);
        return buffer;
    }

    public static String aesDecryptBase64(String text,String securekey,String vector) {
        byte[] buffer = null;
        try{
            buffer = base64Decode(text);
        }catch(Exception ex){
            ExceptionLogger.logException(ex);
        }

        byte[] results = aesDecryptBytes(buffer,securekey,vector);
        // A failed decryption is passed on as null instead of being turned into a string.
        if (results == null) {
            return null;
        }
        String text2 = null;
        try{
            text2 = new String(results, "UTF-8");
        }catch(UnsupportedEncodingException ex){
            ExceptionLogger.logException(ex);
        }
        return text2;
    }

    public static byte[] base64Decode(String data) throws Exception {
        // Null or empty text returns null; aesDecryptBytes then fails on that null input and also
        // returns null.
        if (data == null || data.isEmpty()) {
            return null;
        }
        byte[] decoded = Base64.decode(data, Base64.DEFAULT);
        return decoded;
    }

    public static String base64Encode(byte[] data) {
        String encoded = new String(Base64.encode(data, Base64.DEFAULT));
        return encoded;
    }
}
