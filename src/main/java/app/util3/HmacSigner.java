/*
 * Signs text with HMAC-SHA256, using the bytes of the xen() string as the key, and returns the
 * digest as Base64 on a single line (NO_WRAP). Both the key and the content are encoded with the
 * platform default charset. A null content or any crypto failure returns "".
 */
package app.util3;

import android.util.Base64;

import com.tiktok.TikTokBusinessSdk;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {
    public static String sign(String content) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(TikTokBusinessSdk.xen().getBytes(), "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(secretKey);
            byte[] hmacBytes = mac.doFinal(content.getBytes());
            return Base64.encodeToString(hmacBytes, Base64.NO_WRAP);
        } catch (Throwable ignore) {
            return "";
        }
    }
}
