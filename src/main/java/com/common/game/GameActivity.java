/*
 * Acts as the launcher Activity. onCreate shows a GameView, registers the Activity with
 * UserAppHelper, tells RemoteConfigHolder the game is initialized, and stores the launch Intent.
 * It then starts the notification permission check, UMP consent and the force-update check. SDK
 * callbacks arriving through commonCallbackByMap and commonCallbackByList are logged and appended
 * to the view. The static methods start cloud archive and privacy work whose results return
 * through GameCallbackHelper.
 */
package com.common.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import app.callback2.GameCallbackHelper;
import app.cloud.CloudArchiveHelper;
import app.config.RemoteConfigHolder;
import app.dialog.ExitDialog;
import app.privacy.UmpHelper;

import com.common.common.UserAppHelper;
import com.common.common.permission.NotificationPermissionHelper;
import com.common.common.permission.PermissionHelper;
import com.common.common.utils.AppStateManager;
import com.common.route.upgrade.ForceUpdateProvider;

import java.util.HashMap;
import java.util.List;

import provider.ProviderRegistry;

/**
 * 启动 Activity（代替游戏引擎的 Activity）：启动 SDK 的界面状态，把 SDK 回调交给游戏视图
 */
public class GameActivity extends Activity {
    private static final String TAG = "COM-GameActivity";
    private GameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is created before any SDK step below, since commonCallbackByMap and
        // commonCallbackByList append to it.
        gameView = new GameView(this);
        setContentView(gameView);
        UserAppHelper.getInstance().onAppStart(this);
        UserAppHelper.getInstance().setLastActivity(this);
        RemoteConfigHolder.onGameInitialized();
        // Stores the launch Intent so that AppStateManager.getEventParams can read its extras
        // later.
        AppStateManager.getInstance().handleIntent(getIntent());
        NotificationPermissionHelper.checkAndRequestPermission(this);
        // 隐私同意（UMP）结果交给游戏；在线参数就绪后检查强制升级
        UmpHelper.getInstance().requestConsent(this, (form, code, msg) ->
                GameCallbackHelper.getInstance().onShowGDPRInAppResult(form, code, msg));
        ProviderRegistry.getInstance().getProvider(ForceUpdateProvider.class).startCheck(this);
    }

    /**
     * 返回键：确认退出弹窗，确认后退出应用
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never closes the Activity by itself;
        // only the positive button exits.
        ExitDialog dialog = new ExitDialog(this, android.R.style.Theme_Dialog);
        dialog.setPositiveListener(v -> UserAppHelper.getInstance().exitApp());
        dialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent, so event params then come from the newest Intent's extras.
        AppStateManager.getInstance().handleIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NotificationPermissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
    }

    public GameView getGameGLSurfaceView() {
        return gameView;
    }

    /**
     * SDK 回调（回调键、参数）交给游戏；游戏没有给出结果时返回空串
     */
    public String commonCallbackByMap(String key, HashMap parameter) {
        Log.i(TAG, "commonCallbackByMap " + key + " " + parameter);
        gameView.append("\n" + key + " " + parameter);
        return "";
    }

    public void commonCallbackByList(String key, List parameter) {
        Log.i(TAG, "commonCallbackByList " + key + " " + parameter);
        gameView.append("\n" + key + " " + parameter);
    }

    /**
     * 游戏调用：上传、拉取、删除云存档，结果经 GameCallbackHelper 回到游戏（49、50、51）
     */
    public static void uploadCloudArchive(String key, String data) {
        // Static, so the game can call it without an Activity instance; the result callback is a
        // method reference bound to the GameCallbackHelper instance current when this runs.
        CloudArchiveHelper.uploadData(key, data, GameCallbackHelper.getInstance()::onUploadCloudArchiveResult);
    }

    public static void pullCloudArchive(String key) {
        CloudArchiveHelper.getCloudArchive(key, GameCallbackHelper.getInstance()::onPullCloudArchiveResult);
    }

    public static void deleteCloudArchive(String keys) {
        CloudArchiveHelper.deleteData(keys, GameCallbackHelper.getInstance()::onDeleteCloudArchiveResult);
    }

    /**
     * 游戏调用：隐私选项（UMP）表单，结果经 GameCallbackHelper 回到游戏（96）
     */
    public static void showPrivacyOptions(int form, String entryPoint) {
        // Uses UserAppHelper's current context rather than this Activity, because the method is
        // static.
        UmpHelper.getInstance().showPrivacyOptions(UserAppHelper.getInstance().getCurrentContext(), form, entryPoint,
                GameCallbackHelper.getInstance()::onShowGDPRInAppResult);
    }

    /**
     * 游戏视图（代替引擎的 GL 视图）：queueEvent 的事件在视图所在线程执行
     */
    public static class GameView extends TextView {
        public GameView(Context context) {
            super(context);
            setText("Game");
        }

        public void queueEvent(Runnable event) {
            // post on a View runs the Runnable on the UI thread; before the view is attached, the
            // Runnable waits until attachment.
            post(event);
        }
    }
}
