/*
 * Tracks launch statistics in persisted integer preferences: launches per app version, launches
 * per launch day, the day number since first play, and how many days saw a launch. A lazily
 * created singleton loads the version count and the previous launch time once. recordLaunch bumps
 * the version and per-day counters, and through getLaunchDay it also sets firstPlayTime, which
 * getPlainLaunchDay24h needs. The plain-day methods go through initLaunchDay, which caches the
 * stored current day. Static helpers read the first play time and play count, copying them from
 * Cocos2dx preferences when an oldVersion.txt asset is present.
 */
package com.common.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.common.common.AppFlags;
import com.common.common.AppType;
import com.common.common.UserAppHelper;

import app.util.AppVersionUtil;
import app.util.DateUtil;

import java.io.InputStream;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 记录app启动天数单例类
 *
 */
public class AppLaunchDay {
    private static final String DBT_LAUNCH_PLAIN_DAY = "DBT_PLAIN_LAUNCH_DAY";
    private static final String DBT_LAUNCH_CURRENT_DAY = "DBT_CURRENT_LAUNCH_DAY";
    private static final String DBT_LAUNCH_CURRENT_24H_DAY = "DBT_CURRENT_LAUNCH_24h_DAY";
    private static final String DBT_LAUNCH_PLAIN_24H_DAY = "DBT_PLAIN_LAUNCH_24h_DAY";
    private static final String TAG = "COM-AppLuncherDay";
    private static final String DBT_APP_LAUNCHER_LAST_TIME = "DBT-AppLastLaunchTime";

    /**
     * These four start as null, so each plain-day method loads its stored preference once per
     * process and then works on the cached value.
     */
    private Integer currentLaunchDay;
    private Integer currentLaunchDay24h;
    private Integer plainLaunchDay24h;
    private Integer plainLaunchDay;
    /**
     * The launch time saved by the previous run, read before it is overwritten; 0 when none was
     * stored.
     */
    private long lastLaunchTime;
    /**
     * Milliseconds since the epoch, set only as a side effect of getLaunchDay; while it is 0,
     * getPlainLaunchDay24h treats the current period as 1.
     */
    private long firstPlayTime;
    private int launchCount = 0; //当前版本启动次数
    private int currentLaunchCount = 0; //当前启动次数
    private boolean firstLaunchToday = false; //本次是否今日首次启动
    /**
     * Once initLaunchDay sets this to false it stays false for the singleton's lifetime, so both
     * plain-day methods return 0 until the process restarts.
     */
    private boolean valid = true;
    /**
     * volatile is required for the double-checked locking in getInstance, so no thread sees a
     * partly constructed instance.
     */
    private volatile static AppLaunchDay instance;

    private AppLaunchDay() {
        launchCount = UserAppHelper.getIntPref("DBT-UpdateUserLauncherCount_" + AppVersionUtil.getVersionName(UserAppHelper.getApplication()), 0);
        loadLastLaunchTime();
    }

    public static AppLaunchDay getInstance() {
        if (instance == null) {
            synchronized (AppLaunchDay.class) {
                if (instance == null) {
                    instance = new AppLaunchDay();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps one counter per launch-day number, keyed by the shared prefix plus getLaunchDay's
     * result, e.g. suffix 3 on the third day. A stored 0 means this is the first launch on that
     * day, which sets firstLaunchToday.
     */
    private void updateLaunchCount(Context context) {
        String versionKey = "DBT-UpdateUserLauncherCount_" + getLaunchDay(context);
        currentLaunchCount = UserAppHelper.getIntPref(versionKey, 0);
        if (currentLaunchCount == 0) {
            firstLaunchToday = true;
        }
        currentLaunchCount += 1;
        UserAppHelper.putIntPref(versionKey, currentLaunchCount);
    }
    /***
     * @return 返回这一版本启动的次数，如果是新安装返回0
     */
    public int getVersionLaunchCount() {
        // Reports 0 whenever AppFlags.isInstallVersion is true for the application, even if
        // launchCount is higher; getLaunchCount returns the raw value.
        if (AppFlags.isInstallVersion(UserAppHelper.getApplication())) {
            return 0;
        }
        return launchCount;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    /***
     * 启动次数加1
     * @param context
     */
    @SuppressLint("LongLogTag")
    public void recordLaunch(Context context) {
        // Increments the persisted counter for this version before the per-day counter, so the log
        // reports both after this launch, e.g. 5 launches of this version and 2 today.
        String version = AppVersionUtil.getVersionName(context);
        String versionKey = "DBT-UpdateUserLauncherCount_" + version;
        launchCount = UserAppHelper.getIntPref(versionKey, 0);
        launchCount += 1;
        UserAppHelper.putIntPref(versionKey, launchCount);
        updateLaunchCount(context);
        AppLogger.log(TAG, version + "版本启动" + launchCount + "次, 当前启动" + currentLaunchCount + "次");

    }

    /**
     * Returns seconds. For Cocos games a stored 0 is replaced by the current time but not saved.
     * Otherwise the value is copied from Cocos2dx preferences when oldVersion.txt is among the
     * assets, and a remaining 0 is replaced by the current time and saved, so later calls return
     * that same value.
     */
    public static int getFirstPlayTime(Context context) {
        int result = 0;
        if (context != null) {
            if (AppType.COCOS_GAME_APP.equals(UserAppHelper.getAppTypeName())) {
                SharedPreferences cocospre = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		result = cocospre.getInt("user_firstPlayTime", 0);
		if(result == 0){ //老用户，现在刚进入游戏，cocos层还没有读取到user_firstPlayTime等值，用当前时间做为launch_time
		   result = (int) (System.currentTimeMillis() / 1000);
		}
            } else {
                long firstTime = UserAppHelper.getIntPref("user_firstPlayTime", 0);
                if (firstTime == 0
                    && assetExists("oldVersion.txt")) {
                    SharedPreferences cocospre = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                    if (cocospre != null) {
                        firstTime = cocospre.getInt("user_firstPlayTime", 0);
                    }
                    UserAppHelper.putIntPref("user_firstPlayTime", (int) firstTime);
                }
                if (firstTime == 0) {
                    firstTime = System.currentTimeMillis() / 1000;
                    UserAppHelper.putIntPref("user_firstPlayTime", (int) firstTime);
                }
                result = (int) (firstTime);
            }
        }
        return result;
    }

    /**
     * Same lookup and copying as getFirstPlayTime, with a floor of 1: a missing count reports one
     * play, and outside Cocos games that 1 is saved.
     */
    public static int getPlayTimes(Context context) {
        int result = 0;
        if (context != null) {
            int playTimes = 0;
            if (AppType.COCOS_GAME_APP.equals(UserAppHelper.getAppTypeName())) {
                SharedPreferences cocospre = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                playTimes = cocospre.getInt("user_playTimes", 0);
                if (playTimes == 0) {
                    playTimes = 1;
                }
            } else {
                playTimes = UserAppHelper.getIntPref("user_playTimes", 0);
                if (playTimes == 0
                    && assetExists("oldVersion.txt")) {
                    SharedPreferences cocospre = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                    if (cocospre != null) {
                        playTimes = cocospre.getInt("user_playTimes", 0);
                    }
                    UserAppHelper.putIntPref("user_playTimes", playTimes);
                }
                if (playTimes == 0) {
                    UserAppHelper.putIntPref("user_playTimes", 1);
                    playTimes = 1;
                }
            }
            result = playTimes;
        }
        return result;
    }

    /**
     * Tests existence by opening the asset; any exception, not only a missing file, gives false
     * and is logged.
     */
    private static boolean assetExists(String file) {
        AssetManager am = UserAppHelper.getApplication().getAssets();
        boolean has = false;
        try {
            InputStream is = am.open(file);
            is.close();
            has = true;
        } catch (Exception error) {
            error.printStackTrace();
            AppLogger.log(TAG, file + "不存在");
        }

        return has;
    }

    /***
     * @param context
     * @return 启动天数，首次运行返回1，无可用context时返回0
     */
    @SuppressLint("LongLogTag")
    public int getLaunchDay(Context context) {
        long firstTime = 0;
        if (context == null) {
            context = UserAppHelper.getApplication();
        }
        if (context == null) {
            return 0;
        }
        // Both branches end with milliseconds. Cocos preferences hold seconds and are scaled at
        // once; the app's own preference also holds seconds and is scaled after copying or
        // seeding.
        if (AppType.COCOS_GAME_APP.equals(UserAppHelper.getAppTypeName())) {
            SharedPreferences cocospre = context.getSharedPreferences(
                "Cocos2dxPrefsFile", Context.MODE_PRIVATE);
            if (cocospre != null) {
                firstTime = cocospre.getInt(
                    "user_firstPlayTime", 0) * 1000L;
            }
        } else {
            firstTime = UserAppHelper.getIntPref("user_firstPlayTime", 0);
            if (firstTime == 0
                    && assetExists("oldVersion.txt")) {
                SharedPreferences cocospre = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                if (cocospre != null) {
                    firstTime = cocospre.getInt("user_firstPlayTime", 0);
                }
                UserAppHelper.putIntPref("user_firstPlayTime", (int) firstTime);
            }
            if (firstTime == 0) {
                firstTime = System.currentTimeMillis() / 1000;
                UserAppHelper.putIntPref("user_firstPlayTime", (int) firstTime);
            }
            firstTime *= 1000L;
        }
        this.firstPlayTime = firstTime;
        long curTime = System.currentTimeMillis();
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        int launcherDay = 0;
        // Only the Cocos branch can leave firstTime at 0, because the other branch replaces 0 with
        // the current time; that case counts as day 1.
        if (firstTime == 0) {
            launcherDay = 1;
            String curTimeStr = CommonUtil.formatDateWithPattern(curTime, "yyyy-MM-dd HH:mm:ss", tz);
            AppLogger.log(TAG, String.format(Locale.ENGLISH, "首次运行，记录时间:%s", curTimeStr));
        } else if (firstTime > 0) {
            // The first-play day is day 1, so if DateUtil.daysBetween returns 2 this is day 3. The
            // Shanghai time zone is used here only to format the log lines.
            launcherDay = 1 + DateUtil.daysBetween(firstTime, curTime);
            String firstTimeStr = CommonUtil.formatDateWithPattern(firstTime, "yyyy-MM-dd HH:mm:ss", tz);
            String curTimeStr = CommonUtil.formatDateWithPattern(curTime, "yyyy-MM-dd HH:mm:ss", tz);
            AppLogger.log(TAG, String.format(Locale.ENGLISH, "获取启动日期，首次运行时间:%s, 当前时间:%s", firstTimeStr, curTimeStr));
        }
        return launcherDay;
    }

    public boolean isReady() {
        boolean available = StatusChecker.getInstance().isAvailable(UserAppHelper.getApplication());
        boolean enabled = StatusChecker.getInstance().isEnabled(UserAppHelper.getApplication());
        return available && enabled;
    }

    /***
     * @param launcherDay 当前是第几天启动
     * @return 是否初始化成功
     */
    public boolean initLaunchDay(int launcherDay) {
        if (!valid) {
            return false;
        }
        // Loads the last counted day once. With no stored value, counting may start only when
        // launcherDay is 1; any other first value marks the instance invalid and stores nothing,
        // so a later process can try again.
        if (currentLaunchDay == null) {
            int day = UserAppHelper.getIntPref(DBT_LAUNCH_CURRENT_DAY, -1);
            if (day == -1) { //第一次启动
                if (launcherDay != 1) {
                    valid = false;
                    return false;
                }
                UserAppHelper.putIntPref(DBT_LAUNCH_CURRENT_DAY, launcherDay);
                currentLaunchDay = launcherDay;
            } else {
                currentLaunchDay = day;
            }
        }
        return true;
    }

    /***
     * @param launcherDay 当前是第几天启动
     * @return 获取连续启动的天数，请注意，第一次启动返回1
     */
    public int getPlainLaunchDay(int launcherDay) {
        if (!initLaunchDay(launcherDay)) {
            return 0;
        }
        if (plainLaunchDay == null) {
            int day = UserAppHelper.getIntPref(DBT_LAUNCH_PLAIN_DAY, -1);
            if (day == -1) { //第一次启动
                UserAppHelper.putIntPref(DBT_LAUNCH_PLAIN_DAY, 1);
                day = 1;
            }
            plainLaunchDay = day;
        }
        // Adds exactly one counted day whenever a later launch day arrives, however many days were
        // skipped: stored day 3 and launcherDay 7 give current day 7 and one more counted day.
        // Repeated calls on the same day change nothing.
        if (launcherDay > currentLaunchDay) {
            currentLaunchDay = launcherDay;
            UserAppHelper.putIntPref(DBT_LAUNCH_CURRENT_DAY, launcherDay);
            plainLaunchDay += 1;
            UserAppHelper.putIntPref(DBT_LAUNCH_PLAIN_DAY, plainLaunchDay);
        }

        return plainLaunchDay;
    }

    /***
     * @param launcherDay 当前是第几天启动
     * @return 获取连续24小时启动的天数，请注意，第一次启动返回1，间隔1天以上未启动，直接连续计数
     */
    public int getPlainLaunchDay24h(int launcherDay) {
        if (!initLaunchDay(launcherDay)) {
            return 0;
        }
        int curPlainDay = 0;
        if (firstPlayTime != 0) {
            // Counts whole 24-hour periods since first play, plus one: 36 hours is 129600000 ms,
            // and dividing by 86400 and then 1000 gives 1, so period 2. A clock set earlier than
            // first play can give 0 or less, which is raised to 1.
            curPlainDay = (int)((System.currentTimeMillis() - firstPlayTime)/ 86400L / 1000L) + 1;
            curPlainDay = curPlainDay > 0 ? curPlainDay : 1;
        } else {
            curPlainDay = 1;
        }
        if (currentLaunchDay24h == null) {
            int day = UserAppHelper.getIntPref(DBT_LAUNCH_CURRENT_24H_DAY, -1);
            if (day == -1) { //第一次启动
                UserAppHelper.putIntPref(DBT_LAUNCH_CURRENT_24H_DAY, curPlainDay);
                currentLaunchDay24h = curPlainDay;
            } else {
                currentLaunchDay24h = day;
            }
        }
        if (plainLaunchDay24h == null) {
            int day = UserAppHelper.getIntPref(DBT_LAUNCH_PLAIN_24H_DAY, -1);
            if (day == -1) { //第一次启动
                UserAppHelper.putIntPref(DBT_LAUNCH_PLAIN_24H_DAY, 1);
                day = 1;
            }
            plainLaunchDay24h = day;
        }
        // Same one-step increment as getPlainLaunchDay, but driven by elapsed 24-hour periods
        // instead of the launch day number.
        if (curPlainDay > currentLaunchDay24h) {
            currentLaunchDay24h = curPlainDay;
            UserAppHelper.putIntPref(DBT_LAUNCH_CURRENT_24H_DAY, curPlainDay);
            plainLaunchDay24h += 1;
            UserAppHelper.putIntPref(DBT_LAUNCH_PLAIN_24H_DAY, plainLaunchDay24h);
        }

        return plainLaunchDay24h;
    }

    public void loadLastLaunchTime() {
        lastLaunchTime = SharedPreferencesUtil.getInstance().getLong(DBT_APP_LAUNCHER_LAST_TIME, 0L);
        long curTime = System.currentTimeMillis();
        // Saves the current time only when it is later, so a clock set backwards leaves the stored
        // time unchanged. In either case lastLaunchTime keeps the value read above.
        if (curTime > lastLaunchTime) {
            SharedPreferencesUtil.getInstance().setLong(DBT_APP_LAUNCHER_LAST_TIME, curTime);
        }
        AppLogger.log(TAG, "appLastLaunchTime.>" + lastLaunchTime + "<..curTime.." + ">" + curTime);
    }

    public long getLastLaunchTime() {
        return lastLaunchTime;
    }

    /**
     * True only if updateLaunchCount found no launches for today's day number, so it stays false
     * until recordLaunch has run.
     */
    public boolean isFirstLaunch() {
        return firstLaunchToday;
    }

}
