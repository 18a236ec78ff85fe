/*
 * Provides the helpers used by the online-config classes: parsing JSON into a map, reading,
 * writing and deleting files in the app's private directory, AES encryption and decryption of
 * config text, and logging under two tags. encryptConfig and decryptConfig form a pair: encryption
 * puts the device unique id in front of the cipher text, and decryption only decrypts values that
 * carry that prefix. All methods are static. The only shared state is cipherKey, which is computed
 * once when the class loads.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import codec.StringDecoder;

import com.common.common.UserAppHelper;
import com.common.common.utils.AesUtils;
import com.common.common.utils.AppLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

class LogUtil {
    /**
     * Built once when the class loads and shared by encryptConfig, decryptConfig and decrypt, so
     * text encrypted by one method can be read back by the others.
     */
    private static final String cipherKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Returns an empty mutable HashMap for null or empty input, for JSON that Gson rejects, and
     * when Gson yields null, as it does for the literal text "null". With an Object value type
     * Gson's default parses JSON numbers as Double, so "{\"a\":1}" gives a -> 1.0.
     */
    public static Map<String, Object> parseJsonMap(String jsonStr) {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (TextUtils.isEmpty(jsonStr)) {
            return hashMap;
        }
        try {
            Map<String, Object> map = (Map<String, Object>) new Gson().fromJson(jsonStr, new TypeToken<Map<String, Object>>() {}.getType());
            return map != null ? map : hashMap;
        } catch (Exception e) {
            // The exception is logged and swallowed, so callers get an empty map instead of a
            // failure.
            logDebug("JSON转ObjectMap失败: " + e.getMessage());
            return hashMap;
        }
    }

    /**
     * Context.deleteFile works on the same private files directory that openFileOutput and
     * openFileInput use. It returns false if the file was absent.
     */
    public static boolean deleteFile(Context context, String str) {
        return context.deleteFile(str);
    }

    public static boolean fileExists(Context context, String str) {
        return new File(context.getFilesDir(), str).exists();
    }

    /**
     * MODE_PRIVATE replaces any existing content rather than appending. If opening or writing
     * fails, the file is deleted, so a later fileExists reports false instead of finding a partial
     * file.
     */
    public static void writeFile(Context context, String str, String str2) {
        FileOutputStream fileOutputStream = null;
        try {
            try {
                fileOutputStream = context.openFileOutput(str, Context.MODE_PRIVATE);
                // getBytes uses the platform default charset, which is the same charset readFile
                // decodes with.
                fileOutputStream.write(str2.getBytes());
            } catch (Exception e) {
                deleteFile(context, str);
                e.printStackTrace();
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * For a unique id "u1", the result is "u1" followed by the AES cipher text. decryptConfig
     * recognises that prefix and strips it.
     */
    public static String encryptConfig(String json) {
        return UserAppHelper.getUniqueId() + AesUtils.encryptAes(json, cipherKey);
    }

    /**
     * Null and empty input also come back unchanged. If the unique id differs from the one used at
     * encryption, the prefix does not match and the cipher text is returned without being
     * decrypted.
     */
    public static String decryptConfig(String encrypted) {
        String uniqueId = UserAppHelper.getUniqueId();
        // Values without the id prefix are returned unchanged
        if (TextUtils.isEmpty(encrypted) || !encrypted.startsWith(uniqueId)) {
            return encrypted;
        }
        // The substring removes exactly the id's length, which leaves only the Base64 cipher text
        // produced by encryptConfig.
        return AesUtils.aesDecryptBase64(encrypted.substring(uniqueId.length()), cipherKey, "0000000000000000");
    }

    /**
     * Sync and cache messages use this tag, so they can be filtered apart from game-callback
     * messages.
     */
    public static void logDebug(String msg) {
        AppLogger.logWithTag("COM-NewOnlineParams", msg);
    }

    public static void logGameCallback(String msg) {
        AppLogger.logWithTag("COM-NewOnlineParams_gameCallback", msg);
    }

    /**
     * Unlike decryptConfig, there is no prefix check. The whole input is treated as Base64 cipher
     * text, as with the server replies that OnlineConfigClient decrypts.
     */
    public static String decrypt(String cipherText) {
        return AesUtils.aesDecryptBase64(cipherText, cipherKey, "0000000000000000");
    }

    /**
     * Lines are joined without separators, so a file containing "a\nb" reads back as "ab". On an
     * IOException, including a missing file, the content read so far is returned. That is an empty
     * string if the file could not be opened.
     */
    public static String readFile(Context context, String str) {
        FileInputStream fileInputStream = null;
        StringBuilder sb = new StringBuilder();
        try {
            try {
                fileInputStream = context.openFileInput(str);
                // Decodes with the platform default charset, which matches how writeFile encodes.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
            return sb.toString();
        } catch (Throwable th) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            throw th;
        }
    }
}
