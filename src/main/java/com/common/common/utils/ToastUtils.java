/*
 * Shows Android toasts through a lazily created singleton. showToastOnUiThread switches to an
 * Activity's UI thread, but the other methods call Toast directly and must run on a thread that
 * can show toasts. The AppContext variants use the application from UserAppHelper.
 */
package com.common.common.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.common.common.UserAppHelper;

public class ToastUtils {

    private static ToastUtils instance;

    private ToastUtils() {
    }

    public static ToastUtils getInstance() {
        if (instance == null) {
            instance = new ToastUtils();
        }
        return instance;
    }

    public void showToastOnUiThread(final Context context, final String message, final boolean flag) {
        // Only a live Activity can post to its UI thread, so a null context, a non-Activity
        // context or a finishing Activity is logged and skipped.
        if (context == null ||  !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            AppLogger.debug("COM-ToastUtils", "");
            return;
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastWithFlag(context, message, flag);
            }
        });
    }

    public void showToast(Context context, String message, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, duration).show();
    }

    public void showToastWithFlag(Context context, String message, boolean flag) {
        if (context == null) {
            return;
        }
        // A true flag selects LENGTH_LONG and false selects LENGTH_SHORT.
        Toast.makeText(context, message, flag ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void showToastAppContext(String message) {
        showToastWithFlag(UserAppHelper.getApplication(), message, false);
    }

    public void showLongToast(Context context, String message) {
        showToastWithFlag(context, message, true);
    }

    public void showLongToastAppContext(String message) {
        showToastWithFlag(UserAppHelper.getApplication(), message, true);
    }

    public void showShortToast(Context context, String message) {
        showToastWithFlag(context, message, false);
    }
}
