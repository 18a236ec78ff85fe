/*
 * Static helpers for the feedback feature. They map the device language to a short code, copy
 * attached images into a "feedback" cache folder, clear that folder, decode images at reduced
 * size, scale dp values up on wider screens, and fill a JSON request body with device and app
 * fields. copyToFeedbackCache writes to the "feedback" folder under the external cache, or the
 * internal cache when there is none. clearFeedbackCache empties the same folder name under both,
 * so files from either location are removed. fillDeviceInfo reads its "lang" field from
 * getLanguageCode.
 */
package app.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.common.common.AppType;
import com.common.common.ReflectConfig;
import com.common.common.UserAppHelper;
import com.common.common.utils.UnionIdUtils;
import com.common.common.utils.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONObject;

public class FeedbackUtils {


    /**
     * 获取当前应用的语言代码
     */
    public static String getLanguageCode() {
        // From API 24 onward the first entry of the user's locale list is used, because it
        // reflects the ordered language preference. Older versions fall back to the single default
        // locale.
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        // This starting value never reaches the return, because every branch below assigns iso.
        String iso = "zh";
        if (language.contains("zh")) {
            // Region is checked on the locale's string form, so zh_TW and zh_HK (including
            // script-suffixed forms) give "zh-TW", and any other Chinese region gives plain "zh".
            if (locale.toString().contains("zh_TW") || locale.toString().contains("zh_HK")) {
                iso = "zh-TW";
            } else {
                iso = "zh";
            }
        } else if (Locale.ENGLISH.getLanguage().equals(language) || Locale.UK.getLanguage().equals(language) || Locale.US.getLanguage().equals(language)) {
            iso = "en";
        } else if (Locale.FRANCE.getLanguage().equals(language) || Locale.FRENCH.getLanguage().equals(language)) {
            iso = "fr";
        }else if (Locale.ITALIAN.getLanguage().equals(language) || Locale.ITALY.getLanguage().equals(language)) {
            iso = "it";
        } else if (Locale.GERMAN.getLanguage().equals(language) || Locale.GERMANY.getLanguage().equals(language) || Locale.GERMAN.getLanguage().equals(language)) {
            iso = "de";
        } else if (Locale.KOREAN.getLanguage().equals(language) || Locale.KOREA.getLanguage().equals(language)) {
            iso = "ko";
        } else if (Locale.JAPAN.getLanguage().equals(language) || Locale.JAPANESE.getLanguage().equals(language)) {
            iso = "ja";
        } else if ("ru".equalsIgnoreCase(language)) {
            iso = "ru";
        } else if ("es".equalsIgnoreCase(language)) {
            iso = "es";
        } else if ("pt".equalsIgnoreCase(language)) {
            iso = "pt";
        } else if ("ms".equalsIgnoreCase(language)) {
            iso = "ms";
        } else if ("in".equalsIgnoreCase(language) || "id".equalsIgnoreCase(language)) {
            iso = "in";
        } else if ("el".equalsIgnoreCase(language)) {
            iso = "el";
        } else if ("cs".equalsIgnoreCase(language)) {
            iso = "cs";
        } else {
            // Any language not listed above is sent as "other".
            iso = "other";
        }
        return iso;
    }

    /**
     * Returns the absolute path of the copy, or "" when the path is empty, the source is missing
     * or is not a regular file, or any I/O step fails. The activity must be non-null. Copies are
     * named fb_<millis>_<index>.jpg, so the index keeps copies made in the same millisecond apart.
     * The .jpg suffix is used whatever the source format is.
     */
    public static String copyToFeedbackCache(String absolutePath, int index, Activity activity) {
        if (TextUtils.isEmpty(absolutePath)) {
            return "";
        }
        File input = new File(absolutePath);
        if (!input.exists() || !input.isFile()) {
            return "";
        }
        File base;
        if (activity.getExternalCacheDir() != null) {
            base = activity.getExternalCacheDir();
        } else {
            base = activity.getCacheDir();
        }
        File feedbackDir = new File(base, "feedback");
        // The result of mkdirs is not checked; if the folder cannot be created, opening the output
        // stream throws and the method returns "".
        if (!feedbackDir.exists()) {
            feedbackDir.mkdirs();
        }
        File outFile = new File(feedbackDir, "fb_" + System.currentTimeMillis() + "_" + index + ".jpg");
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(input);
            out = new FileOutputStream(outFile);
            // Copies in 8 KB chunks until read returns -1 at end of stream, writing only the bytes
            // actually read each time.
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return outFile.getAbsolutePath();
        } catch (IOException e) {
            return "";
        } finally {
            // Close failures are ignored so they cannot replace the path or "" already chosen for
            // the return.
            if (in != null) { try { in.close(); } catch (IOException ignore) {} }
            if (out != null) { try { out.close(); } catch (IOException ignore) {} }
        }
    }

    /**
     * Either cache directory may be null, for example when external storage is unavailable; the
     * null then passes through to deleteRecursively, which ignores it.
     */
    public static void clearFeedbackCache(Context context) {
        File cacheDir = context.getExternalCacheDir();
        File internalDir = context.getCacheDir();

        File feedbackDir = (cacheDir != null) ? new File(cacheDir, "feedback") : null;
        File internalFeedbackDir = (internalDir != null) ? new File(internalDir, "feedback") : null;

        deleteRecursively(feedbackDir);
        deleteRecursively(internalFeedbackDir);
    }

    /**
     * Deletes the files found at every depth below target but leaves the directories themselves in
     * place. A file passed directly as target is left untouched. Any exception stops the walk
     * silently, so some files may remain.
     */
    public static void deleteRecursively(File target) {
        try {
            if (target == null || !target.exists()) return;
            if (target.isFile()) return;
            // listFiles returns null on an I/O error, which is treated here as an empty directory.
            File[] children = target.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child == null) continue;
                    if (child.isDirectory()) {
                        deleteRecursively(child);
                    } else {
                        child.delete();
                    }
                }
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Decodes the image no smaller than the target size where possible, in 16-bit RGB_565 to halve
     * memory compared with ARGB_8888. If the first decode throws (including OutOfMemoryError,
     * since Throwable is caught) or returns null, a second pass decodes at double the sample size.
     * Returns null for an empty path or when both passes fail.
     */
    public static Bitmap decodeSampledBitmap(String absolutePath, int targetWidth, int targetHeight) {
        if (TextUtils.isEmpty(absolutePath)) return null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(absolutePath, opts);
            int inSampleSize = calculateInSampleSize(opts, targetWidth, targetHeight);
            BitmapFactory.Options realOpts = new BitmapFactory.Options();
            realOpts.inSampleSize = inSampleSize;
            realOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            realOpts.inDither = true;
            Bitmap bm = BitmapFactory.decodeFile(absolutePath, realOpts);
            if (bm != null) return bm;
        } catch (Throwable ignore) {
        }

        // On retry the sample size is doubled and kept at least 2. For example, a first-pass size
        // of 4 becomes 8, and 1 becomes 2, which halves each side.
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(absolutePath, opts);
            int inSampleSize = calculateInSampleSize(opts, targetWidth, targetHeight) * 2;
            BitmapFactory.Options realOpts = new BitmapFactory.Options();
            realOpts.inSampleSize = Math.max(2, inSampleSize);
            realOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            realOpts.inDither = true;
            return BitmapFactory.decodeFile(absolutePath, realOpts);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Picks the largest power of two that still leaves both sides at or above the requested size.
     * Example: a 4000x3000 image with a 1000x1000 request gives halves of 2000 and 1500. Size 1
     * passes the loop check (2000≥1000, 1500≥1000), so it doubles to 2. At 2 the height check
     * fails (750<1000), so the result is 2 and the image decodes at 2000x1500. If the bounds
     * decode failed, both dimensions are -1 and the result is 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return Math.max(1, inSampleSize);
    }

    /**
     * Scales dp by the screen-width factor, rounds, and then converts with CommonUtil. For
     * example, 10dp on a 720dp-wide screen becomes round(10×14/9)=16 before conversion.
     */
    public static int dpToPx(Context context, int dp) {
        float densityScale = getScreenScale(context);
        dp = Math.round(dp * densityScale);
        return CommonUtil.dpToPx(context, dp);
    }

    /**
     * Factors are expressed in ninths of the phone baseline. Smallest width of 840dp or more gives
     * 16/9, 720dp or more gives 14/9, 600dp or more gives 12/9, and anything narrower keeps 1.
     */
    private static float getScreenScale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        float densityScale = 1.0f;
        final int smallestWidthDp = configuration.smallestScreenWidthDp;
        if (smallestWidthDp >= 840) {
            return 16f/9f;
        } else if (smallestWidthDp >= 720) {
            return 14f/9f;
        } else if (smallestWidthDp >= 600) {
            return 12f/9f;
        } else {
            return densityScale;
        }
    }

    /**
     * Puts device, app and locale fields into the given object. Any exception is only printed, so
     * fields added before the failure stay in the object and later ones are missing.
     */
    public static void fillDeviceInfo(JSONObject jsonObject, Context context) {
        try {
            jsonObject.put("deviceid", UserAppHelper.getScreenSize(false));
            // SDK builds send proxy=1 and use the UnionIdUtils key as appid, while other builds use
            // getUniqueId.
            if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
                jsonObject.put("proxy", "1");
                jsonObject.put("appid", UnionIdUtils.getUmengKey(context));
            } else {
                jsonObject.put("appid", UserAppHelper.getUniqueId());
            }
            jsonObject.put("pkgid", UserAppHelper.getAppSignature(context));
            jsonObject.put("appver", UserAppHelper.getAppLabel(context));
            jsonObject.put("devver", "1.1");
            jsonObject.put("devicemodel", String.format(Locale.ENGLISH, "%s,%s,%s,%s", Build.MANUFACTURER, Build.PRODUCT, Build.BRAND, Build.MODEL));
            jsonObject.put("os", "1");
            jsonObject.put("osver", UserAppHelper.getDeviceModel());
            jsonObject.put("chnl", UserAppHelper.getSystemInfo());
            jsonObject.put("lang", getLanguageCode());
            jsonObject.put("isroot", UserAppHelper.getDeviceFlag() ? "1" : "0");
            jsonObject.put("version", "1.0");
            // The feature flag defaults to false. When off, feedsupport is "2" and an empty
            // fileNames entry is added.
            boolean supportImage = ReflectConfig.getConfigBoolean("isFeedbackSupportImage", false);
            if (supportImage) {
                jsonObject.put("feedsupport", "1");
            } else {
                jsonObject.put("feedsupport", "2");//不支持截图上传
                jsonObject.put("fileNames", "");
            }

            String showVideoType = com.common.common.net.NetConfig.getInstance().getStyleType();
            // The styletype field is added only when NetConfig returns a non-empty value.
            if (!TextUtils.isEmpty(showVideoType)) {
                jsonObject.put("styletype", showVideoType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
