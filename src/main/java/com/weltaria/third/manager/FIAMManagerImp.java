/*
 * Connects Firebase In-App Messaging to the game's tracking. Once registerFIAMListener has run,
 * this instance reports clicks, impressions and dismissals. A clicked action URL pointing at
 * m.facebook.com is opened in the Facebook app, or otherwise through an ACTION_VIEW intent.
 * initInAppMsg, setInAppMsgOpenState and triggerEvent pass straight through to the
 * FirebaseInAppMessaging singleton. The dismiss listener shares lastTime with this instance to
 * throttle repeated dismiss reports.
 */
package com.weltaria.third.manager;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDismissListener;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingImpressionListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.common.common.UserAppHelper;
import com.common.game.GameTracker;
import com.weltaria.common.managers.FIAMManager;
import com.weltaria.common.utils.LogUtils;
import com.safedk.android.utils.Logger;

/**
 * Forwards in-app message clicks, impressions and dismissals to GameTracker.trackEvent as
 * "<tag>&<campaignId>".
 */
@Keep
public class FIAMManagerImp implements FirebaseInAppMessagingClickListener, FIAMManager {

    private static final String TAG = "COM-FIAMManager";

    /**
     * System.nanoTime value of the last reported dismissal, written only by the dismiss listener.
     */
    private long lastTime = 0;

    // minimum interval between two dismiss reports, in nanoseconds
    private static final Long MSG_DURATION = 1000 * 1000 * 1000 * 2L;

    private void openFaceBookUrl(String url) {
        if (!url.isEmpty() && url.contains("m.facebook.com")) {
            String[] str = url.split("m.facebook.com/");
            if (str.length != 2) {
                return;
            }
            String id = str[1];
            if (id.isEmpty()) {
                return;
            }
            try {
                boolean openflag;
                PackageManager packageManager = UserAppHelper.getApplication().getPackageManager();
                // getApplicationInfo throws when the Facebook app is not installed, and the catch
                // falls through to the browser path below; an installed but disabled app takes the
                // same path.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.facebook.katana", 0);
                openflag = applicationInfo.enabled;
                if (openflag) {
                    Uri uri = Uri.parse("fb://page/" + id);
                    Intent intent = new Intent();
                    // NEW_TASK is needed because the activity is started from the Application
                    // context rather than from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    safeStartActivity(UserAppHelper.getApplication(), intent);
                    LogUtils.i(TAG, "open Facebook...>" + uri);
                    return;
                }

            } catch (Exception ignored) {
            }

            // Every occurrence of dboest is rewritten to https before the URL is opened.
            Uri uri = Uri.parse(url.replace("dboest", "https"));
            LogUtils.i(TAG, "open Facebook url...>" + uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safeStartActivity(UserAppHelper.getApplication(), intent);
        }

    }

    @Override
    public void initInAppMsg() {
        LogUtils.i(TAG, "initInAppMsg....>");
        FirebaseInAppMessaging firebaseInAppMessaging = FirebaseInAppMessaging.getInstance();
        firebaseInAppMessaging.setAutomaticDataCollectionEnabled(true);
    }

    @Override
    public void messageClicked(@NonNull InAppMessage inAppMessage, @NonNull Action action) {
        String url = action.getActionUrl();
        LogUtils.i(TAG, "messageClicked...>" + url);
        // Actions without a URL are neither tracked nor opened.
        if (url != null) {
            GameTracker.trackEvent(url + "&" + inAppMessage.getCampaignId());
            openFaceBookUrl(url);
        }
    }

    @Override
    public void registerFIAMListener() {
        LogUtils.i(TAG, "registerFIAMListener...>");
        // The click listener is this object itself, so messageClicked only receives clicks after
        // this call.
        FirebaseInAppMessaging.getInstance().addClickListener(this);
        FirebaseInAppMessaging.getInstance().addImpressionListener(new FirebaseInAppMessagingImpressionListener() {
            @Override
            public void impressionDetected(@NonNull InAppMessage inAppMessage) {
                LogUtils.i(TAG, "messageShow...>");
                GameTracker.trackEvent("fireBasePopupSuccess&" + inAppMessage.getCampaignId());
            }
        });
        FirebaseInAppMessaging.getInstance().addDismissListener(new FirebaseInAppMessagingDismissListener() {
            @Override
            public void messageDismissed(@NonNull InAppMessage inAppMessage) {
                // MSG_DURATION is 1000*1000*1000*2L = 2,000,000,000 ns, so a dismissal within 2
                // seconds of the last reported one is not tracked; the int product 1,000,000,000
                // still fits before the multiply by 2L widens it.
                if (Math.abs(System.nanoTime() - lastTime) > MSG_DURATION) {
                    lastTime = System.nanoTime();
                    LogUtils.i(TAG, "messageDismissed...>");
                    GameTracker.trackEvent("fireBasePopupClose&" + inAppMessage.getCampaignId());
                }
            }
        });
    }

    @Override
    public void setInAppMsgOpenState(boolean openFIAM) {
        LogUtils.i(TAG, "setInAppMsgOpenState....>" + openFIAM);
        //false打开，反之则关闭
        FirebaseInAppMessaging.getInstance().setMessagesSuppressed(!openFIAM);
    }


    @Override
    public void triggerEvent(String eventName) {
        LogUtils.i(TAG, "triggerEvent..eventName...>" + eventName);
        FirebaseInAppMessaging.getInstance().triggerEvent(eventName);
    }

    // logs the call and starts the activity unless the intent is null
    public static void safeStartActivity(Application application, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Application;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        application.startActivity(intent);
    }

}
