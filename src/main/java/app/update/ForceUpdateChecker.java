/*
 * Shows a force-update dialog when the online config key "ForceUpgrade" equals "1". startCheck
 * checks immediately when a value is cached or the config is already pulled, and otherwise
 * registers a one-shot config-success listener that checks again. checkUpgrade stores UpgradeAppID
 * in a package-visible field that ForceUpdateDismissListener reads when the dialog closes, to
 * choose which store page to open.
 */
package app.update;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.common.common.AppFlags;
import com.common.common.utils.AppLogger;
import com.common.common.utils.ConvertUtils;
import app.statistic.Analytics;
import com.common.route.upgrade.ForceUpdateProvider;

import java.util.HashMap;

import app.config.RemoteConfigHolder.ConfigSuccessListener;
import app.config.RemoteConfigHolder.OnlineConfig;
import ui.ForceUpdateDialog;

public class ForceUpdateChecker implements ForceUpdateProvider {

    static String TAG = "COM-ForceUpdateProvider";
    private ForceUpdateDialog dialog;
    /**
     * This stays null until checkUpgrade runs, and stays null or empty when the key is absent. In
     * that case startCheck asks hasConfigPulled again. A non-empty value such as "0" sends later
     * calls straight to checkUpgrade, which reads the config again.
     */
    private String forceUpgrade = null;
    String upgradeAppId = null;

    private void waitForConfig(final Activity activity) {
        //监听成功回调
        OnlineConfig.addConfigSuccessListener(new ConfigSuccessListener() {
            @Override
            public void onSuccess() {
                AppLogger.log(TAG, "收到在线参数成功回调，重试升级判断");
                // Removing itself inside onSuccess makes the listener fire once. Otherwise every
                // later config success would run the check again.
                OnlineConfig.removeConfigSuccessListener(this);
                checkUpgrade(activity);
            }
        });
    }

    private void showDialog(Activity activity) {
        // Each call creates a new dialog and replaces the reference, so isShowing reports only the
        // latest one.
        dialog = new ForceUpdateDialog(activity);
        // Every dismissal opens a store page and is reported as the skip event.
        dialog.setOnDismissListener(new ForceUpdateDismissListener(this,activity));

        reportDialogShown();

        dialog.show();
    }

    /**
     * 强制升级检测
     */
    private void checkUpgrade(final Activity activity) {
        Object objForceUpgrade = AppFlags.getOnlineConfigParams("ForceUpgrade");
        forceUpgrade = ConvertUtils.toStringOrDefault(objForceUpgrade, null);
        // A null or finishing activity skips the dialog, because it cannot host one.
        if (activity != null && !activity.isFinishing() && TextUtils.equals(forceUpgrade, "1")) {
            Object objUpgradeAppId = AppFlags.getOnlineConfigParams("UpgradeAppID");
            upgradeAppId = ConvertUtils.toStringOrDefault(objUpgradeAppId, null);

            // checkUpgrade is reached both from startCheck and from the config listener, so the
            // dialog is created through runOnUiThread.
            activity.runOnUiThread(() -> showDialog(activity));//展示强制更新
        }
    }


    /**
     * 打点上报弹窗展示
     */
    private void reportDialogShown() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("state", "1");//state类型  展示=1 点击跳转=2
        Analytics.reportEvent("app_force_upgrade", params);
        AppLogger.log(TAG, "强制升级弹窗展示事件上报");
    }

    /**
     * 打点上报弹窗跳转
     */
    final void reportDialogSkipped() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("state", "2");
        Analytics.reportEvent("app_force_upgrade", params);
        AppLogger.log(TAG, "强制升级弹窗跳转事件上报");
    }

    @Override
    public boolean isShowing() {
        // Returns false before any dialog has been created.
        return dialog != null ?dialog.isShowing():false;
    }

    @Override
    public void startCheck(final Activity activity) {
        if (!TextUtils.isEmpty(forceUpgrade)) { //判断内存值避免多次查询本地持久化
            checkUpgrade(activity);
        } else {
            boolean hasConfigPulled = OnlineConfig.hasConfigPulled();
            if (hasConfigPulled) { //拉取结果
                checkUpgrade(activity);
            } else { //未有结果，监听回调继续检测
                AppLogger.log(TAG, "未拉到在线参数结果，添加在线参数回调事件");
                waitForConfig(activity);
            }
        }
    }
}
