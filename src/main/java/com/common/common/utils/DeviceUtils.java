/*
 * Collects device facts for the app: Build and OS strings, ABI lists, memory and CPU counts,
 * locale and region values, network type, telephony identifiers, root and emulator checks, and a
 * persistent device id. Most identifier getters first call ensureInitialized, which hands off to
 * SdkChecker.initialize, before reading from TelephonyInfo or other sources. Static fields cache
 * several values for the life of the process. A zero, null or empty cache means the value is not
 * known yet. The device id is also written to shared preferences so it survives restarts. The
 * online country code is fetched once over Volley and then served from preferences.
 */
package com.common.common.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Debug;
import android.os.LocaleList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.UserAppHelper;
import com.common.common.Channel;
import com.common.common.ErrorReporter;
import com.common.common.net.NetConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {

    /**
     * Receives the result of requestOnlineCountryCode. The value is a lowercase code, or an empty
     * string when the lookup failed or the response had no code.
     */
    public interface CountryCodeCallback {
        void onResult(String result);
    }
    /**
     * Only ever holds the empty string in this class. getCachedInfo returns it and clearCachedInfo
     * resets it.
     */
    private static String cachedInfo = "";
    /**
     * Zero means not read yet. getTotalMemory only stores a value on API 16 and later.
     */
    private static long cachedTotalMemory = 0L;

    /**
     * Null means not read yet. After the first getAndroidId call it holds a string, possibly
     * empty, and it is not read again in this process.
     */
    private static String cachedAndroidId = null;
    /**
     * Zero means not computed. Once getCpuCount computes a value it stores at least 1.
     */
    private static int cachedCpuCount = 0;

    /**
     * Null until getMacAddress runs. After that it is never null, and it is empty when no address
     * was obtained.
     */
    private static String macAddress = null;
    /**
     * In-memory copy of the persistent id. getOrCreateDeviceId fills it from preferences or from a
     * newly derived value.
     */
    private static String deviceId;

    /**
     * 获取设备cpu abi(单个)
     *
     * @return arm64-v8a，armeabi-v7a，armeabi，x86，x86_64
     */
    public static String getCpuAbi() {
        // Runs getprop as a child process and keeps only the first line it prints. The "unKnow"
        // default is returned only when an IOException occurs. If the command prints nothing,
        // readLine gives null and null is returned.
        String cpuAbi = "unKnow"; // 通过执行命令获取cpu abi
        Process process = null;
        String command = "getprop ro.product.cpu.abi";
        try {
            process = java.lang.Runtime.getRuntime().exec(command);
            InputStream in = process.getInputStream();
            BufferedReader bReader = new BufferedReader(new InputStreamReader(in));
            cpuAbi = bReader.readLine();
            bReader.close();
            AppLogger.d("COM-DevicesUtils", "cpu abi 为 " + cpuAbi);
        } catch (IOException e) {
            // 发生异常，返回默认值
            AppLogger.d("COM-DevicesUtils", "获取 cpu abi 失败，返回 unKnow");
        } finally {
            // Destroying the child in finally ends the process even when reading its output fails.
            if (process != null) {
                process.destroy();
            }
        }
        return cpuAbi;
    }

    public static String getCachedInfo() {
        return cachedInfo;
    }

    public static void clearCachedInfo(Context context) {
        cachedInfo = "";
    }

    /**
     * Joins ABIs with commas. Before Lollipop it uses CPU_ABI, followed by CPU_ABI2 when that is
     * non-empty. From Lollipop on it uses only the 64-bit list if that list is non-empty,
     * otherwise the 32-bit list, so a device with both kinds reports only its 64-bit entries. It
     * returns "" when every list is empty or an exception occurs.
     */
    public static String getSupportedAbis() {
        DeviceUtils.ensureInitialized();
        String cpuAbi = "";
        try {
            // get supported cpu abi
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cpuAbi = Build.CPU_ABI2;
                if (TextUtils.isEmpty(cpuAbi)) {
                    cpuAbi = Build.CPU_ABI;
                } else {
                    cpuAbi = Build.CPU_ABI + "," + cpuAbi;
                }
            } else {
                // 优先取64位abi，没有时取32位abi
                if (Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                    for (int i = 0; i < Build.SUPPORTED_64_BIT_ABIS.length; i++) {
                        // The first element starts the string and each later one is prefixed with
                        // a comma, so {"x86_64","arm64-v8a"} becomes "x86_64,arm64-v8a".
                        if (i == 0) {
                            cpuAbi = Build.SUPPORTED_64_BIT_ABIS[i];
                        } else {
                            cpuAbi += "," + Build.SUPPORTED_64_BIT_ABIS[i];
                        }
                    }
                } else if (Build.SUPPORTED_32_BIT_ABIS != null) {
                    for (int i = 0; i < Build.SUPPORTED_32_BIT_ABIS.length; i++) {
                        if (i == 0) {
                            cpuAbi = Build.SUPPORTED_32_BIT_ABIS[i];
                        } else {
                            cpuAbi += "," + Build.SUPPORTED_32_BIT_ABIS[i];
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cpuAbi;
    }

    public static long getTotalMemory(Context context) {
        // A cached 0 counts as not read, so a device reporting zero memory is queried again on
        // every call.
        if (0L != cachedTotalMemory) {
            return cachedTotalMemory;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            // 16以上的Api可以取到total内存
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // The assignment stores the total in the cache and returns it in one step.
            return cachedTotalMemory = memoryInfo.totalMem;
        }
        // Reached only below API 16. It returns 0, which isMemoryUnder3Gb and isMemoryAtMostGb
        // treat as low memory.
        AppLogger.d("COM-DevicesUtils", "设备 total memory " + cachedTotalMemory);
        return 0;
    }

    public static String getOsVersionInfo() {
        return android.os.Build.VERSION.SDK_INT + "," + android.os.Build.VERSION.RELEASE;
    }

    public static String getDeviceModelInfo() {
        return Build.MANUFACTURER + "," + Build.PRODUCT + "," + Build.BRAND + "," + Build.MODEL;
    }

    public static String getImei() {
        DeviceUtils.ensureInitialized();
        return TelephonyInfo.getImei();
    }

    public static String getImsi() {
        DeviceUtils.ensureInitialized();
        return TelephonyInfo.getImsi();
    }

    public static String getSimInfo() {
        DeviceUtils.ensureInitialized();
        return TelephonyInfo.getSimInfo();
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns the bytes of the first signing certificate. It returns null when the package lookup
     * fails or the signatures array is null or empty, because the catch below swallows the
     * resulting exception.
     */
    public static byte[] getAppSignature(Context context) {
        byte[] signature = null;
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] items = pInfo.signatures;
            Signature sig = items[0];
            signature = sig.toByteArray();
        } catch (Exception e) {
        }
        return signature;
    }

    public static long getAvailableMemory(Context context) {
        // Queried on every call and never cached.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    public static boolean isMemoryUnder3Gb(Context context) {
        // 3221225472 is 3 × 1024³ bytes. An unknown total of 0 also returns true.
        return getTotalMemory(context) <= 3221225472L;
    }

    public static boolean isMemoryUnder1Gb(Context context) {
        long totalMem = getTotalMemory(context);
        // The totalMem > 0 test keeps an unknown total from counting as under 1 GB, unlike the 3
        // GB check.
        return totalMem > 0 && totalMem <= 1024L * 1024L * 1024L;
    }

    public static boolean isMemoryAtMostGb(Context context, int gb) {
        // Multiplying by 1024L does the math in long, so gb = 4 gives 4294967296 with no int
        // overflow. An unknown total of 0 returns true.
        return getTotalMemory(context) <= gb *1024L * 1024L * 1024L;
    }

    public static String getSupportedAbiList(Context context) {
        return TelephonyInfo.getAbiList();
    }

    /**
     * The context argument is ignored. The call takes the non-throwing path of
     * getOrCreateDeviceId.
     */
    public static String getDeviceId(Context context) {
        return getDeviceId();
    }

    public static String getDeviceId(boolean forceException) {
        return getOrCreateDeviceId(forceException);
    }

    public static String getDeviceIdWithFlag(boolean forceException) {
        return getOrCreateDeviceId(forceException);
    }

    /**
     * 设备标识：是否已 root
     */
    public static boolean getDeviceFlag() {
        return isRooted();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceName(Context context) {
        // Uses the user-set device name, and falls back to Build.MODEL when that name is missing
        // or empty.
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }

    /**
     * 网络类型：wifi、mobile、其他网络类型名，无网络为 none
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, or a network that is not connected all
        // give "none".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        String name = info.getTypeName();
        // Lower-casing with Locale.ENGLISH keeps values such as "wifi" the same whatever the
        // device language.
        return name == null ? "unknown" : name.toLowerCase(Locale.ENGLISH);
    }

    /**
     * 运营商网络所在国家（iso 代码，小写）
     */
    public static String getNetworkCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getNetworkCountryIso();
        // Returns an empty string when there is no telephony service or no ISO value.
        return iso == null ? "" : iso.toLowerCase(Locale.ENGLISH);
    }

    /**
     * 屏幕尺寸 宽x高，isVertical 为 true 时短边在前
     */
    public static String getScreenSize(boolean isVertical) {
        DisplayMetrics dm = UserAppHelper.getApplication().getResources().getDisplayMetrics();
        // Orientation is ignored. A 1080 by 2340 display gives "1080x2340" when isVertical is true
        // and "2340x1080" otherwise.
        int small = Math.min(dm.widthPixels, dm.heightPixels);
        int large = Math.max(dm.widthPixels, dm.heightPixels);
        return isVertical ? small + "x" + large : large + "x" + small;
    }

    public static String getLanguage(Context context) {
        return LocaleUtils.getInstance().getLanguage(context);
    }

    public static String getSystemLanguage(Context context) {
        // Reads the JVM default locale directly, unlike getLanguage, which goes through
        // LocaleUtils.
        return Locale.getDefault().getLanguage();
    }

    public static String getRegion(Context context) {
        // Country of the first preferred locale, as chosen by getLocale.
        return getLocale(context).getCountry();
    }

    public static String getDeviceId() {
        return getOrCreateDeviceId(false);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getDeviceInfo() {
        // Builds one comma-separated string of "KEY:value" pairs from Build fields, the ABI list,
        // an operator name, LocaleUtils.getSpName (under LANG) and the tablet flag.
        String deviceInfo = "";

        String spName = "";
        String imsi = getSimOperator();//得到sim卡信息
        if (!TextUtils.isEmpty(imsi)) {
            // Matches the start of the SIM operator code. 46000 and 46002 share one name, and any
            // unlisted prefix leaves spName empty.
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                //中国移动
                spName = "China Mobile";
            } else if (imsi.startsWith("46001")) {
                //中国联通
                spName = "China Unicom";
            } else if (imsi.startsWith("46003")) {
                //中国电信
                spName = "China Telecom";
            }
        }

        // 获取支持的abi
        String abiInfos = getSupportedAbis();

        // TIME is Build.TIME in milliseconds. SDK uses %d here, while getDeviceInfoDetailed uses
        // %s, and both print the same digits.
        deviceInfo = String.format(
                Locale.ENGLISH,
                "MANUFACTURER:%s,BRAND:%s,BOARD:%s,MODEL:%s,PRODUCT:%s,DISPLAY:%s,HARDWARE:%s,CPU_ABI:%s,DEVICE:%s,FINGERPRINT:%s,BOOTLOADER:%s,HOST:%s,RADIO:%s,TAGS:%s,TIME:%s,TYPE:%s,USER:%s,SDK:%d,RELEASE:%s,INCREMENTAL:%s,SP:%s,LANG:%s,TABLET:%b",
                Build.MANUFACTURER,
                Build.BRAND,
                Build.BOARD,
                Build.MODEL,
                Build.PRODUCT,
                Build.DISPLAY,
                Build.HARDWARE,
                abiInfos,
                Build.DEVICE,
                Build.FINGERPRINT,
                Build.BOOTLOADER,
                Build.HOST,
                Build.getRadioVersion(),
                Build.TAGS,
                Build.TIME,
                Build.TYPE,
                Build.USER,
                Build.VERSION.SDK_INT,
                Build.VERSION.RELEASE,
                Build.VERSION.INCREMENTAL,
                spName,
                LocaleUtils.getInstance().getSpName(UserAppHelper.getApplication()),
                isTablet(UserAppHelper.getApplication())
        );
        return deviceInfo;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getDeviceInfoDetailed() {
        // Same layout as getDeviceInfo, with ANDROID, PhoneNo and IMSI added and LANG dropped.
        // PhoneNo is always empty because mTelNo is never set, and IMSI carries the getSimOperator
        // value.
        String spName = "";
        String mTelNo = "";
        String imsi = getSimOperator();//得到sim卡信息
        if (!TextUtils.isEmpty(imsi)) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                //中国移动
                spName = "China Mobile";
            } else if (imsi.startsWith("46001")) {
                //中国联通
                spName = "China Unicom";
            } else if (imsi.startsWith("46003")) {
                //中国电信
                spName = "China Telecom";
            }
        }
        // 获取android id和支持的abi
        String androidId = getAndroidId();
        // getAndroidId may be empty, for example for restricted users, and the ANDROID field then
        // prints nothing.
        String abiInfos = getSupportedAbis();

        String deviceInfo = String.format(
                Locale.ENGLISH,
                "ANDROID:%s,MANUFACTURER:%s,BRAND:%s,BOARD:%s,MODEL:%s,PRODUCT:%s,DISPLAY:%s,HARDWARE:%s,"
                        + "CPU_ABI:%s,DEVICE:%s,FINGERPRINT:%s,BOOTLOADER:%s,HOST:%s,RADIO:%s,TAGS:%s,TIME:%s,"
                        + "TYPE:%s,USER:%s,SDK:%s,RELEASE:%s,INCREMENTAL:%s,PhoneNo:%s,IMSI:%s,SP:%s,TABLET:%b",
                androidId,
                Build.MANUFACTURER,
                Build.BRAND,
                Build.BOARD,
                Build.MODEL,
                Build.PRODUCT,
                Build.DISPLAY,
                Build.HARDWARE,
                abiInfos,
                Build.DEVICE,
                Build.FINGERPRINT,
                Build.BOOTLOADER,
                Build.HOST,
                Build.getRadioVersion(),
                Build.TAGS,
                Build.TIME,
                Build.TYPE,
                Build.USER,
                Build.VERSION.SDK_INT,
                Build.VERSION.RELEASE,
                Build.VERSION.INCREMENTAL,
                mTelNo,
                imsi,
                spName,
                isTablet(UserAppHelper.getApplication()));

        return deviceInfo;
    }

    /**
     * Looks for the id in three places in order: the in-memory field, then the "DBT_DEVICEID"
     * preference, then a new derivation. The result is written back to both stores so later calls
     * return the same id.
     */
    public static String getOrCreateDeviceId(boolean forceException) {
        DeviceUtils.ensureInitialized();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        String result = "";
        //读取本地保存的Id
        result = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), "DBT_DEVICEID", "");
        if (!TextUtils.isEmpty(result)) {
            //保存到内存中
            deviceId = result;
            return result;
        }

        String id = getAndroidId();
        try {
            // When forceException is set and there is no Android ID, this throws before any
            // fallback is tried.
            if (TextUtils.isEmpty(id) && forceException) {
                throw new AppRuntimeException("错误：不支持的设备");
            }

            // One fixed Android ID value is treated like a missing one and sent down the IMEI or
            // random path.
            if (!TextUtils.isEmpty(id) && !"9774d56d682e549c".equals(id)) {
                // nameUUIDFromBytes gives a name-based UUID that depends only on the bytes, so the
                // same Android ID always yields the same id.
                result = UUID.nameUUIDFromBytes(id.getBytes("UTF-8")).toString();
            } else {

                if (ContextCompat.checkSelfPermission(UserAppHelper.getApplication(), Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Without phone-state permission there is no stable source, so a random UUID
                    // is used. It stays stable only because it is persisted below.
                    result = UUID.randomUUID().toString();
                } else {
                    String imei = getImei();
                    if (!TextUtils.isEmpty(imei)) {
                        // An IMEI of "0", or one starting with "000", is hashed into a UUID. Any
                        // other IMEI is stored raw, so ids are not always in UUID form.
                        if ("0".equals(imei) || imei.startsWith("000")) {
                            result = UUID.nameUUIDFromBytes(imei.getBytes("UTF-8")).toString();
                        } else {
                            result = imei;
                        }
                    } else {
                        result = UUID.randomUUID().toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(result)) {
            // With forceException an empty result stays empty and a toast is shown. The empty
            // string is still stored, and because both stores treat empty as missing, the next
            // call derives the id again.
            if (forceException) {
                ToastUtils.getInstance().showShortToast(UserAppHelper.getApplication(), "错误：不支持的设备");
            } else {
                result = UUID.randomUUID().toString();
            }
        }

        //保存到内存中
        deviceId = result;
        //保存到本地中
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "DBT_DEVICEID", result);
        return result;
    }

    /**
     * Returns the MD5 of the input as 32 lowercase hex characters, two per byte, or "" if hashing
     * throws.
     */
    public static String md5Hex(byte[] uuid) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(uuid);
            byte[] digest = md.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                int unsigned = b;
                if (unsigned < 0) {
                    // Java bytes are signed, so adding 0x100 maps a negative byte to 0–255. For
                    // example, byte 0xF0 reads as -16 and becomes 240.
                    unsigned += 0x100;
                }
                // Values below 16 get a leading zero, so 10 becomes "0a" and every byte yields
                // exactly two digits.
                if (unsigned < 0x10) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(unsigned));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getCpuCount() {
        if (0 != cachedCpuCount) {
            return cachedCpuCount;
        }
        // On these old releases it returns 1 without filling the cache.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // 旧版本系统直接按单核处理
            return 1;
        }
        int count;
        try {
            // Tries the sysfs "possible" range first, then "present", then a count of cpuN
            // directories. Each step yields 0 on failure, so the next one runs.
            count = readCpuIndexFromFile("/sys/devices/system/cpu/possible");
            if (0 == count) {
                count = readCpuIndexFromFile("/sys/devices/system/cpu/present");
            }
            if (0 == count) {
                count = countCpuDirectories("/sys/devices/system/cpu/");
            }
        } catch (Exception e) {
            // An unexpected exception leaves count at 0, which falls through to the default of 1.
            count = 0;
        }

        // The result is always at least 1, so the cache is set and later calls skip the file
        // reads.
        int cpuCount = 1;
        if (0 != count) {
            cpuCount = count;
        }
        cachedCpuCount = cpuCount;
        AppLogger.d("COM-DevicesUtils", "设备 cpu num " + cachedCpuCount);
        return cpuCount;
    }

    public static void ensureInitialized() {
        // Getters in this class call this before reading telephony or identifier values.
        SdkChecker.initialize();
    }

    public static boolean isRooted() {
        // For the channel matching Channel.OPPO it always reports not rooted and checks no files.
        ChannelUtil cm = ChannelUtil.getInstance();
        String channelName = cm.getChannel();
        if (Channel.OPPO.equals(channelName)) {
            return false;
        }

        String binPath = "/system/bin/";
        String bin2Path = "/system/xbin/";
        String bin3Path = "/system/sbin/";
        String bin4Path = "/sbin/";
        String bin5Path = "/vendor/bin/";
        try {
            // Returns true as soon as an "su" file exists in any of the five directories.
            // Exceptions from the checks are swallowed and give false.
            if (new File(binPath + "su").exists()) {
                return true;
            } else if (new File(bin2Path + "su").exists()) {
                return true;
            } else if (new File(bin3Path + "su").exists()) {
                return true;
            } else if (new File(bin4Path + "su").exists()) {
                return true;
            } else if (new File(bin5Path + "su").exists()) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    @Deprecated
    public static String getCountryCode(Context context) {
        // Starts from the first preferred locale's language. Chinese becomes "tw" when the
        // LocaleUtils region code is 2 and "cn" otherwise. Spanish becomes "mx" only for region
        // code 7, so "es" with region 5 stays "es".
        String language = getLanguageCode(context);
        int regionCode = LocaleUtils.getInstance().getRegionCode(context);

        if (language.equals(Locale.CHINESE.getLanguage())) {
            if (regionCode == 2) {
                language = "tw";
            } else {
                language = "cn";
            }
        } else if (language.equals(("es"))) {
            if (regionCode == 7) {
                language = "mx";
            }
        }

        return language;
    }

    public static void requestOnlineCountryCode(final CountryCodeCallback callback) {
        AppLogger.d("COM-DevicesUtils", "getOnlineOsCountryCode");
        // A cached code is passed to the callback at once on the calling thread. Only an empty
        // cache triggers the network request, whose result arrives later through a Volley
        // listener.
        String result = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), "online_iso_country_code", "");
        if (result.equals("")) {
            fetchOnlineCountryCode(callback);
        } else {
            callback.onResult(result);
        }
    }

    private static void fetchOnlineCountryCode(final CountryCodeCallback callback) {
        AppLogger.d("COM-DevicesUtils", "getOnlineOsCountryCodeResponse");
        RequestQueue requestQueue = VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue();
        String urlPrefix = NetConfig.getInstance().getHost("dads");
        // The host comes from NetConfig under the key "dads", and a fixed JSON endpoint path is
        // appended to it.
        final String url = urlPrefix + "/dbt/getMyArea.do?format=json";
        AppLogger.d("COM-DevicesUtils", "getOnlineOsCountry URL = " + url);
        // request online country by iso_code(eg:en,es,hy)from server
        StringRequest request = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppLogger.d("COM-DevicesUtils", "onResponse：" + response);
                        String code = "";
                        try {
                            JSONObject obj = new JSONObject(response);
                            // getString throws when "isoCode" is missing, which leaves code empty.
                            code = obj.getString("isoCode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 转成小写后保存到本地
                        if (!TextUtils.isEmpty(code)) {
                            // toLowerCase() without an argument uses the device's default locale.
                            code = code.toLowerCase();
                            SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "online_iso_country_code", code);
                        }
                        callback.onResult(code);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLogger.d("COM-DevicesUtils", "下载报错了");
                        if (error != null) {
                            error.printStackTrace();
                        }
                        // Failures still reach the callback, with an empty string, so callers are
                        // answered in both outcomes.
                        callback.onResult("");
                    }
                }) {
            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };

        requestQueue.add(request);
    }

    @Deprecated
    public static String getLanguageCode(Context context) {
        return getLocale(context).getLanguage();
    }

    @Deprecated
    public static String getEmptyPlaceholder() {
        DeviceUtils.ensureInitialized();
        // Always returns "" after running initialization.
        return "";
    }

    @Deprecated
    public static Locale getLocale(Context context) {
        Locale mCurrentLocale;

        // On N and later it takes the first entry of the system locale list, and on older releases
        // the JVM default. The context is never used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mCurrentLocale = LocaleList.getDefault().get(0);
        } else {
            mCurrentLocale = Locale.getDefault();
        }

        return mCurrentLocale;
    }

    @Deprecated
    public static String getLocaleString(Context context) {
        Locale mCurrentLocale = getLocale(context);
        return mCurrentLocale.toString();
    }

    public static String getChineseLocaleTag(Context context) {
        // Maps LocaleUtils region code 2 to "zh_TW" and 1 to "zh_CN". Any other code gives "".
        int regionCode = LocaleUtils.getInstance().getRegionCode(context);
        //台湾繁体
        if (regionCode == 2) {
            return "zh_TW";
        }
        if (regionCode == 1) {
            return "zh_CN";
        } else {
            return "";
        }
    }

    public static boolean isEmulator(Context context) {
        // Runs its checks in order and stops at the first hit, reporting a numbered reason through
        // ErrorReporter. The checks are an empty Android ID (1), known emulator Build values (2),
        // a debugger attached in a non-debug build (3), and an OS name equal to "Android" (5). If
        // an exception reaches the outer catch, it returns true.
        try {
            String imeistring = "";
            try {
                imeistring = TelephonyInfo.getAndroidId();
            } catch (Exception e) {
            }
            // This call sits outside the inner try, so an exception here goes to the outer catch
            // and makes the method return true.
            String imsstring = TelephonyInfo.getOsName();

            boolean result = TextUtils.isEmpty(imeistring);
            if (result) {
                ErrorReporter.reportError(context, "测试到模拟器了,原因:1");
            } else {
                result = "google_sdk".equals(Build.PRODUCT)
                        || "sdk".equals(Build.PRODUCT)
                        || "generic".equals(Build.BOARD)
                        || "goldfish".equals(Build.HARDWARE)
                        || "generic".equals(Build.VERSION.CODENAME)
                        || "sdk".equals(Build.MODEL)
                        || Build.MODEL.contains("Android SDK built for x86");
                if (result) {
                    ErrorReporter.reportError(context, String.format(Locale.ENGLISH, "测试到模拟器了,原因:2 %s,%s,%s,%s,%s,%s,%s", Build.PRODUCT, Build.BOARD, Build.BRAND, Build.DEVICE, Build.MODEL, Build.HARDWARE, Build.VERSION.CODENAME));
                } else {
                    if (Debug.isDebuggerConnected() && !UserAppHelper.isDebug()) {
                        result = true;
                        ErrorReporter.reportError(context, "测试到模拟器了,原因:3");
                    } else if ("Android".equalsIgnoreCase(imsstring)) {
                        result = true;
                        ErrorReporter.reportError(context, "测试到模拟器了,原因:5");
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static String getAndroidId() {
        DeviceUtils.ensureInitialized();
        if (cachedAndroidId == null) {
            // Restricted users get "" cached without asking TelephonyInfo. A lookup that throws or
            // returns null also caches "".
            boolean isRestrictedUser = SdkChecker.isRestricted();
            String imeistring = "";
            if (!isRestrictedUser) {
                try {
                    imeistring = TelephonyInfo.getAndroidId();
                } catch (Exception e) {
                }
                if (null == imeistring) {
                    imeistring = "";
                }
            }
            cachedAndroidId = imeistring;
        }
        return cachedAndroidId;
    }

    public static String getSimOperator() {
        DeviceUtils.ensureInitialized();
        return TelephonyInfo.getSimOperator();
    }

    public static String getTimeZoneName(Context context) {
        // The literal default is kept only if getDisplayName throws AssertionError. Otherwise the
        // result is the short name of the default zone without daylight saving.
        String timezona = "GMT+08:00";
        try {
            TimeZone zone = TimeZone.getDefault();
            timezona = zone.getDisplayName(false, TimeZone.SHORT);
        } catch (AssertionError e) {
            e.printStackTrace();
        }

        return timezona;
    }

    public static String getSerialNumber() {
        DeviceUtils.ensureInitialized();
        if (!SdkChecker.isRestricted()) {
            return SerialNumberSource.getSerialNumber();
        }
        // Restricted users get null here, not an empty string.
        return null;
    }

    public static String getMacAddress(Context context) {
        // Computed once per process. A null context falls back to the application. Restricted
        // users and failed reads both cache "" instead of null, so there is no retry.
        if (macAddress == null) {
            macAddress = "";
            if (!SdkChecker.isRestricted()) {
                if (context == null) {
                    context = UserAppHelper.getApplication();
                }
                if (context != null) {
                    AppLogger.logInfo("test, doInitAppInMainProcess getLocalMacAddress end");
                    macAddress = MacAddressReader.read(context);
                }
            }
            // 获取地址失败时置为空串
            if (macAddress == null) {
                macAddress = "";
            }
        }
        return macAddress;
    }

    /**
     * 判断是不是平板设备
     */
    public static boolean isTablet(Context context) {
        // Masks the size bits of screenLayout. LARGE and XLARGE count as tablets, while SMALL and
        // NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Reads the first line of a sysfs range such as "0-7" and returns the last index plus one,
     * here 8. Any other form, such as "0" or "0-3,5", returns 0 so the caller tries the next
     * source.
     */
    private static int readCpuIndexFromFile(String path) {
        int count = 0;
        InputStream istr = null;
        try {
            istr = new FileInputStream(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(istr, "UTF-8"));
            /*
             * 文件内容形如 0-7
             */
            String line = reader.readLine();
            reader.close();
            if (null != line && line.matches("0-[\\d]+$")) {
                /* use last index */
                int lastIndex = Integer.parseInt(line.substring(2));
                count = lastIndex + 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (istr != null) {
                    istr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Counts entries whose whole name is "cpu" plus one digit, such as "cpu3", so "cpufreq" and
     * "cpuidle" do not match. A missing or unreadable directory gives 0.
     */
    private static int countCpuDirectories(String path) {
        File[] files = new File(path).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return Pattern.matches("cpu[0-9]", file.getName());
            }
        });

        int count = null == files ? 0 : files.length;
        return count;
    }
}
