/*
 * Keeps the remotely delivered online parameters and A/B configuration, both in memory and
 * encrypted under the "onlineSp2" preference tag, and tracks a server clock. cacheOnlineParams and
 * updateCachedParams write the JSON to preferences first, then parseOnlineConfig rebuilds the
 * onlineConfig map and, through parseAbConfig, the abConfig map and abKeys list. getOnlineValue
 * and getOnlineConfig load and parse from preferences lazily when nothing has been parsed yet.
 * setServerTime stores a server time with the elapsedRealtime at which it arrived, so
 * getServerTimeNow can extrapolate the current server time from it.
 */
package app.config;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import app.statistic.EventFilterManager;
import app.util.AppVersionUtil;

import com.common.common.UserAppHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import codec.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class OnlineConfigCache {
    /**
     * Preference key under which localTimestamp, the elapsedRealtime at the last server-time sync,
     * is stored.
     */
    private static final String KEY_OFFSET = StringDecoder.decode(new byte[0], new byte[0]);
    /**
     * Preference key under which requestVersion is stored.
     */
    private static final String KEY_SERVER_ID = StringDecoder.decode(new byte[0], new byte[0]);
    /**
     * Preference key under which timeOffset, the server time received at the last sync, is stored.
     */
    private static final String KEY_TIMESTAMP = StringDecoder.decode(new byte[0], new byte[0]);
    /**
     * Null until the first AB JSON object is parsed; it also holds the "<key>_RETRY_COUNT"
     * counters from setRetryCount, so removeAbKey persists those along with the AB values.
     */
    private ConcurrentHashMap<String, String> abConfig;
    /**
     * Keys of the last parsed AB object in JSON order; retry-count entries are never added here.
     */
    private List<String> abKeys = new ArrayList(4);
    /**
     * Null means not yet read from preferences; 0 means there is no valid sync.
     */
    private Long localTimestamp;
    /**
     * Volatile so a flag set on one thread is seen by readers of isOnlineParamsReady on others.
     */
    private volatile boolean onlineParamsReady = false;
    private ConcurrentHashMap<String, String> onlineConfig;
    /**
     * Set only by setRequestHash or restoreRequestHash; stays null until one of them runs.
     */
    private String requestHash;
    private String requestVersion;
    private Long timeOffset;

    /**
     * Replaces abConfig and abKeys with the key/value pairs of a JSON object; on empty input or
     * any parse failure it empties them instead.
     */
    private void parseAbConfig(String config) {
        try {
            if (!TextUtils.isEmpty(config)) {
                JsonObject abJsonObj = new JsonParser().parse(config).getAsJsonObject();
                if (abJsonObj != null) {
                    // A new map is built each time, so a map returned earlier by getAbConfig keeps
                    // its old entries, while abKeys is the same list and is cleared in place.
                    this.abConfig = new ConcurrentHashMap(4);
                    this.abKeys.clear();
                    for (String key : abJsonObj.keySet()) {
                        this.abKeys.add(key);
                        // getAsString throws for nested objects or arrays, which sends control to
                        // the catch and clears everything.
                        this.abConfig.put(key, abJsonObj.get(key).getAsString());
                    }
                    LogUtil.logDebug(this.abConfig.toString());
                    return;
                }
            }
        } catch (Exception e) {
            LogUtil.logDebug("解析AB配置出现异常");
        }
        // Reached on empty input or after an exception; an existing map is emptied rather than set
        // to null.
        if (this.abConfig != null) {
            this.abConfig.clear();
        }
        if (this.abKeys != null) {
            this.abKeys.clear();
        }
    }

    /**
     * Rebuilds onlineConfig from JSON text, hands the event filter to EventFilterManager, reparses
     * the AB config and finally pushes the map to Logger2.
     */
    private void parseOnlineConfig(String config, String abconfig) {
        if (this.onlineConfig == null) {
            this.onlineConfig = new ConcurrentHashMap();
        }
        // Empty or "{}" input leaves previously parsed entries untouched; only the AB part is
        // reparsed.
        if (!TextUtils.isEmpty(config) && !"{}".equals(config)) {
            String str2 = "";
            try {
                // The cast throws ClassCastException for a JSON array or the JsonNull parsed from
                // blank text; the catch then leaves onlineConfig empty.
                JsonObject onlineJson = (JsonObject) new JsonParser().parse(config);
                this.onlineConfig.clear();
                for (String key : onlineJson.keySet()) {
                    JsonElement valueElement = onlineJson.get(key);
                    // Primitives are unwrapped; objects, arrays and JSON null are kept as JSON
                    // text, so {"a":1} stays "{\"a\":1}" and null becomes "null".
                    if (valueElement != null && valueElement.isJsonPrimitive()) {
                        str2 = valueElement.getAsString();
                    } else if (valueElement != null) {
                        str2 = valueElement.toString();
                    }
                    if (!(str2 == null || key == null)) {
                        this.onlineConfig.put(key, str2);
                    }
                    str2 = "";
                }
                // The element passed is null when the key is absent.
                EventFilterManager.getInstance().setEventFilter(onlineJson.get("nds_event_filter"));
            } catch (Exception e) {
                if (this.onlineConfig != null) {
                    this.onlineConfig.clear();
                }
            }
        }
        // Runs even when the online JSON was empty or failed to parse.
        parseAbConfig(abconfig);
        Logger2.updateOnlineConfig(this.onlineConfig);
    }

    private void saveToPrefs(String type, String value) {
        String encryptValue = LogUtil.encryptConfig(value);
        SharedPreferencesUtil.getInstance().setStringWithTag("onlineSp2", type, encryptValue);
    }

    private long getLocalTimestamp() {
        long j = 0;
        // Preferences are read only once; afterwards the field, including a 0 set by resetTimes,
        // is used.
        if (this.localTimestamp == null) {
            this.localTimestamp = Long.valueOf(SharedPreferencesUtil.getInstance().getLong(UserAppHelper.getApplication(), KEY_OFFSET, 0));
        }
        if (this.localTimestamp != null) {
            j = this.localTimestamp.longValue();
        }
        return j;
    }

    private static String loadFromPrefs(String type) {
        return LogUtil.decryptConfig(SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2", type, ""));
    }

    public String getRequestVersion() {
        if (this.requestVersion == null) {
            // An empty stored value is cached as "", so preferences are read only once and callers
            // get null.
            this.requestVersion = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), KEY_SERVER_ID, "");
        }
        if (TextUtils.isEmpty(this.requestVersion)) {
            return null;
        }
        return this.requestVersion;
    }

    public HashMap<String, String> getOnlineConfig() {
        if (this.onlineConfig == null) {
            parseOnlineConfig(loadFromPrefs("onlineJson2"), loadFromPrefs("onlineJsonAb"));
        }
        // A copy, so callers cannot change the cache through it.
        return new HashMap(this.onlineConfig);
    }

    public void setRequestVersion(JsonElement newVersion) {
        if (newVersion != null) {
            // getAsString throws for a non-primitive element.
            String newVersionString = newVersion.getAsString();
            if (newVersionString != null) {
                this.requestVersion = newVersionString;
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), KEY_SERVER_ID, newVersionString);
            }
        }
    }

    /**
     * Returns 0 when no sync exists or the stored pair is unusable; e.g. server time 1,000,000
     * stored at elapsedRealtime 5,000, read at 8,000, gives 1,003,000.
     */
    public long getServerTimeNow() {
        long timeOffset = getTimeOffset();
        if (timeOffset == 0) {
            return 0;
        }
        long now = SystemClock.elapsedRealtime();
        long timestamp = getLocalTimestamp();
        // A stored timestamp ahead of the clock means the device rebooted; the pair is stale.
        if (timestamp == 0 || timestamp > now) {
            resetTimes();
            return 0;
        }
        return (now - timestamp) + timeOffset;
    }

    public void saveAbConfig(JsonObject abConfig) {
        if (abConfig != null) {
            LogUtil.logDebug("" + abConfig);
            saveToPrefs("onlineJsonAb", abConfig.toString());
            return;
        }
        // A null AB object is stored as an empty string, which parseAbConfig treats as clearing
        // the AB state.
        saveToPrefs("onlineJsonAb", "");
    }

    public long getTimeOffset() {
        if (this.timeOffset == null) {
            this.timeOffset = Long.valueOf(SharedPreferencesUtil.getInstance().getLong(UserAppHelper.getApplication(), KEY_TIMESTAMP, 0));
        }
        return this.timeOffset.longValue();
    }

    public void removeAbKey(String abKey, boolean stopInited) {
        // Expects abConfig to have been created by an earlier parse; otherwise this throws
        // NullPointerException.
        this.abConfig.remove(abKey);
        this.abKeys.remove(abKey);
        this.abConfig.remove(abKey + "_RETRY_COUNT");
        // Without stopInited the removal is in memory only and is undone by the next parse from
        // preferences.
        if (stopInited) {
            saveToPrefs("onlineJsonAb", new Gson().toJsonTree(this.abConfig).getAsJsonObject().toString());
        }
    }

    public void setServerTime(JsonElement newServerTime) {
        if (newServerTime != null) {
            // getServerTimeNow adds elapsed milliseconds to this value.
            this.timeOffset = Long.valueOf(newServerTime.getAsLong());
            this.localTimestamp = Long.valueOf(SystemClock.elapsedRealtime());
            SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), KEY_TIMESTAMP, this.timeOffset.longValue());
            SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), KEY_OFFSET, this.localTimestamp.longValue());
        }
    }

    public String getOnlineValue(String key) {
        String value = "";
        try {
            if (this.onlineConfig == null) {
                parseOnlineConfig(loadFromPrefs("onlineJson2"), loadFromPrefs("onlineJsonAb"));
            }
            // Any exception, including one from parsing, is printed and "" is returned, the same
            // result as a missing key.
            if (this.onlineConfig.containsKey(key)) {
                value = this.onlineConfig.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public String getRequestHash() {
        return this.requestHash;
    }

    public void setRequestHash(String newHashValue) {
        this.requestHash = newHashValue;
        // Stored as given, without the encryption saveToPrefs applies.
        SharedPreferencesUtil.getInstance().setStringWithTag("onlineSp2", "REQUEST_HASH_KEY", newHashValue);
    }

    public void markOnlineParamsReady() {
        // Nothing in this class sets the flag back to false.
        this.onlineParamsReady = true;
        LogUtil.logDebug("通知在线参数已经拿到, 结果:true");
    }

    public List<String> getAbKeys() {
        // The live list, which the next parseAbConfig clears and refills.
        return this.abKeys;
    }

    public void cacheOnlineParams(Context context, JsonObject newOnlineParams, JsonObject abParams) {
        // Changes the caller's object too; the version stamp becomes part of the saved and parsed
        // JSON.
        newOnlineParams.addProperty("_cur_req_ver", AppVersionUtil.getVersionName(context));
        String newVersionConfig = newOnlineParams.toString();
        // Both values are saved before parsing, so a later lazy load from preferences gives the
        // same maps.
        saveAbConfig(abParams);
        saveToPrefs("onlineJson2", newVersionConfig);
        parseOnlineConfig(newVersionConfig, abParams == null ? "" : abParams.toString());
        LogUtil.logDebug("请求缓存不生效，保存下发的参数配置");
    }

    public boolean isOnlineParamsReady() {
        return this.onlineParamsReady;
    }

    public int getRetryCount(String abKey) {
        abKey = abKey + "_RETRY_COUNT";
        // Expects abConfig to exist; a stored value that is not an integer makes parseInt throw
        // NumberFormatException.
        String s = this.abConfig.get(abKey);
        if (s != null) {
            return Integer.parseInt(s);
        }
        return 0;
    }

    public void setRetryCount(String abKey, String count) {
        // Kept in memory only until removeAbKey with stopInited writes abConfig to preferences.
        this.abConfig.put(abKey + "_RETRY_COUNT", count);
    }

    public void restoreRequestHash() {
        String hashValue = SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2", "REQUEST_HASH_KEY", "");
        // An empty stored value keeps the current in-memory hash.
        if (!TextUtils.isEmpty(hashValue)) {
            this.requestHash = hashValue;
            LogUtil.logDebug("getCachedRequestHash hashValue:" + hashValue);
        }
    }

    /**
     * After this, getServerTimeNow returns 0 until setServerTime records a new pair.
     */
    public void resetTimes() {
        this.localTimestamp = Long.valueOf(0);
        this.timeOffset = Long.valueOf(0);
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), KEY_TIMESTAMP, this.timeOffset.longValue());
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), KEY_OFFSET, this.timeOffset.longValue());
    }

    public void updateCachedParams(Context context, JsonObject newAbParams) {
        // If nothing usable is stored, the cast below fails, the catch logs it, and neither
        // preferences nor memory change.
        String oldParams = loadFromPrefs("onlineJson2");
        try {
            JsonObject oldParamsJson = (JsonObject) new JsonParser().parse(oldParams);
            oldParamsJson.addProperty("_cur_req_ver", AppVersionUtil.getVersionName(context));
            oldParams = oldParamsJson.toString();
            saveAbConfig(newAbParams);
            saveToPrefs("onlineJson2", oldParams);
            parseOnlineConfig(oldParams, newAbParams == null ? "" : newAbParams.toString());
            LogUtil.logDebug("请求缓存生效中，缓存参数配置 = " + oldParams);
        } catch (Exception e) {
            LogUtil.logDebug("请求缓存生效中，本地配置合并版本号失败, exception:" + e.getMessage());
        }
    }

    public Map<String, String> getAbConfig() {
        // The live map, or null if no AB config has been parsed yet.
        return this.abConfig;
    }
}
