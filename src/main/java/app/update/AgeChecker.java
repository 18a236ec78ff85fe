/*
 * Decides whether to show the age dialog, using online config values and a stored age answer and
 * last-shown time in SharedPreferences. showAge first checks the control key against the cached
 * "age_control" value, then checks isDialogDue or isRetryDue. When the dialog shows, it records
 * the time, writes "4", and opens AgeDialog on the UI thread. When the user answers, it stores the
 * age in memory and in preferences, reports an analytics event, and notifies the callback and the
 * option listener.
 */
package app.update;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.AppFlags;
import com.common.common.utils.AppLogger;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.ConvertUtils;
import com.common.common.utils.SharedPreferencesUtil;
import app.statistic.Analytics;
import com.common.route.age.AgeOptionListener;
import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;

import java.util.HashMap;

import ui.AgeDialog;

public class AgeChecker implements AgeProvider {

    /**
     * The answer stays empty until the dialog returns one, and until then getAgeValue reads
     * preferences instead.
     */
    private String age; //记录结果，避免多次查询本地持久化
    private String ageControl; //记录云控，避免多次查询本地持久化

    private AgeOptionListener optionListener;


    /**
     * 年龄检测
     */
    private boolean isRetryDue() {
        String cacheAge = getAgeValue();
        int retryInterval = 0;
        boolean should = false;
        // Only the cached answers "1" and "2" have retry intervals, so any other value leaves the
        // interval at 0 and returns false. For example, an answer of "2" with child_retry_interval
        // "3" is due once the measured difference reaches 3.
        if (TextUtils.equals(cacheAge, "1")) { //年龄大于13
            retryInterval = ConvertUtils.toInt(AppFlags.getOnlineConfigParams("adult_retry_interval"), 0);
        } else if (TextUtils.equals(cacheAge, "2")) { //年龄小于13
            retryInterval = ConvertUtils.toInt(AppFlags.getOnlineConfigParams("child_retry_interval"), 0);
        }

        //当前与上次展示的间隔天数大于等于1时再弹弹框
        if (retryInterval >= 1) {
            should = isIntervalElapsed(retryInterval);
        }

        return should;
    }

    /**
     * 第一次弹出，每次启动都弹
     * 后续弹出，每隔xx天弹
     */
    private boolean isDialogDue() {
        String ageDialogInterval = AppFlags.getOnlineConfigParams("age_dialog_interval");
        int intervalDay = ConvertUtils.toInt(ageDialogInterval, 0);
        //年龄值为0/3/4时弹出弹框
        String cacheAge = getAgeValue();
        boolean ageMatch = "0".equals(cacheAge) || "3".equals(cacheAge) || "4".equals(cacheAge);

        boolean due = false;

        // Only an interval of exactly 1 adds the elapsed-time check. Any other value, including 0
        // or 7, shows the dialog whenever the age matches. For example, a leftover "4" with
        // interval 0 shows it on every start.
        if (intervalDay == 1) { //每天弹一次，之前已选择，无需再弹
            if (ageMatch && isIntervalElapsed(1)) {
                due = true;
            }
        } else { //不带interval判断
            due = ageMatch;
        }

        return due;
    }

    private boolean shouldShowAge(String controlKey) {
        String cachedControlKey = ageControl; //默认从内存缓存读取

        // The config is read only on the first call and is then kept, so later config changes are
        // not seen by this instance.
        if (cachedControlKey == null) { //未读取本地缓存
            Object objAgeControl = AppFlags.getOnlineConfigParams("age_control");
            cachedControlKey = ConvertUtils.toStringOrDefault(objAgeControl, "0");
        }
        ageControl = cachedControlKey; //更新内存缓存

        // With controlKey "1" and a config value of "0", the method returns false without running
        // the timing checks.
        return TextUtils.equals(controlKey, cachedControlKey) && (isDialogDue() || isRetryDue());
    }

    private void onNewEvent(String event) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("type", event);
        Analytics.reportEvent("age_dialog", properties);
    }

    private boolean isIntervalElapsed(int interval) {
        //获取上次展示的时间
        long lastTime = SharedPreferencesUtil.getInstance().getLong("show_dialog_time", 0);
        return CommonUtil.getTimeDifference(lastTime, System.currentTimeMillis()) >= interval;
    }

    @Override
    public String getAgeValue() {
        if (TextUtils.isEmpty(age)) { //先判断内存值，避免多次查询持久化
            String existAge = SharedPreferencesUtil.getInstance().getString("IS_AGE_ABOVE_13", "0");
            return existAge;
        }
        return age;
    }

    @Override
    public void setAgeOptionListener(AgeOptionListener optionListener){
        this.optionListener = optionListener;
    }

    @Override
    public void showAge(Activity activity, String controlKey, ShowAgeCallBack callBack) {
        if (shouldShowAge(controlKey)) {

            onNewEvent("age_dialog_show");
            AppLogger.print("年龄弹窗展示");
            // The time is saved when the dialog is shown, not when it is answered, so intervals
            // count from display.
            SharedPreferencesUtil.getInstance().setLong("show_dialog_time", System.currentTimeMillis());
            //年龄弹窗展示中标识，点击某一个选项后应被替换
            SharedPreferencesUtil.getInstance().setString("IS_AGE_ABOVE_13", "4");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AgeDialog dialog = new AgeDialog(activity);
                    dialog.showDialog(new ShowAgeCallBack() {
                        @Override
                        public void ageFinish(String age, Boolean jump) {
                            AppLogger.print("年龄弹窗展示结束，年龄大于13：" + age + "\n");
                            // Storing the answer in the field lets getAgeValue return it without
                            // reading preferences.
                            AgeChecker.this.age = age;
                            SharedPreferencesUtil.getInstance().setString("IS_AGE_ABOVE_13", age);
                            if (TextUtils.equals(age, "1")) {
                                onNewEvent("age_above_click");
                            } else if (TextUtils.equals(age, "2")) {
                                onNewEvent("age_below_click");
                            } else {
                                onNewEvent("age_dialog_close");
                            }

                            if (callBack != null) {
                                callBack.ageFinish(age, jump);
                            }

                            if (optionListener!=null){
                                optionListener.onResult(jump);
                            }
                        }
                    });
                }
            });
        } else {
            // callBack may be null here as well, as on the dialog path.
            if (callBack != null) {
                // Without showing the dialog, the caller gets the current answer, from memory or
                // preferences, and jump as false.
                callBack.ageFinish(getAgeValue(), false);
            }
        }
    }
}
