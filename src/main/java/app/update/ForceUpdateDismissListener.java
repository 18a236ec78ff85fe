/*
 * Handles every dismissal of the force-update dialog. It reports the skip event, then opens the
 * store page for the configured UpgradeAppID, or the app's own store page when no ID is set.
 */
package app.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.common.common.utils.AppLogger;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.StoreLauncher;

class ForceUpdateDismissListener implements DialogInterface.OnDismissListener {

    final ForceUpdateChecker checker;
    final Activity activity;
    ForceUpdateDismissListener(ForceUpdateChecker checker,Activity activity){
        this.checker = checker;
        this.activity = activity;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        checker.reportDialogSkipped();

        // The ID is read when the dialog closes, so it holds whatever checkUpgrade last loaded
        // from the config.
        if (!TextUtils.isEmpty(checker.upgradeAppId)) {
            AppLogger.log(ForceUpdateChecker.TAG, "onDismiss: " + "跳转指定的页面 " + checker.upgradeAppId);
            StoreLauncher.openAppStore(activity, checker.upgradeAppId, CommonUtil.getDeviceBrand(), false);
        } else {
            AppLogger.log(ForceUpdateChecker.TAG, "onDismiss: " + " 跳转自己的商店页面 ");
            StoreLauncher.openOwnStore(activity);
        }
    }

}
