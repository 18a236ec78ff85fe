/*
 * A notification tap goes to this activity, which gives its intent to
 * LocalNotifyHelper.handleNotifyIntent and gets back an optional OpenAppInfo string. When the
 * activity tracker lists at most one activity, it starts the app's StartAct class, found by name
 * under the package name, or BaseAgentAct if that fails. The launch intent is marked
 * CM_TYPE=LOCAL_PUSH and carries OpenAppInfo. In every case the activity finishes itself right
 * away, so it never stays on screen.
 */
package com.common.localnotify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.common.common.act.v2.BaseAgentAct;
import com.common.common.utils.ActivityTracker;
import com.common.common.utils.AppLogger;
import com.safedk.android.utils.Logger;

import java.util.List;

public class LocalNotifyActivity extends Activity {

    private Intent buildLaunchIntent(Class target, String openAppInfo) {
        Intent launchIntent = new Intent(this, target);
        launchIntent.putExtra("CM_TYPE", "LOCAL_PUSH");
        // OpenAppInfo is added only when the handler returned a non-empty value.
        if (!TextUtils.isEmpty(openAppInfo)) {
            launchIntent.putExtra("OpenAppInfo", openAppInfo);
        }
        return launchIntent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String openAppInfo = null;
        if (getIntent() != null) {
            openAppInfo = LocalNotifyHelper.getInstance().handleNotifyIntent(getIntent());
        }

        List acList = ActivityTracker.getInstance(this).getActivityList();
        AppLogger.debug("LocalNotificationHelper", "已打开Activity数量..>" + acList.size());
        // With more activities open the app is already running, so no launch is made and finish()
        // leaves the existing screens in front.
        if (acList.size() <= 1) {
            AppLogger.debug("LocalNotificationHelper", "执行跳转 StartAct 逻辑");
            try {
                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this,
                        buildLaunchIntent(Class.forName(getPackageName() + ".StartAct"), openAppInfo));
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.error("LocalNotificationHelper", "未找到StartAct...不处理通知.>" + e);

                try {
                    safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this,
                            buildLaunchIntent(BaseAgentAct.class, openAppInfo));
                } catch (Exception e1) {
                    e1.printStackTrace();
                    AppLogger.error("LocalNotificationHelper", "未找到BaseAgentAct...不处理通知.>" + e1);
                }
            }
        }
        // Runs on every path, including when both launches fail.
        finish();
    }

    /**
     * Logs a fixed call trace through Logger.d, ignores a null intent, then calls
     * Context.startActivity.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
