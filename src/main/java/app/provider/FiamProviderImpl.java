/*
 * Bridges Firebase In-App Messaging to the app's tracking and navigation. Initialization enables
 * data collection, and the open state maps onto message suppression. After registerFIAMListener,
 * this object receives clicks, an anonymous listener tracks impressions, and another tracks
 * dismissals, throttled through the shared lastDismissTime field. A click with an action URL is
 * tracked and then opened, preferring the Facebook app for m.facebook.com page links and falling
 * back to a browser view.
 */
package app.provider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.common.common.UserAppHelper;
import com.common.common.utils.AppLogger;
import com.common.game.GameTracker;
import com.common.route.statistic.firebase.FIAMProvider;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDismissListener;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingImpressionListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.safedk.android.utils.Logger;

public class FiamProviderImpl implements FirebaseInAppMessagingClickListener, FIAMProvider {
    /**
     * Two seconds expressed in nanoseconds, matching the System.nanoTime units used by the dismiss
     * listener.
     */
    private static final Long DISMISS_INTERVAL_NANOS = 2000000000L;

    /**
     * Holds the nanoTime of the last reported dismiss; it starts at zero, and the listener
     * compares against it using an absolute difference.
     */
    private long lastDismissTime = 0;


    @Override
    public void initInAppMsg() {
        AppLogger.info("COM-FIAMProvider", "initInAppMsg....>");
        FirebaseInAppMessaging.getInstance().setAutomaticDataCollectionEnabled(true);
    }

    @Override
    public void setInAppMsgOpenState(boolean isOpen) {
        AppLogger.info("COM-FIAMProvider", "setInAppMsgOpenState....>" + isOpen);
        // Suppression is the inverse of open, so passing false hides messages until this is called
        // again with true.
        FirebaseInAppMessaging.getInstance().setMessagesSuppressed(!isOpen);
    }

    @Override
    public void messageClicked(@NonNull InAppMessage inAppMessage, @NonNull Action action) {
        String url = action.getActionUrl();
        AppLogger.info("COM-FIAMProvider", "messageClicked...>" + url);
        // Messages whose action has no URL are neither tracked nor opened.
        if (url == null) {
            return;
        }
        GameTracker.trackEvent(url + "&" + inAppMessage.getCampaignId());
        openFacebook(url);

    }

    private void openFacebook(String url) {
        if (url.isEmpty()) return;
        if (url.contains("m.facebook.com") == false) return;
        String[] array = url.split("m.facebook.com/");
        if (array.length != 2) return;
        String idStr = array[1];
        if (idStr.isEmpty()) return;
        try {
            PackageManager packageManager = UserAppHelper.getApplication().getPackageManager();
            // Throws when the Facebook app is not installed; the empty catch then falls through to
            // the browser path, as does an installed but disabled app.
            ApplicationInfo packageInfo = packageManager.getApplicationInfo("com.facebook.katana", 0);
            if (packageInfo.enabled) {
                Uri uri = Uri.parse("fb://page/" + idStr); //com.facebook.katana
                Intent intent = new Intent();
                // The Application context is not an Activity, so Android requires
                // FLAG_ACTIVITY_NEW_TASK here and in the browser intent below.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                startActivityLogged(UserAppHelper.getApplication(), intent);
                AppLogger.info("COM-FIAMProvider", "open Facebook...>" + uri);
                return;
            }
        } catch (Exception e) {
        }
        // Every occurrence of dboest in the URL is replaced with https before the URL is handed to
        // ACTION_VIEW.
        String str = url.replace("dboest", "https");
        Uri uri = Uri.parse(str);
        AppLogger.info("COM-FIAMProvider", "open Facebook url...>" + uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityLogged(UserAppHelper.getApplication(), intent);

    }

    @Override
    public void triggerEvent(String type) {
        AppLogger.info("COM-FIAMProvider", "triggerEvent..eventName...>" + type);
        FirebaseInAppMessaging.getInstance().triggerEvent(type);
    }

    @Override
    public void registerFIAMListener() {
        AppLogger.info("COM-FIAMProvider", "registerFIAMListener...>");
        FirebaseInAppMessaging.getInstance().addClickListener(this);

        FirebaseInAppMessaging.getInstance().addImpressionListener(new FirebaseInAppMessagingImpressionListener() {
            @Override
            public void impressionDetected(@NonNull InAppMessage inAppMessage) {
                AppLogger.info("COM-FIAMProvider", "messageShow...>");
                GameTracker.trackEvent("fireBasePopupSuccess&" + inAppMessage.getCampaignId());
            }
        });
        FirebaseInAppMessaging.getInstance().addDismissListener(new FirebaseInAppMessagingDismissListener() {
            @Override
            public void messageDismissed(@NonNull InAppMessage inAppMessage) {
                // report a dismiss at most once per interval
                Long timeDelta = Math.abs(System.nanoTime() - lastDismissTime);
                if (timeDelta > DISMISS_INTERVAL_NANOS) {
                    lastDismissTime = System.nanoTime();
                    AppLogger.info("COM-FIAMProvider", "messageDismissed...>");
                    GameTracker.trackEvent("fireBasePopupClose&" + inAppMessage.getCampaignId());


                }
            }
        });
    }

    /**
     * Logs a fixed marker line, then starts the activity from the given context unless the intent
     * is null.
     */
    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
