/*
 * Helpers shared by the account login code: debug logging, main-thread dispatch, resource lookups
 * by name, response decryption, toasts and masking of account names for display. Most methods read
 * the current context from UserAppHelper and cast it to Activity, so they expect that context to
 * be an Activity or null. In debug or show-log builds, log text is written as is. Otherwise it is
 * passed through a native encryption call and wrapped in "#$#" markers. decryptData is also used
 * by LoginNetUtils to turn raw server responses into JSON text before parsing.
 */
package com.common.account.utils;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.resource.ResourceUtils;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.AppLogger;
import com.common.common.utils.ConvertUtils;
import com.common.common.utils.DesUtils;

import codec.StringDecoder;
import callback.MainThreadTask;

public class AccountUtils {

    /**
     * Lazily created singleton; volatile plus the second null check inside the lock means only one
     * instance is built and other threads see it fully constructed.
     */
    private static volatile AccountUtils instance;

    public static AccountUtils getInstance() {
        if (instance == null) {
            synchronized (AccountUtils.class) {
                if (instance == null) {
                    instance = new AccountUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Static, so callers such as LoginLaunchAtomicUtil and LoginNetUtils log through it without
     * getting the instance.
     */
    public static void logDebug(String s) {
        if (UserApp.isDebugVersion() || UserApp.isShowLog()) {
            AppLogger.debug("Account-LOGIN3.0", s);
        } else {
            AppLogger.debug("Account-LOGIN3.0",
                    "#$#" + DesUtils.encryptViaNative(s) + "#$#");
        }
    }

    /**
     * The task is dropped silently when there is no live top activity, even if the caller is
     * already on the main thread.
     */
    public static void runOnMainThread(MainThreadTask task) {
        Activity activity = getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Running inline when already on the main thread avoids posting the task and running it
        // later; from any other thread it is posted through the activity.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.execute();
        } else {
            activity.runOnUiThread(task::execute);
        }

    }

    /**
     * Returns null both when no context is set and when the current activity is finishing, so
     * callers need only one null check.
     */
    public static Activity getTopActivity() {
        Activity contextActivity = (Activity) UserAppHelper.getInstance().getCurrentContext();
        if (contextActivity != null &&
                !contextActivity.isFinishing()) {
            return contextActivity;

        }
        return null;
    }

    /**
     * Resolves the name to an id through ResourceUtils; a missing context or an id of zero or less
     * yields an empty string instead of an exception.
     */
    public String getStringResource(String key) {
        Activity currentContext = (Activity) UserAppHelper.getInstance().getCurrentContext();
        if (currentContext == null) {
            return "";
        }
        int id = ResourceUtils.getIdByName("string", key);
        if (id <= 0) {
            return "";
        }
        return currentContext.getString(id);
    }

    /**
     * Null or empty input and any decryption failure both return the input unchanged, so a caller
     * can still try to parse a response that was never encrypted.
     */
    public String decryptData(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                String secretKey = StringDecoder.decode(new byte[]{}, new byte[]{});
                String decrypts = com.common.common.utils.AesUtils.aesDecryptBase64(data, secretKey, "0000000000000000");
                return decrypts;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Falls back to 14 when there is no context or the name does not resolve. The resource is read
     * as text and parsed by ConvertUtils, and the cast truncates toward zero, so a parsed 16.7
     * becomes 16.
     */
    public int getDimenPixels(String key) {
        Activity currentContext = (Activity) UserAppHelper.getInstance().getCurrentContext();
        if (currentContext == null) {
            return 14;
        }
        int id = ResourceUtils.getIdByName("dimen", key);
        if (id <= 0) {
            return 14;
        }
        String value = currentContext.getString(id);
        float result = ConvertUtils.toFloat(value);
        return (int) result;
    }

    /**
     * Posts to the UI thread through the current activity, so it may be called from any thread;
     * with no current context nothing is shown.
     */
    public void showToast(String msg) {
        Activity context = (Activity) UserAppHelper.getInstance().getCurrentContext();
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The context is read again when the runnable runs, not captured from the
                    // outer call.
                    Toast tipToast = Toast.makeText(UserAppHelper.getInstance().getCurrentContext(),
                            "",
                            Toast.LENGTH_SHORT);
                    tipToast.setText(msg);
                    tipToast.show();
                }
            });
        }
    }

    /**
     * No thread switch is made, so the caller must already be on the main thread for the toast to
     * be shown.
     */
    public void showToastDirect(String msg) {
        Toast tipToast = Toast.makeText(UserAppHelper.getInstance().getCurrentContext(),
                "",
                Toast.LENGTH_SHORT);
        tipToast.setText(msg);
        tipToast.show();
    }

    // 邮箱隐藏用户名中后段，手机号只保留前三位和后四位
    public String maskAccount(String account) {
        try {
            String[] split;
            if (account.contains("@")) {
                split = account.split("@");
                String s = split[0];
                int middle = s.length() / 2;
                StringBuffer stringBuffer = new StringBuffer(s);
                String replace = stringBuffer.replace(middle + 1, s.length() - 1, "***").toString();
                return replace + "@" + split[1];
            } else {
                if (account.contains("_")) {
                    split = account.split("_");
                    account = split[1];
                }
                StringBuffer mobile = new StringBuffer(account);
                mobile = mobile.replace(3, account.length() - 4, "***");
                return mobile.toString();
            }

        } catch (Exception e) {
            // Null input also ends here. The value returned below is the prefix-stripped number
            // when the "_" branch already reassigned account.
            AppLogger.debug("Account-LOGIN3.0", "mkNumber: " + account);
        }
        return account;
    }
}
