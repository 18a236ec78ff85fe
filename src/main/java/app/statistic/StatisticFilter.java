/*
 * Pre-processes analytics events before they are sent. trackEvent decides whether an event passes,
 * enriches its property map in place, and updates shared state about the current game, mode,
 * level, video and difficulty. UI, element and game_behavior events are sampled by comparing a
 * persisted per-user number from 1 to 100 against remote ratios. Start-type events bump persisted
 * counters keyed by game, mode or level names. When the caller passes flag 1, the event may be
 * remembered as the last event unless a built-in list or the remotely configured filter excludes
 * it.
 */
package app.statistic;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.android.volley.RequestStatusRecord;
import com.android.volley.toolbox.Volley;
import com.common.common.AppFlags;
import com.common.common.UserAppHelper;
import com.common.common.utils.AppLogger;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.ConvertUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.RemoteConfigHolder;
import codec.StringDecoder;
import app.util.ApplicationInfoCache;

public class StatisticFilter {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private volatile static StatisticFilter sInstance = null;
    // record some info
    private String videoName;
    private String gameName;
    private String modeName;
    private int gameLevel;
    /**
     * 0 means not yet loaded; getUserRatio fills it with a value from 1 to 100 and keeps it for
     * the process lifetime.
     */
    private int userRatio = 0;
    private String mainGameName;
    /**
     * Stays -1 until a start-type event sets it; -1 is also the default passed to toInt for
     * mode_difficulty.
     */
    private int difficulty = -1;

    // last event & properties
    private String lastEvent;
    private HashMap<String, Object> lastEventProperties;
    /**
     * Raw remote string the current eventFilterList came from, so loadLastEventFilter re-parses
     * only when the remote value changes.
     */
    private String lastFilterString = "";
    /**
     * Null until a non-empty remote filter is first loaded; cacheEventIfUnfiltered treats null as
     * no filter.
     */
    private List<String> eventFilterList;

    /**
     * Filled by setPropertiesFromJson; getProperties returns this same map, so callers see later
     * replacements of its contents.
     */
    private final HashMap<String, Object> properties = new HashMap<>(4);

    // events that are never cached as last event
    private final List<String> gamingEvents = Arrays.asList("gaming", "mode_gaming", "level_gaming", "app_run",
            "ui_open", "ui_close", "element_use", "game_background");
    private final List<String> videoEvents = Arrays.asList("video_show", "video_click", "video_play",
            "video_success", "video_unable", "", "video_fail");
    private final List<String> payEvents = Arrays.asList("pay_show", "pay_click", "pay_success", "pay_fail",
            "resume_request", "resume_success", "subscriptions_cancel", "subscriptions_over", "subscriptions_renew");
    private final List<String> adEvents = Arrays.asList(StringDecoder.decode(new byte[]{}, new byte[]{}), "ads_revenue",
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}), "ad_success_duration",
            StringDecoder.decode(new byte[]{}, new byte[]{}), "inters_show_level", "inters_click_level",
            "video_click_level", "Insertads_all", "Insertads_select", "Insertads_show", "Insertads_nonet",
            "Insertads_nonet_permission", "stay_ad", "stay_ads_show", "stay_ads_click", "stay_ads_destory",
            "stay_receiver", "stay_service", "staty_activity", "stay_permission");
    private final List<String> appEvents = Arrays.asList("app_open", "start_act", "game_act", "app_home",
            "app_run_level", "app_close", "app_foreground", "app_background", "start_act_exception",
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            "app_permisssion_agree", "get_config", "ads_revenue", "ads_user_value");
    // events that get the recent network status attached
    private final List<String> insertEvents = Arrays.asList("app_open", "insert_select", "insert_show",
            "insert_close", "video_click", "video_play", "video_success", "video_fail",
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}), "click_ad_cover_view", "terminate_ad_activity",
            "block_auto_popup_ad", "report_exception_vc_activity", "max_init_event", "app_exception",
            "user_feedback", "ad_game_reward");

    /**
     * Reads the remote filter once at creation; later reloads happen only when an app_home or
     * app_run event is cached.
     */
    private StatisticFilter() {
        loadLastEventFilter();
    }

    /**
     * Only video events touch videoName, and each one overwrites it from video_name even when that
     * key is absent.
     */
    private void updateVideoName(String strEvent, HashMap<String, Object> properties) {
        if (videoEvents.contains(strEvent)) {
            this.videoName = ConvertUtils.toStringOrNull(properties.get("video_name"));
        }
    }

    /**
     * Attaches the last recorded request outcome and business name only for events in
     * insertEvents, and only when Volley has a recent record.
     */
    private void putRecentNetStatus(String strEvent, HashMap<String, Object> properties) {
        RequestStatusRecord.RecentStatus recentRequestInfo = Volley.getRecentRequestInfo();

        if (recentRequestInfo == null) return;

        if (!insertEvents.contains(strEvent)) return;

        properties.put("recent_net_status", recentRequestInfo.getRequestSuccess());
        properties.put("recent_net_bizname", recentRequestInfo.getBizName());
    }

    /**
     * difficulty is overwritten on every start, mode_start, game_start or game_continue event, so
     * a later start without mode_difficulty resets it to the -1 default.
     */
    private void updateDifficulty(String strEvent, HashMap<String, Object> properties) {
        if ("start".equals(strEvent) || "mode_start".equals(strEvent) || "game_start".equals(strEvent)
            || "game_continue".equals(strEvent)) {
            difficulty = ConvertUtils.toInt(properties.get("mode_difficulty"), -1);
        }
    }

    /**
     * The reload check runs before the list checks, so app_home or app_run refreshes the filter
     * even though the built-in lists then stop them from being cached. The properties map is
     * stored by reference, so later changes by the caller show in getLastEventProperties.
     */
    private void cacheEventIfUnfiltered(String strEvent, HashMap<String, Object> properties) {
        if ("app_home".equals(strEvent) || "app_run".equals(strEvent)) {
            loadLastEventFilter();
        }

        if (gamingEvents.contains(strEvent) || payEvents.contains(strEvent) || adEvents.contains(strEvent) || appEvents.contains(strEvent)) {
            return;
        }

        if (eventFilterList != null && eventFilterList.contains(strEvent)) {
            log("current event is filter by online filter, event = " + strEvent);
            return;
        }

        lastEvent = strEvent;
        lastEventProperties = properties;
    }

    private void log(String msg) {
        AppLogger.log("COM-StatisticFilter", msg);
    }


    /**
     * The unsynchronized first check avoids locking once the instance exists; the second check
     * inside the lock stops two threads from each creating one.
     */
    public static StatisticFilter getInstance() {
        if (sInstance == null) {
            synchronized (StatisticFilter.class) {
                if (sInstance == null) {
                    sInstance = new StatisticFilter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Splits the remote value on commas and trims each entry, so "a, b" becomes [a, b]; an empty
     * entry between commas stays as an empty string. An empty remote value leaves the previous
     * list in place instead of clearing it.
     */
    private void loadLastEventFilter() {
        String onlineLastEventFilter = RemoteConfigHolder.OnlineConfig.getString("last_event_filter");
        if (!TextUtils.isEmpty(onlineLastEventFilter) && !onlineLastEventFilter.equals(lastFilterString)) {
            if (!TextUtils.isEmpty(onlineLastEventFilter)) {
                try {
                    String[] filterArray = onlineLastEventFilter.split(",");
                    List<String> filterList = new ArrayList<>(Arrays.asList(filterArray));
                    for (int i = 0; i < filterList.size(); i++) {
                        String event = filterList.get(i);
                        filterList.set(i, event.trim());
                    }
                    eventFilterList = filterList;
                    lastFilterString = onlineLastEventFilter;
                    log("在线参数下发的last event过滤列表为 = " + eventFilterList.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 统计事件前先获得当前子游戏的调用次数
     */
    private int countGameEvent(String gamingName, boolean bStart) {
        // Counters live under the GAME_PARAM tag keyed by the given name; only start events
        // increment and persist. For example, after two stored starts a third start returns 3, and
        // a gaming event that follows also returns 3.
        int total = SharedPreferencesUtil.getInstance().getIntWithTag("GAME_PARAM", gamingName, 0);
        if (bStart) {
            total = total + 1;
            SharedPreferencesUtil.getInstance().setIntWithTag("GAME_PARAM", gamingName, total);
        }

        log(gamingName + " count:" + total);

        return total;
    }


    public int getGameLevel() {
        return gameLevel;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getGameName() {
        return this.gameName;
    }

    public String getModeName() {
        return this.modeName;
    }

    // 事件过滤, 若返回false, 该事件被过滤
    public boolean trackEvent(String strEvent, HashMap<String, Object> properties, int... args) {
        // 采样
        if (strEvent.equals("ui_open") || strEvent.equals("ui_close") || strEvent.equals("element_use")) {
            // Sampled events return here and skip counting, enrichment and last-event caching
            // entirely.
            return isUiAndElementSampled();
        }

        if ("game_behavior".equals(strEvent)) {
            return isGameBehaviorSampled();
        }

        if (strEvent.equals("start") || strEvent.equals("gaming")) {
            // String.valueOf turns a missing game_name into the text "null", which then becomes a
            // counter key and the stored game name.
            String game_name = String.valueOf(properties.get("game_name"));
            boolean bStart = strEvent.equals("start");
            int total = countGameEvent(game_name, bStart);
            properties.put("total_count", total);

            if (bStart) {
                // Switching to another game clears mode and level; on the very first start
                // gameName is null and nothing is cleared.
                if (gameName != null && !gameName.equals(game_name)) {
                    modeName = "";
                    gameLevel = 0;
                }
                this.gameName = game_name;
            }
        }

        if (strEvent.equals("mode_start") || strEvent.equals("mode_gaming")) {
            String game_name = String.valueOf(properties.get("game_name"));
            String mode_name = String.valueOf(properties.get("mode_name"));
            // Key is game and mode joined by an underscore, e.g. puzzle and easy give puzzle_easy;
            // an empty game name gives an empty key.
            String game_mode = TextUtils.isEmpty(game_name) ? "" : game_name + "_" + mode_name;
            boolean bStart = strEvent.equals("mode_start");

            int total = countGameEvent(game_mode, bStart);
            properties.put("total_count", total);

            if (bStart) {
                // Only a change of mode resets the level; a change of game here does not clear
                // anything else.
                if (modeName != null && !modeName.equals(mode_name)) {
                    gameLevel = 0;
                }

                this.gameName = game_name;
                modeName = mode_name;
            }
        }

        if (strEvent.equals("game_start") || strEvent.equals("level_gaming") || strEvent.equals("game_continue")) {
            String game_name = String.valueOf(properties.get("game_name"));
            String mode_name = String.valueOf(properties.get("mode_name"));
            int level = ConvertUtils.toInt(properties.get("mode_level"), 0);

            // Key joins game, mode and level, e.g. puzzle, easy and 3 give puzzle_easy_3; with
            // empty game and mode it is just 3.
            String level_Mode = TextUtils.isEmpty(game_name) ? "" : game_name + "_";
            level_Mode += !TextUtils.isEmpty(mode_name) ? mode_name + "_" : "";
            level_Mode += level;

            // Only game_start increments; game_continue and level_gaming just read and attach the
            // current count.
            int total = countGameEvent(level_Mode, strEvent.equals("game_start"));
            properties.put("total_count", total);

            // level_gaming is excluded here, so it reports a count without moving the current
            // game, mode or level.
            if (strEvent.equals("game_start") || strEvent.equals("game_continue")) {
                this.gameName = game_name;
                modeName = mode_name;
                gameLevel = level;
            }
        }

        // These run for every event that was not returned early by sampling, after the game state
        // above has been updated.
        updateVideoName(strEvent, properties);
        updateDifficulty(strEvent, properties);
        putRecentNetStatus(strEvent, properties);

        // Caching as last event is opt-in through flag 1 in args, so callers that omit it leave
        // lastEvent unchanged.
        if (ParamChecker.hasFlag(1, args)) {
            cacheEventIfUnfiltered(strEvent, properties);
        }

        return true;
    }

    /**
     * A user is hit when their ratio is at most AdReportRatio, e.g. ratio 30 hits with 50 but not
     * with 20; a setting of 0, which is also the toInt default, turns reporting off.
     */
    public boolean isAdReportHit() {
        int mRatio = getUserRatio();
        int mAdReportRatio = ConvertUtils.toInt(AppFlags.getOnlineConfigParams("AdReportRatio"), 0);
        log("AdReportRatio,mRatio:" + mRatio + ",AdReportRatio:" + mAdReportRatio);
        if (mAdReportRatio == 0) {
            return false;
        }
        return mRatio <= mAdReportRatio;
    }

    /**
     * The old contents are cleared first, so empty, "{}" or unparsable JSON leaves the map empty
     * rather than keeping earlier values.
     */
    public void setPropertiesFromJson(String jsonStr) {
        this.properties.clear();

        if (TextUtils.isEmpty(jsonStr) || "{}".equals(jsonStr)) return;

        try {
            Gson gson = new Gson();
            Map<String, Object> newProperties = gson.fromJson(jsonStr, new TypeToken<Map<String, Object>>() {
            }.getType());

            if (newProperties == null || newProperties.isEmpty()) return;

            this.properties.putAll(newProperties);
        } catch (Exception e) {
            log("parse properties failed, properties: " + jsonStr);
        }
    }

    public HashMap<String, Object> getProperties() {
        return properties;
    }

    /**
     * Same threshold rule as isAdReportHit, using GameBehaviorRatio; trackEvent returns this
     * result for game_behavior events.
     */
    public boolean isGameBehaviorSampled() {
        int mRatio = getUserRatio();
        int gameBehaviorRatio = ConvertUtils.toInt(AppFlags.getOnlineConfigParams("GameBehaviorRatio"), 0);
        log("GameBehaviorRatio,mRatio:" + mRatio + ",GameBehaviorRatio:" + gameBehaviorRatio);
        if (gameBehaviorRatio == 0) return false;
        return mRatio <= gameBehaviorRatio;
    }

    public String getLastEvent() {
        return lastEvent;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public HashMap<String, Object> getLastEventProperties() {
        return lastEventProperties;
    }

    /**
     * The ratio is drawn once with randomInt(1, 100), persisted under app_user_ratio, then cached
     * in memory, so a user stays in the same sample bucket across launches. A stored 0 counts as
     * absent and triggers a new draw.
     */
    public int getUserRatio() {
        if (userRatio == 0) {
            userRatio = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.getApplication(), "app_user_ratio", 0);
            if (userRatio == 0) {
                userRatio = CommonUtil.randomInt(1, 100);
                SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getApplication(), "app_user_ratio", userRatio);
            }
        }
        return userRatio;
    }

    /**
     * Builds a fresh map on each call; an empty or null game or mode name becomes undefine, while
     * the level is sent as is, 0 when never set.
     */
    public HashMap<String, Object> buildGameInfo() {
        HashMap<String, Object> properties = new HashMap<>();
        if (!TextUtils.isEmpty(gameName)) {
            properties.put("game_name", gameName);
        } else {
            properties.put("game_name", "undefine");
        }

        if (!TextUtils.isEmpty(modeName)) {
            properties.put("mode_name", modeName);
        } else {
            properties.put("mode_name", "undefine");
        }

        properties.put("mode_level", gameLevel);
        return properties;
    }

    /**
     * Same threshold rule as the other samplers, using UIAndElementRatio, and shared by ui_open,
     * ui_close and element_use.
     */
    public boolean isUiAndElementSampled() {
        int mRatio = getUserRatio();
        int uiAndElementRatio = ConvertUtils.toInt(AppFlags.getOnlineConfigParams("UIAndElementRatio"), 0);
        log("UIAndElementFilter,mRatio:" + mRatio + ",UIAndElementRatio:" + uiAndElementRatio);

        if (uiAndElementRatio == 0) return false;

        return mRatio <= uiAndElementRatio;
    }

    /**
     * Caches the metadata lookup; an absent MAIN_GAME_NAME caches an empty string. If the lookup
     * throws, mainGameName stays null and the next call tries again.
     */
    public String getMainGameName() {
        if (mainGameName == null) {
            try {
                ApplicationInfo appInfo = ApplicationInfoCache.getApplicationInfo(UserAppHelper.getApplication());
                mainGameName = appInfo.metaData.get("MAIN_GAME_NAME") == null ? "" : ConvertUtils.toStringOrNull(appInfo.metaData.get("MAIN_GAME_NAME"));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return mainGameName;
    }
}
