/*
 * Works out which distribution channel, channel id and publish region the app reports, and on
 * first run picks one channel at random from a '|'-separated meta-data list, with optional
 * weights. A lazily created singleton holds all state in fields and mirrors most of it in shared
 * preferences. init(context) should run first: it sets the context used by most preference reads
 * and writes, and it lets debug-mode marker files force a channel or region. getChannel is the
 * central path; saveChannel persists its choice. getChannelCode and getChannelIdText derive text
 * codes from the saved ids, and detectRegion supplies region suffixes.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.AppFlags;
import com.common.common.AppType;
import com.common.common.Channel;
import app.util.ApplicationInfoCache;
import com.common.common.MarketConfig;
import com.common.common.ReflectConfig;
import com.common.common.UserAppHelper;

import codec.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ChannelUtil {
    private final static Pattern emptyPattern = Pattern.compile("");
    private Context context;
    /**
     * Raw channel meta-data value, loaded by getMetaChannel. It may be a single name, 'a|b|c', or
     * a weighted list such as 'a:70|b:30'. It is reloaded on every call while it is empty.
     */
    @Nullable
    private String metaChannel = "";//渠道代码
    private String metaPublishChannel = "";//渠道代码
    /**
     * PUBLISH_LOCAL meta-data value; checkTestChannel reads it as comma-separated 'x:y' entries
     * and uses the part after ':'.
     */
    private String publishLocal = "";//APP的地区
    private String friendlyChannel = "";//带地区的渠道

    private static final String publishLocalKey = StringDecoder.decode(new byte[]{},new byte[]{});
    private static final String publishChannelKey = StringDecoder.decode(new byte[]{},new byte[]{});
    /**
     * Result of getChannel. Null means not read yet; once it is set to an empty string, getChannel
     * keeps returning "" for the rest of the process without retrying.
     */
    private String cachedChannel;
    private String cachedRegionCode;
    private String cachedChannelName;
    private String cachedChannelGroup;
    /**
     * Set only by checkTestChannel. It takes priority in getChannel and is never written to
     * preferences.
     */
    private String matchedChannel;
    /**
     * Set only by checkTestChannel. detectRegion returns it before any stored or detected region.
     */
    private String matchedRegion;
    private static final String testChannelKey = StringDecoder.decode(new byte[]{},new byte[]{});
    private static final String testChannelDirKey = StringDecoder.decode(new byte[]{},new byte[]{});
    private static String channelGroupKey = "CHANNEL_GROUP";
    private String channelGroupMeta;
    /**
     * These key fields are static, so the constructor's reassignment of four of them applies to
     * every later read and write through any caller.
     */
    private static String umengChannelKey = "UMENG_CHANNEL";
    private static String channelMetaKey = StringDecoder.decode(new byte[]{},new byte[]{});
    private static String channelIdKey = "UMENG_CHANNEL_ID";
    private static String channelAdIdKey = "UMENG_CHANNEL_AD_ID";
    /**
     * Filled lazily by getChannelCode or initChannelCache; null means not computed in this process
     * yet.
     */
    private String channelCodeText;
    private String channelIdText;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private volatile static ChannelUtil instance;
    /**
     * -1 means unset. checkTestChannel stores the matched list position here, and getChannelId
     * then returns it without reading preferences.
     */
    private int channelIdCache = -1;

    /**
     * Runs once per process through getInstance. When the app type name equals AppType.SDK, it
     * swaps the channel meta-data and preference keys for an alternate set.
     */
    private ChannelUtil() {
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            umengChannelKey = StringDecoder.decode(new byte[]{},new byte[]{});
            channelMetaKey = StringDecoder.decode(new byte[]{},new byte[]{});
            channelIdKey = StringDecoder.decode(new byte[]{},new byte[]{});
            channelAdIdKey = StringDecoder.decode(new byte[]{},new byte[]{});
        }
    }

    /**
     * Works only when AppLogger is enabled. The marker base path is AppLogger.testPath, or a
     * default under external storage named from the app key. A file "<base>_<name>" forces that
     * channel or region.
     */
    private void checkTestChannel(Context context) {
        if(!AppLogger.isEnabled()){
            return;
        }

        String channel = getMetaChannel();
        String metaChannelName = AppLogger.testPath;
        if (TextUtils.isEmpty(metaChannelName)) {
            metaChannelName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "APP_TOOLS" + File.separator + CommonUtil.getAppKey(MarketConfig.currentAppType.name, context) + "_CommonTestModel";
        }
        // Only lists with several entries are scanned. For 'a:70|b:30' with file "<base>_b"
        // present, matchedChannel becomes "b" and channelIdCache becomes 1; the first existing
        // file wins.
        if (!TextUtils.isEmpty(channel) && channel.contains("|")) {
            String[] channels = channel.split("\\|");
            for (int i = 0; i < channels.length; i++) {
                String channelItem = channels[i];
                String[] split = channelItem.split(":");
                String channelName = split[0];
                File channelFile = new File(metaChannelName + "_" + channelName);
                if (channelFile.exists()) {
                    matchedChannel = channelName;
                    channelIdCache = i;
                    break;
                }
            }
        }
        String publishLocal1 = getPublishLocal();
        // The region scan uses the text after ':' in each comma-separated entry. For "X:r1,Y:r2",
        // it checks "<base>_r1" and then "<base>_r2".
        if(!TextUtils.isEmpty(publishLocal1) && publishLocal1.contains(",")){
            String[] channels = publishLocal1.split(",");
            for (int i = 0; i < channels.length; i++) {
                String channelItem = channels[i];
                String[] split = channelItem.split(":");
                String channelName = split[1];
                Log.e("COM-ChannelUtil", "init: "+channelName );
                File channelFile = new File(metaChannelName + "_" + channelName);
                if (channelFile.exists()) {
                    matchedRegion = channelName;
                    break;
                }
            }
        }
    }

    /**
     * Derives the channel code. If no install id is stored yet, it calls getChannel, which may
     * pick and save a channel, and then reads both ids again.
     */
    private void initChannelCache() {

        int channelId = getInstance().getChannelId();
        int installChannelId = getInstance().getInstallChannelId();
        if(installChannelId == -1){
            getInstance().getChannel();
            channelId = getInstance().getChannelId();
            installChannelId = getInstance().getInstallChannelId();
        }
        int channelCode;
        // Rule: a real group id (not 0 or -1) is the code; otherwise install id 1 gives 9, and
        // anything else gives 0. For example, ids (2, 1) give "2", (0, 1) give "9", and (-1, 0)
        // give "0".
        if (channelId != 0 && channelId != -1) {
            channelCode = channelId;
        } else if (installChannelId == 1) {
            channelCode = 9;
        } else {
            channelCode = 0;
        }

        channelCodeText = channelCode + "";
        channelIdText = channelId + "";

        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getApplication(), "", channelCode);
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getApplication(), "", channelId);
    }

    /**
     * 获取Channel对象
     */
    public static ChannelUtil getInstance() {
        if (instance == null) {
            synchronized (ChannelUtil.class) {
                if (instance == null) {
                    instance = new ChannelUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Used only when the random percent id is 1. With the ads A/B test flag on, a trailing '1'
     * becomes '9' ("abc1" → "abc9"); otherwise '9' is appended ("abc" → "abc9"). With the flag
     * off, the name is unchanged.
     */
    private String adjustForAbTest(String channel){
        if(AppFlags.isAdsABTest()){
            if(channel.endsWith("1")){
                channel=channel.substring(0,channel.length()-1)+"9";
            }else{
                channel=channel+"9";
            }
        }
        return channel;
    }

    /**
     * 获取ChannelCode
     */
    public String getChannelCode() {
        // -9999 marks "nothing stored". A stored int becomes the text; otherwise initChannelCache
        // computes both code and id text and stores them.
        if (channelCodeText == null) {
            int channelIdCode = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.getApplication(), "", -9999);
            if (-9999 == channelIdCode) {
                initChannelCache();
            } else {
                channelCodeText = channelIdCode + "";
            }
        }
        return channelCodeText;
    }

    /**
     * 获取发布地区配置
     */
    public String getPublishLocal() {
        // Retried on each call while empty. Any exception, such as missing meta-data, is printed
        // and the previous value is kept.
        if (TextUtils.isEmpty(publishLocal)) {
            try {
                Bundle metaData = ApplicationInfoCache.getApplicationInfo(UserAppHelper.getApplication()).metaData;
                Object localObj = metaData.get("PUBLISH_LOCAL");
                publishLocal = ConvertUtils.toStringOrNull(localObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return publishLocal;
    }

    /**
     * Reads the preference first. On a miss, it reads the meta-data value under the same key and
     * copies it into preferences, so later calls skip meta-data. It returns "" when neither
     * exists.
     */
    public String getAppChannel() {
        String channel_cache = SharedPreferencesUtil.getInstance().getString(context, channelMetaKey, "");

        if (!TextUtils.isEmpty(channel_cache)) {

            return channel_cache;
        }

        try {
            String channel2 = getMetaPublishChannel();
            AppLogger.logWithTag("COM-ChannelUtil", "getAppChannel2---channel2:" + channel2);
            if (!TextUtils.isEmpty(channel2)) {
                SharedPreferencesUtil.getInstance().setString(context, channelMetaKey, channel2);
                return channel2;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        AppLogger.logWithTag("COM-ChannelUtil", StringDecoder.decode(new byte[]{},new byte[]{}));
        return "";

    }

    /**
     * 获取ChannelId
     */
    public String getChannelIdText() {
        // Same lookup pattern as getChannelCode, but for the group id text.
        if (channelIdText == null) {
            int channelIdCode = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.getApplication(), "", -9999);
            if (-9999 == channelIdCode) {
                initChannelCache();
            } else {
                channelIdText = channelIdCode + "";
            }
        }
        return channelIdText;
    }

    /**
     * Ignored when init has not set a context. It does not clear channelIdCache or channelIdText,
     * so a test-matched index or already computed text still takes precedence in this process.
     */
    public void setExternalChannelId(int channelId) {
        if (context != null) {
            SharedPreferencesUtil.getInstance().setInt(context, channelIdKey, channelId);
            AppLogger.logInfo("外部设置渠道ID为:" + channelId);
        }

    }

    /**
     * 获取渠道ID
     */
    public int getChannelId() {
        // The test-matched index wins. Otherwise the id is read as an int. If that read throws, it
        // is read again as a string and parsed, with -1 as the fallback.
        int channelId = -1;
        if (channelIdCache != -1) {
            return channelIdCache;
        }
        try {
            channelId = SharedPreferencesUtil.getInstance().getInt(context, channelIdKey, -1);
        } catch (Exception e) {
            AppLogger.logError("获取渠道ID出错:" + e.getMessage());
            try {
                String idSting = SharedPreferencesUtil.getInstance().getString(context, channelIdKey, "-1");
                channelId = ConvertUtils.toInt(idSting, -1);
            } catch (Exception e2) {
                AppLogger.logError("获取渠道ID出错2:" + e2.getMessage());
            }
        }
        return channelId;
    }

    /**
     * Returns the first list entry without its weight; for example, 'a:70|b:30' gives "a". This is
     * deterministic, unlike getChannel, and it returns "" when the meta channel is empty.
     */
    public String getChannelName() {

        String channelName = "";
        try {
            String metaChannel = getInstance().getMetaChannel();

            if (metaChannel != null && !metaChannel.isEmpty()) {

                String[] channelArray = metaChannel.split("\\|");
                channelName = channelArray[0];

                if (channelName.contains(":")) {
                    int middleC = channelName.indexOf(":");
                    channelName = channelName.substring(0, middleC);
                }
                AppLogger.logInfo(channelName + "");

            } else {
                AppLogger.logInfo("渠道标识为空");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return channelName;

    }

    /**
     * 是否为特殊渠道：三星，谷歌，亚马逊
     *
     * @return
     */
    public boolean isSpecialChannel() {
        // Equality is exact against the value from getChannelWithRegion, so any "-region" suffix
        // added there is part of the comparison.
        String channel = getChannelWithRegion();
        if (Channel.GOOGLE.equals(channel) || Channel.SAMSUNG.equals(channel) || Channel.AMAZON.equals(channel)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取渠道简单标识
     *
     * @return
     */
    public String getMetaChannel() {
        // Reads meta-data under the current channel meta key. An empty result is fetched again on
        // the next call.
        if (TextUtils.isEmpty(metaChannel)) {
            try {
                Bundle metaData = ApplicationInfoCache.getApplicationInfo(UserAppHelper.getApplication()).metaData;
                Object simpleChannelObj = metaData.get(umengChannelKey);
                metaChannel = ConvertUtils.toStringOrNull(simpleChannelObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return metaChannel;
    }

    /**
     * 获取渠道ID(广告专属渠道)
     */
    public int getInstallChannelId() {
        // For an install version, it returns the percent id that saveChannel stored (0, 1 or -1),
        // using the same int-then-string read fallback as getChannelId.
        if (!AppFlags.isInstallVersion(context)) {
            //非安装版本没有广告渠道概念
            return -1;
        }
        int channelId = -1;
        try {
            channelId = SharedPreferencesUtil.getInstance().getInt(context, channelAdIdKey, -1);
        } catch (Exception e) {
            AppLogger.logError("获取渠道ID出错:" + e.getMessage());
            try {
                String idSting = SharedPreferencesUtil.getInstance().getString(context, channelAdIdKey, "-1");
                channelId = ConvertUtils.toInt(idSting, -1);
            } catch (Exception e2) {
                AppLogger.logError("获取渠道ID出错2:" + e2.getMessage());
            }
        }
        return channelId;
    }

    /**
     * True only when the meta channel lists several entries separated by '|', whether or not they
     * carry weights.
     */
    public boolean hasWeightedChannels() {

        String metaChannel = getMetaChannel();
        if (metaChannel != null) {
            return metaChannel.contains("|");
        }
        return false;
    }

    @NonNull
    public String getCachedChannelGroup() {
        // Checks the field, then preferences, then the meta-data group, writing that group back.
        // getMetaChannelGroup never returns null, so the stored value is non-null.
        if (cachedChannelGroup == null) {
            String selectedChannel = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), "", null);
            if (selectedChannel == null) {
                selectedChannel = ChannelUtil.getInstance().getMetaChannelGroup();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "", selectedChannel);
            }
            cachedChannelGroup = selectedChannel;
        }
        return cachedChannelGroup;
    }

    /**
     * When the name contains "google" or channelEndWithLocal is set, "-" plus detectRegion is
     * appended; for example, "google" with region "us" becomes "google-us", or "google-" if no
     * region is found. The adjusted name and both ids are stored, and cachedChannel is updated.
     */
    public String saveChannel(String selectedChannel, int channelIdWithGroup, int channelIdWithPercent) {
        //渠道含google或配置了channelEndWithLocal时，渠道需要拼接上地区
        boolean channelEndWithLocal = ReflectConfig.getConfigBoolean("channelEndWithLocal", false);
        if (selectedChannel.contains("google") || channelEndWithLocal) {
            String googleRegion = detectRegion();
            selectedChannel = selectedChannel + "-" + googleRegion;
        }

        SharedPreferencesUtil.getInstance().setString(context, umengChannelKey, selectedChannel);
        SharedPreferencesUtil.getInstance().setInt(context, channelIdKey, channelIdWithGroup);
        SharedPreferencesUtil.getInstance().setInt(context, channelAdIdKey, channelIdWithPercent);
        AppLogger.logWithTag("COM-ChannelUtil", "渠道,channel=" + selectedChannel + ", channel id = " + channelIdWithGroup + "" + channelIdWithPercent);
        cachedChannel = selectedChannel;
        return selectedChannel;
    }

    /**
     * 获取地域
     */
    @NonNull
    public String getRegionCode() {
        // Same field-then-preference-then-compute pattern as getCachedChannelGroup, using
        // detectRegion as the source.
        if (cachedRegionCode == null) {
            String selectedRegionCode = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), "", null);
            if (selectedRegionCode == null) {
                selectedRegionCode = ChannelUtil.getInstance().detectRegion();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "", selectedRegionCode);
            }
            cachedRegionCode = selectedRegionCode;
        }
        return cachedRegionCode;
    }

    /**
     * 获取渠道组配置
     */
    @NonNull
    public String getMetaChannelGroup() {
        // Null is turned into "", so this loads meta-data at most once, unlike the other meta
        // getters that retry while the value is empty.
        if (channelGroupMeta == null) {
            try {
                Bundle metaData = ApplicationInfoCache.getApplicationInfo(UserAppHelper.getApplication()).metaData;
                Object channelObj = metaData.get(channelGroupKey);
                channelGroupMeta = ConvertUtils.toStringOrNull(channelObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (channelGroupMeta == null) {
                channelGroupMeta = "";
            }
        }
        return channelGroupMeta;
    }

    /**
     * 获取渠道Meta
     */
    public String getMetaPublishChannel() {
        // Retried while empty. The same key is also used as a preference key by getAppChannel.
        if (TextUtils.isEmpty(metaPublishChannel)) {
            try {
                Bundle metaData = ApplicationInfoCache.getApplicationInfo(UserAppHelper.getApplication()).metaData;
                String channelMetaValue = ConvertUtils.toStringOrNull(metaData.get(channelMetaKey));
                metaPublishChannel = channelMetaValue;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return metaPublishChannel;
    }

    /**
     * Order of checks: a test-matched region, then the stored "APPLocal" value, then a match
     * against the PublishLocal config. A stored empty value counts as a miss, so detection runs
     * again.
     */
    public String detectRegion() {
        String region;
        if (!TextUtils.isEmpty(matchedRegion)) {
            region = matchedRegion;
        } else {
            String appLocal = SharedPreferencesUtil.getInstance().getString(context, "APPLocal", "");
            if (!TextUtils.isEmpty(appLocal)) {
                region = appLocal;
                AppLogger.logWithTag("COM-ChannelUtil", region + "");
                return region;
            }
            String networkCounty = DeviceUtils.getNetworkCountry(context);//运营商地区
            String countryISO = LocaleUtils.getInstance().getCountryIso(context);//国家
            String model = DeviceUtils.getModel(context);//型号
            String publishLocal = ReflectConfig.getConfigString("PublishLocal", "");
            // A config without ':' is treated as empty. Splitting "" gives one part, which then
            // fails the two-part check, so the region stays "".
            if (publishLocal == null || publishLocal.length() == 0 || !publishLocal.contains(":")) {
                publishLocal = "";
            }
            AppLogger.logWithTag("COM-ChannelUtil", countryISO + "" + model + "" + networkCounty + "" + publishLocal);

            String[] regions = publishLocal.split(",");
            region = "";
            if (regions != null && regions.length > 0) {
                // There is no break, so the last matching entry wins. For example, network country
                // "GB" with "US:na,GB:eu" gives "eu". endsWith is case-sensitive. countryISO and
                // model are only logged.
                for (String item : regions) {
                    String[] subItem = item.split(":");
                    if (subItem.length == 2) {
                        if (networkCounty.endsWith(subItem[0])) {
                            region = subItem[1];
                        }
                    }
                }
            }
            AppLogger.logWithTag("COM-ChannelUtil", "首次获取地区:" + region);
            // Saved even when empty. Because of the isEmpty check above, an empty result does not
            // stop the next call from detecting again.
            SharedPreferencesUtil.getInstance().setString(context, "APPLocal", region);
        }
        return region;
    }

    @NonNull
    public String getChannelNameCached() {
        if (cachedChannelName == null) {
            String selectedChannelName = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), "", null);
            if (selectedChannelName == null) {
                selectedChannelName = ChannelUtil.getInstance().getChannelName();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "", selectedChannelName);
            }

            cachedChannelName = selectedChannelName;
        }
        return cachedChannelName;
    }

    /**
     * 初始化，获取渠道对象
     *
     * @param context 上下文对象
     */
    public void init(Context context) {
        // Must come before getChannel, saveChannel and the id getters, since they use this
        // context. Running checkTestChannel here lets marker files override the channel before it
        // is selected.
        this.context = context;

        checkTestChannel(context);
    }

    /**
     * 获取随机分流渠道（启动时后台线程也会读取，同一时间只算一次）
     *
     * @return
     */
    public synchronized String getChannel() {
        // Synchronized so that concurrent callers select and save a channel only once. A
        // test-matched channel returns first and is never saved.
        if (!TextUtils.isEmpty(matchedChannel)) {
            return matchedChannel;
        }
        if (cachedChannel != null) {
            return cachedChannel;
        } else {
            // An empty stored value falls through to a fresh selection from meta-data.
            cachedChannel = SharedPreferencesUtil.getInstance().getString(context, umengChannelKey, "");
            if (!TextUtils.isEmpty(cachedChannel)) {
                return cachedChannel;
            }
        }

        try {

            String simpleChannel = getMetaChannel();
            // A missing meta channel is cached as "", so later calls return "" without looking
            // again.
            if (TextUtils.isEmpty(simpleChannel)) {

                AppLogger.logWarning("COM-ChannelUtil", "");
                cachedChannel = "";
                return "";
            }

            // Unweighted list: an index is drawn at random over all entries. Only index 0 gets a
            // second random 0/1 percent id, and 1 applies adjustForAbTest. For example, in
            // "a|b|c", drawing 2 saves ("c", 2, -1).
            if (simpleChannel.contains("|") && !simpleChannel.contains(":")) {
                AppLogger.logWithTag("COM-ChannelUtil", "多渠道。没有比例" + simpleChannel);
                String[] channels = simpleChannel.split("\\|");
                int channelIndex = CommonUtil.randomInt(0, channels.length - 1);
                String realChannelText = channels[channelIndex];
                if (channelIndex == 0) {
                    int channelIdWithPercent = CommonUtil.randomInt(0, 1);
                    if (channelIdWithPercent == 0) {
                        return saveChannel(realChannelText, channelIndex, channelIdWithPercent);
                    } else {
                        String cpmChannel = adjustForAbTest(realChannelText);
                        return saveChannel(cpmChannel, channelIndex, channelIdWithPercent);
                    }

                } else {
                    return saveChannel(realChannelText, channelIndex, -1);
                }
            } else if (simpleChannel.contains("|") && simpleChannel.contains(":")) {
                AppLogger.logWithTag("COM-ChannelUtil", "多渠道。有比例：" + simpleChannel);
                List<ChannelBucket> channelGroup = new ArrayList<>();
                String[] chanel = simpleChannel.split("\\|");
                int total = 0;
                int channelIndex = 0;
                for (String channel : chanel) {
                    String[] channelWithWeight = channel.split(":");
                    String channelName = channelWithWeight[0];
                    int weight = Integer.parseInt(channelWithWeight[1]);
                    total += weight;
                    ChannelBucket valueSet = new ChannelBucket(channelIndex++, weight, channelName);
                    channelGroup.add(valueSet);
                }
                if (total == 0) {
                    throw new IllegalArgumentException("当前渠道配置有误，请检查渠道比例配置是否都为0");
                }

                // Each bucket covers [start, end] as fractions of the total. For 'a:70|b:30', a
                // covers [0, 0.7] and b covers [0.7, 1.0]. A draw of 0.75 saves ("b", 1, -1), and
                // a draw of exactly 0.7 matches a first.
                double random = Math.random();
                AppLogger.logWithTag("COM-ChannelUtil", "渠道随机数：" + random);
                int currentWeight = 0;
                for (int i = 0; i < channelGroup.size(); i++) {
                    ChannelBucket item = channelGroup.get(i);
                    item.setRangeStart(1.0d * currentWeight / total);
                    currentWeight += item.getWeight();
                    item.setRangeEnd(1.0d * currentWeight / total);

                    // Skips buckets before any weight has built up, so a leading zero-weight entry
                    // with range [0, 0] cannot match a draw of 0.
                    if (currentWeight > 0) {
                        if (random >= item.getRangeStart() && random <= item.getRangeEnd()) {
                            AppLogger.logWithTag("COM-ChannelUtil", "渠道随机数匹配到的区间：" + item.getRangeStart() + "" + item.getRangeEnd());
                            int channelId = item.getIndex();
                            AppLogger.logWithTag("COM-ChannelUtil", "" + channelId);
                            String channelName = item.getChannelName();
                            AppLogger.logWithTag("COM-ChannelUtil", "渠道随机数匹配到的渠道：" + channelName);
                            if (channelId == 0) {
                                int channelIdWithPercent = CommonUtil.randomInt(0, 1);
                                if (channelIdWithPercent == 0) {
                                    return saveChannel(channelName, channelId, channelIdWithPercent);
                                } else {
                                    String cpmChannel = adjustForAbTest(channelName);
                                    return saveChannel(cpmChannel, channelId, channelIdWithPercent);
                                }

                            } else {
                                return saveChannel(channelName, channelId, -1);
                            }
                        }
                    }
                }

            } else {
                // Single channel: the group id is always -1, and a random 0/1 decides the percent
                // id and whether adjustForAbTest applies.
                AppLogger.logWithTag("COM-ChannelUtil", "只有单一渠道：" + simpleChannel);
                int channelIdWithPercent = CommonUtil.randomInt(0, 1);
                if (channelIdWithPercent == 0) {
                    return saveChannel(simpleChannel, -1, channelIdWithPercent);
                } else {
                    String cpmChannel = adjustForAbTest(simpleChannel);
                    return saveChannel(cpmChannel, -1, channelIdWithPercent);
                }
            }

        } catch (Exception e) {
            AppLogger.logWithTag("COM-ChannelUtil", "渠道读取异常：" + e.getMessage());
            ToastUtils.getInstance().showToastOnUiThread(context, "渠道读取异常:" + e.getMessage(), true);
        }
        // Reached after an exception or when no bucket matched. Caching "" stops later calls from
        // selecting again in this process.
        cachedChannel = "";
        return "";
    }

    /**
     * 获取渠道简单标识加地区
     *
     * @return
     */
    public String getChannelWithRegion() {
        // Built from the first list entry, not the randomly selected one. It uses the same
        // region-suffix rule as saveChannel and is cached once non-empty.
        if (!TextUtils.isEmpty(friendlyChannel)) {
            return friendlyChannel;
        }
        try {
            String simpleChannel = getMetaChannel();
            if (simpleChannel != null && !simpleChannel.isEmpty()) {

                String[] channelArray = simpleChannel.split("\\|");
                String channelName = channelArray[0];
                if (channelName.contains(":")) {
                    int middleC = channelName.indexOf(":");
                    channelName = channelName.substring(0, middleC);
                }
                //渠道含google或配置了channelEndWithLocal时，渠道需要拼接上地区
                boolean channelEndWithLocal = ReflectConfig.getConfigBoolean("channelEndWithLocal", false);
                if (channelName.contains("google") || channelEndWithLocal) {
                    String googleRegion = detectRegion();
                    channelName = channelName + "-" + googleRegion;
                }
                friendlyChannel = channelName;
            } else {
                AppLogger.logWithTag("COM-ChannelUtil", "友盟渠道为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return friendlyChannel;

    }

    /**
     * One parsed weighted entry. index is its list position and becomes the saved group id; the
     * range fields are filled during selection as fractions of the total weight.
     */
    static class ChannelBucket {
        private int index;//索引位置
        private int weight;//比重，如：70，30
        private String channelName;
        private double rangeStart;
        private double rangeEnd;

        public ChannelBucket(int index, int weight, String channelName) {
            this.index = index;
            this.weight = weight;
            this.channelName = channelName;
        }

        public void setRangeStart(double rangeStart) {
            this.rangeStart = rangeStart;
        }

        public double getRangeStart() {
            return rangeStart;
        }

        public int getWeight() {
            return weight;
        }

        public double getRangeEnd() {
            return rangeEnd;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setRangeEnd(double rangeEnd) {
            this.rangeEnd = rangeEnd;
        }

        public int getIndex() {
            return index;
        }
    }
}
