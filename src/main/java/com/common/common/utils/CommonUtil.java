/*
 * Static helpers for an Android app. They read build config flags, online config values and
 * manifest meta-data; copy text to the clipboard; open mail, settings and other apps through
 * intents; format dates; convert screen units; and map URLs to backups taken from online config.
 * Every activity launch goes through safeStartActivity or safeStartContextActivity, which log a
 * marker line, skip a null intent and let launch exceptions reach the caller. Results that are
 * expensive or fixed are cached in static fields (metaDataCache, backupUrlCache, appKey,
 * appVerType), so each cached value lasts for the rest of the process once filled. The enabled and
 * debugMode switches are also static and are shared by every caller.
 */
package com.common.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.common.common.ReflectConfig;
import com.common.common.ResourceIds;
import com.common.common.UserAppHelper;
import com.common.common.workmanager.BackgroundTaskRunner;
import com.common.common.workmanager.BackgroundTask;
import com.google.gson.reflect.TypeToken;
import com.jh.configmanager.AdzConfig;
import com.safedk.android.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

import codec.StringDecoder;
import statistics.NetworkStatistics;
import app.config.RemoteConfigHolder.OnlineConfig;
import app.login2.ImageLoader;
import app.login2.SdkInfo;
import app.util.ApplicationInfoCache;
import app.util.AppVersionUtil;
import app.util.DateUtil;
import app.util.JsonUtil;

/**
 * 公共的工具方法
 */
public class CommonUtil {
    /**
     * Maps a meta-data key to the string getMetaData produced, including the empty string kept for
     * keys with no usable value, so repeated lookups skip the ApplicationInfo read. It is public
     * and mutable, so entries can be changed from outside this class.
     */
    public static HashMap<String, String> metaDataCache = new HashMap<String, String>();
    /**
     * Decoded once, when the class is initialized.
     */
    private static final String encodedKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Filled lazily by getAppKey and reused afterwards; it is only recomputed while it is still
     * null or empty.
     */
    private static String appKey;

    // 0表示不审核，非0表示审核中
    public static int getReviewStatus(Context context) {
        // The online "inreview" value is consulted only when the OpenMarketReview build flag is
        // true. It is converted with 1 as the fallback, so a missing or unparsable value counts as
        // in review rather than not.
        boolean inReview = ReflectConfig.getConfigBoolean("OpenMarketReview", false);
        if(inReview){
            return ConvertUtils.toInt(OnlineConfig.getConfig("inreview"), 1);
        }
        return 0;
    }

    /**
     * Lazily cached. The default is the empty string rather than null, so an absent APP_VER_TYPE
     * entry is cached too and never read again.
     */
    public static String getAppVerType(Context context){
        if(appVerType == null){
            appVerType = ReflectConfig.getConfigString("APP_VER_TYPE", "");
        }
        return appVerType;
    }
    private static String appVerType;
    /**
     * Null or empty text only shows a toast. Both success and failure report their string resource
     * through UserAppHelper.reportError, and any exception thrown by the clipboard service falls
     * into the catch block.
     */
    public static void copyToClipboard(Context context, String text) {
        if (text == null || text.length() == 0) {
            ToastUtils.getInstance().showShortToast(context, context.getResources().getString(ResourceIds.string.copy_empty));
            return;
        }
        try {
            ClipboardManager cmb = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("copytxt", text);
            cmb.setPrimaryClip(clipData);
            UserAppHelper.reportError(context.getResources().getString(ResourceIds.string.copy_success));

        } catch (Exception e) {
            UserAppHelper.reportError(context.getResources().getString(ResourceIds.string.copy_fail));
            e.printStackTrace();
        }
    }

    // 在带 Looper 的后台线程中复制到剪贴板
    public static void copyToClipboardAsync(final String text) {
        // The context is the top activity, captured on the caller's thread before the task is
        // submitted, so the copy uses whichever activity was on top at call time.
        final Context context = UserAppHelper.getTopActivity();
        if (text != null && text.length() != 0) {
            BackgroundTaskRunner.submit(new BackgroundTask("CopyMsgThread") {
                @Override
                protected void execute() {
                    // Gives the worker thread a Looper so the UI feedback inside copyToClipboard
                    // can be posted there. quitSafely is requested before loop(), so loop()
                    // delivers the messages already due and then returns instead of blocking the
                    // background thread forever.
                    Looper.prepare();
                    copyToClipboard(context, text);
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            });
            return;
        }
        UserAppHelper.reportEvent(context, context.getResources().getString(ResourceIds.string.copy_empty), false);
    }

    /**
     * Returns the first non-empty line of the bundled build.info asset parsed as a long. For
     * example, a first line of "12345" yields 12345. A missing asset, a file with only blank lines
     * or an unparsable line yields 0.
     */
    public static long getBuildTime(Context context) {
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        long buildTime = 0;
        try {
            inputStream = context.getAssets().open("PublicRes/pub/build.info");
            bufferedReader = new BufferedReader(new InputStreamReader(
                    inputStream, "UTF-8"));

            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                if (line != null && line.length() > 0) {
                    buildTime = ConvertUtils.toLong(line, 0);
                    break;
                }
            }
        } catch (IOException e) {
            UserAppHelper.logInfo("" + e.getMessage());
        } finally {
            // The raw stream and the reader are closed separately, each in its own try, so a
            // failure closing one still lets the other be closed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return buildTime;
    }

    /**
     * A non-empty param must be JSON with optional address, title and content fields; missing
     * fields become empty strings. Malformed JSON, or a start that throws because no mail activity
     * exists, is caught and returns false.
     */
    public static boolean sendMail(Context context, String param) {
        AppLogger.logDebug("COM-CommonUtil", "linkToMailMessageInfo");
        try {
            Intent intent;
            if (!TextUtils.isEmpty(param)) {
                JSONObject mailObj = new JSONObject(param);
                String address = mailObj.optString("address", "");
                String title = mailObj.optString("title", "");
                String content = mailObj.optString("content", "");

                // ACTION_SENDTO with a mailto: URI restricts the chooser to mail apps, and the
                // JSON fields are passed as standard email extras.
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, content);
            } else {
                // With no parameters it just opens the default mail app's main screen as a new
                // task.
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_APP_EMAIL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            safeStartContextActivity(context, intent);
            return true;
        } catch (Exception e) {
            AppLogger.logDebug("COM-CommonUtil", "linkToMailMessageInfo e " + e.getMessage());
            return false;
        }
    }

    /**
     * Does nothing when there is no top activity. Otherwise it opens the system app-details page
     * for this package, with the URI built as package:<name>.
     */
    public static void openAppDetailSettings() {
        AppLogger.logDebug("COM-CommonUtil", "jumpToAppSetting");
        Activity activity = UserAppHelper.getTopActivity();
        if (activity == null) {
            return;
        }
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        localIntent.setData(uri);
        safeStartActivity(activity, localIntent);
    }

    /**
     * Does nothing without a top activity. On API 26 and above it opens this app's notification
     * settings page directly; below that it falls back to the app-details page.
     */
    public static void openNotificationSettings() {
        final Activity activity = UserAppHelper.getTopActivity();
        if (activity == null) {
            return;
        }
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
                localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());

            } else {
                //API 26 以下跳转到应用详情页
                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                localIntent.setData(Uri.parse("package:" + activity.getPackageName()));

            }
            safeStartActivity(activity, localIntent);
        } catch (Exception e) {
            // If the first start throws, it retries with the app-details page. The intent keeps
            // the flags, category and extras it already had, and an exception from this retry is
            // not caught here.
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.parse("package:" + activity.getPackageName()));
            safeStartActivity(activity, localIntent);
        }
    }

    public static void setDebugMode(boolean bDebugMode) {

        // Only stored; in this class it is read back solely through isDebugMode.
        CommonUtil.debugMode = bDebugMode;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * 网络调试开关：开启后记录各业务请求的开始与结果
     */
    public static void setNetworkDebug(boolean enabled) {
        NetworkStatistics.getInstance().setEnabled(enabled);
    }

    /**
     * 应用签名查询所用的包名
     */
    public static String getAppSignature(Context context) {
        return context.getPackageName();
    }

    /**
     * The enabled switch is cleared first, whatever the outcome. An unknown package shows the
     * no_app toast and returns false.
     */
    public static boolean launchApp(Context context, String pkgName) {
        CommonUtil.setEnabled(false);
        PackageInfo pi;
        PackageManager pm = context.getPackageManager();
        try {
            pi = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtils.getInstance().showToastAppContext(context.getString(ResourceIds.string.no_app));
            e.printStackTrace();
            return false;// 跳转失败
        }

        try {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);

            // An explicit component built from the first launcher activity of the package is
            // started as a new task. An empty result makes iterator().next() throw, which lands in
            // the catch block, shows the exception toast and returns false.
            List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);

            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                String packageName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                ComponentName cn = new ComponentName(packageName, className);

                intent.setComponent(cn);
                safeStartContextActivity(context, intent);
                return true;
            }
        } catch (Exception e) {
            ToastUtils.getInstance().showToastWithFlag(context, context.getString(ResourceIds.string.exception_exist), false);
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Logs a fixed marker line, then starts the intent. A null intent is skipped silently, but
     * activity must be non-null, and ActivityNotFoundException propagates to the caller.
     */
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        activity.startActivity(intent);
    }

    /**
     * Same as safeStartActivity, but for any Context. A non-activity context needs
     * FLAG_ACTIVITY_NEW_TASK on the intent.
     */
    public static void safeStartContextActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        context.startActivity(intent);
    }

    /**
     * Three-step fallback: the DAU_APPID manifest meta-data, then a stored preference, then a
     * reflective call to AdzConfig.getAdzConfigAppId with the application. Any reflection failure
     * is swallowed, leaving the preference result, which may be empty.
     */
    public static String getAppId() {
        String appId = getMetaData("DAU_APPID");
        if (TextUtils.isEmpty(appId)) {
            UserAppHelper.logDebug("");
            UserAppHelper.logDebug("");
            UserAppHelper.logDebug("");
            appId = UserAppHelper.getStringPref(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            if (TextUtils.isEmpty(appId)) {
                try {
                    String adzConfigFile = AdzConfig.ADZ_CONFIG_FILE;
                    // 通过反射从广告配置模块读取 appId
                    appId = (String) AdzConfig.class.getMethod("getAdzConfigAppId", Context.class)
                            .invoke(null, UserAppHelper.getApplication());
                } catch (Exception e) {
                }
            }
        }
        return appId;

    }

    private static String digestToHex(byte[] digest) {
        try {
            MessageDigest md1 = MessageDigest.getInstance("");
            md1.update(digest);
            byte[] md = md1.digest();
            int j = md.length;
            char buf[] = new char[j * 2];
            int k = 0;
            // Each digest byte becomes two lowercase hex characters, high nibble first. For
            // example, byte 0xA7 (-89) is sign-extended to 0xFFFFFFA7; >>> 4 then & 0xf gives 0xA,
            // and & 0xf gives 0x7, so the output is "a7". Any exception makes the method return
            // null.
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                buf[k++] = hexDigits[byte0 >>> 4 & 0xf];
                buf[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(buf);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lowercase lookup table indexed by nibble value 0 to 15.
     */
    private static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static int getTimeDifference(long startTime, long endTime) {
        return DateUtil.daysBetween(startTime, endTime);
    }

    /**
     * Sets the time zone on the caller's own format object, so it keeps that zone after the call.
     * Any exception yields an empty string.
     */
    public static String formatDateInZone(long millis, SimpleDateFormat format, TimeZone timeZone) {
        String formatStr = "";
        try {
            Date date = new Date(millis);
            format.setTimeZone(timeZone);
            formatStr = String.valueOf(format.format(date));
        } catch (Exception e){
            e.printStackTrace();
        }
        return formatStr;
    }

    /**
     * Builds a new SimpleDateFormat with the default locale on each call. An invalid pattern
     * throws IllegalArgumentException, which is caught and yields an empty string.
     */
    public static String formatDateWithPattern(long millis, String pattern, TimeZone timeZone) {
        DateFormat format = null;
        String formatStr = "";
        Date date = null;
        try {
            date = new Date(millis);
            format = new SimpleDateFormat(pattern);
            format.setTimeZone(timeZone);
            formatStr = String.valueOf(format.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formatStr;
    }

    /**
     * StringBuilder.reverse keeps surrogate pairs in order, so "abc" becomes "cba" and astral
     * characters stay intact. A null source throws NullPointerException.
     */
    public static String reverseString(String source) {
        return new StringBuilder(source).reverse().toString();
    }

    public static long getTimestamp() {
        return OnlineConfig.getCurrentTime();
    }

    /**
     * A fixed value, independent of the device's time zone.
     */
    public static String getUtcOffset() {
        return "+8";
    }

    public static String getGameId(Context context) {
        // Reads the "GameID" preference, returning an empty string when it is absent, and logs it.
        String gameId = SharedPreferencesUtil.getInstance().getString(
                context, "GameID", "");
        AppLogger.logInfo("" + gameId);
        return gameId;
    }

    public static boolean matchesPattern(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        return text.matches("");

    }

    /**
     * The package name comes from UserAppHelper.getAppSignature, and only the first signing
     * certificate is hashed. An unknown package returns an empty string, while a hashing failure
     * inside digestToHex returns null.
     */
    public static String getSignatureHash(Context context) {
        String signature = "";
        try {
            String signatureStr = UserAppHelper.getAppSignature(context);
            PackageInfo signaturePackage = context.getPackageManager()
                    .getPackageInfo(signatureStr,
                            PackageManager.GET_SIGNATURES);
            Signature[] signArr = signaturePackage.signatures;
            Signature sign = signArr[0];
            signature = digestToHex(sign.toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signature;
    }

    public static String getSdkVersion() {
        return SdkInfo.getVersion();
    }

    public static Drawable loadAssetDrawable(Context context, String assetPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inScaled = true;
        // Above 240 dpi the asset is decoded as if drawn for 160 dpi and shown at 320 dpi, so a
        // 100x100 asset becomes 200x200. At 240 dpi or below no densities are set and no scaling
        // is applied.
        boolean useHighDensity = (context.getResources().getDisplayMetrics().densityDpi > 240);
        if (useHighDensity) {
            options.inTargetDensity = 320;
            options.inDensity = 160;
        }
        BitmapDrawable bmpDraw = null;
        try {
            bmpDraw = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(context.getAssets().open(assetPath), null, options));
        } catch (IOException e) {
            e.printStackTrace();
            UserAppHelper.reportEvent(context, UserAppHelper.getApplication().getString(ResourceIds.string.no_share_img)+assetPath,true);
        }
        return bmpDraw;
    }

    public static Bitmap loadBitmap(String assetPath, int density){
        return ImageLoader.load(assetPath, density);
    }

    // <——————————————————————————————— 设备信息相关 ——————————————————————————————————>

    public static String getDeviceBrand(){
        // Scans the parallel arrays appMarketNames and appMarketPackages; the first name contained
        // in the runtime info selects the package entry at the same index, decoded when
        // NameDecoder marks it as encoded. The method returns null when the info is empty or
        // nothing matches, and the package array must be at least as long as the name array.
        String deviceInfo = UserAppHelper.getRuntimeInfo();
        String manufacturer = null;
        if(deviceInfo != null && !deviceInfo.isEmpty()){
            for(int i = 0; i < com.common.common.MarketConfig.appMarketNames.length; i++){
                String marketName = com.common.common.MarketConfig.appMarketNames[i];
                if(deviceInfo.contains(marketName)){
                    manufacturer =com.common.common.MarketConfig.appMarketPackages[i];
                    if(NameDecoder.isEncoded(manufacturer)) {
                        manufacturer = NameDecoder.decode(manufacturer);
                    }
                    break;
                }
            }
        }
        return manufacturer;

    }

    @TargetApi(17)
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point pt = new Point();
        // getRealSize reports the full display, including system bar areas, in the current
        // orientation; it needs API 17 or higher.
        display.getRealSize(pt);

        return pt.y;
    }

    @TargetApi(17)
    public static int getScreenWidth(Context context){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point pt = new Point();
        // Same full-display measurement as getScreenHeight, returning the width.
        display.getRealSize(pt);

        return pt.x;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds positive results to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        // The inverse of dpToPx with the same rounding: 100px at density 3.0 gives 33.33 + 0.5,
        // which truncates to 33.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToSp(Context context, float px){
        // Uses scaledDensity, so the user's font-size setting affects the result.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }



    // <——————————————————————————————— 开关相关 ——————————————————————————————————>

    private static boolean enabled = true;
    /**
     * Default is false; it changes only through setDebugMode.
     */
    private static boolean debugMode = false;

    public static String getAppLabel(Context context) {
        PackageManager pm = null;
        ApplicationInfo applicationInfo = null;
        try {
            pm = context.getPackageManager();
            // The package to look up comes from UserAppHelper.getAppSignature. When it is not
            // found, applicationInfo stays null and the label is an empty string.
            applicationInfo = pm.getApplicationInfo(UserAppHelper.getAppSignature(context), 0);
        } catch (final PackageManager.NameNotFoundException ex) {
            AppLogger.logDebug("COM-CommonUtil", "");
        }

        final String applicationLabel = (applicationInfo == null ? "" : (String) pm.getApplicationLabel(applicationInfo));
        return applicationLabel;
    }

    public static boolean hasVersionChanged(Context context) {
        // Returns true on first use, because the stored LAST_USE_VERSION defaults to an empty
        // string. The key is only read here, so the result stays true until something stores the
        // current version name under it.
        String current = AppVersionUtil.getVersionName(context);
        String previous = SharedPreferencesUtil.getInstance().getString(context, "LAST_USE_VERSION", "");
        return current.equals(previous) == false;
    }
    public static boolean isPackageInstalled(String pkgName){
        try {
            // Uses the application's PackageManager. On API 30 and above, packages hidden by
            // package-visibility rules also report false.
            UserAppHelper.getApplication().getPackageManager().getApplicationInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getPackageName(Context context) {
        return readPackageName(context);
    }

    public static String readPackageName(Context context) {
        return context.getApplicationInfo().packageName;
    }
    /**
     * Despite its name, it loads the native library libName. A null context falls back to the
     * application, and a null context or empty name is logged and returns false. The method
     * returns true once System.loadLibrary returns.
     */
    public static boolean checkAppKey(Context context, String libName){
        if(null == context) {
            context = (Context) UserAppHelper.getApplication();
        }
        if(null == context) {
            AppLogger.logError("COM-CommonUtil", "loadArmV7Library Context为空");
            return false;
        }else if (null == libName || libName.isEmpty()) {
            AppLogger.logError("COM-CommonUtil", "loadArmV7Library libName为空");
            return false;
        } else {
            try {
                AppLogger.logDebug("COM-CommonUtil", "" + libName);
                System.loadLibrary(libName);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
    public static boolean checkAppKeyMatch(Context context, String key){
        try {
            // Hashes this app's package name with DesUtils.digestHexString, lowercases the hex,
            // keeps only the last 32 characters and compares them with key. For example, a
            // 40-character hex string keeps characters 8 to 39. A shorter hash or a null key
            // throws and ends as false.
            String compareKey = getPackageName(context);
            String realAppKey = DesUtils.digestHexString(compareKey);
            realAppKey = realAppKey.toLowerCase();
            AppLogger.logVerbose("realAppkey:" + realAppKey);
            String appKey = realAppKey.substring(realAppKey.length() - 32 ,realAppKey.length());
            if(key.equals(appKey)){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Returns the name of the first running process whose pid matches, or null when the list is
     * unavailable or no process matches.
     */
    public static String getProcessNameByPid(Context context, int pid) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager
                .getRunningAppProcesses();
        if (processInfoList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }

        return null;

    }

    /**
     * Checks the cache first, then tries a string value, then a positive int, then a positive
     * long. Bundle returns null or 0 for missing or mistyped keys, so zero and negative numbers
     * are treated as absent and give an empty string, which is cached as well. If an exception
     * occurs, for example when the manifest has no meta-data, nothing is cached and the next call
     * retries.
     */
    public static String getMetaData(String key){
        String value = "";
        if (metaDataCache.containsKey(key)){
            return metaDataCache.get(key);
        }
        try {
            ApplicationInfo ai = ApplicationInfoCache.getApplicationInfo(UserAppHelper.getApplication());
            if(ai.metaData.getString(key) != null){
                value = ai.metaData.getString(key);
            }else if(ai.metaData.getInt(key) > 0){
                value = String.format(Locale.ENGLISH, "" ,ai.metaData.getInt(key));
            }else if(ai.metaData.getLong(key) > 0){
                value = ConvertUtils.toStringOrNull(ai.metaData.getLong(key));
            }
            metaDataCache.put(key,value) ;
        } catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }

    public static boolean isEnabled(){
        return enabled;
    }

    /**
     * Cleared by launchApp and read through isEnabled; the default is true.
     */
    public static void setEnabled(boolean enable){
        enabled = enable;
    }
	public static int randomInt(int min, int max) {
        // Both bounds are inclusive. For min 3 and max 5, Math.random times 3 lies in [0, 3), so
        // the sum lies in [3.0, 6.0) and truncates to 3, 4 or 5.
        return (int) (min + Math.random() * (max - min + 1));
    }
    public static String getAppKey(String aSec, Context context) {
        // The result depends only on the BUILD_APP_KEY config value and the decoded key. An empty
        // decryption result is not kept as final, so the next call tries again.
        if (TextUtils.isEmpty(appKey)) {
            String encryAppKey = (String) ReflectConfig.getConfigString("BUILD_APP_KEY", "");
            appKey = DesUtils.decrypt(StringDecoder.decode(new byte[]{}, new byte[]{}), encryAppKey);
        }
        return appKey;

    }
    /**
     * Null until the first getBackupUrl call. It maps an original URL to its backup, and an empty
     * value marks a URL already known to have no backup.
     */
    private static Map<String, String> backupUrlCache = null;

    public static String getBackupUrl(String url) {

        UserAppHelper.logInfo("调用获取备用域名getBackupUrlStatic 入参url:" + url);

        // The first call only creates an empty map and goes on to parse. Later calls return the
        // cached backup, or the original URL when the entry is an empty marker.
        if (backupUrlCache == null) {
            backupUrlCache = new HashMap<String, String>();
        } else if (backupUrlCache.containsKey(url)) {
            String urlResult = backupUrlCache.get(url);

            if (!TextUtils.isEmpty(urlResult)) {
                UserAppHelper.logInfo("调用获取备用域名getBackupUrlStatic 有成功缓存返回url:" + urlResult);

                return urlResult;
            }

            UserAppHelper.logInfo("调用获取备用域名getBackupUrlStatic 有空缓存返回url:" + url);
            return url;
        }

        try {
            // A cache miss re-reads the online config and replaces the whole map with the parsed
            // one, which drops any empty markers for other URLs. When BackupUrls is empty, nothing
            // is stored, so the same URL is looked up again on the next call.
            String backupUrls = OnlineConfig.getConfig("BackupUrls");

            UserAppHelper.logInfo("调用获取备用域名getBackupUrlStatic BackupUrls：" + backupUrls);

            if (!TextUtils.isEmpty(backupUrls)) {
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                backupUrlCache = JsonUtil.gson.fromJson(backupUrls, type);

                // Example: with config {"u1":"u2"}, a lookup of u1 returns u2, and a lookup of u3
                // stores u3 with an empty value and returns u3, so the next u3 lookup hits that
                // empty marker.
                if (backupUrlCache.containsKey(url) && !TextUtils.isEmpty(backupUrlCache.get(url))) {
                    String urlResult = backupUrlCache.get(url);

                    UserAppHelper.logInfo("调用获取备用域名getBackupUrlStatic 解析在线参数成功返回url:" + urlResult);

                    return urlResult;
                } else {
                    backupUrlCache.put(url, "");
                }
            }

        } catch (Exception e) {
            // A parse error, or JSON that yields a null map (which then throws
            // NullPointerException), lands here and falls through to returning the original URL. A
            // null map is recreated empty on the next call.
            UserAppHelper.logInfo("游戏调用获取备用域名getBackupUrlStatic 获取在线参数解析报错：" + e.getMessage());

            e.printStackTrace();
        }

        UserAppHelper.logInfo("调用获取备用域名getBackupUrlStatic 返回url:" + url);
        return url;
    }


}
