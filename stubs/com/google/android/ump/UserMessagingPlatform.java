/**
 * Stand-in for Google UMP's UserMessagingPlatform: one ConsentInformation per application. A form
 * shown stores the user's answer (ConsentInformation.formAnswer) as the TCF purpose consents in
 * the default preferences, as the real form does, and then reports its dismissal.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.Map;
import java.util.WeakHashMap;

public class UserMessagingPlatform {
    private static final Map<Context, ConsentInformation> infos = new WeakHashMap<>();

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        Context app = context.getApplicationContext();
        ConsentInformation info = infos.get(app);
        if (info == null) {
            info = new ConsentInformation();
            infos.put(app, info);
        }
        return info;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.consentRequired && info.formAvailable) {
            showForm(activity, info, listener);
        } else {
            dismissed(listener, null);
        }
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.formAvailable) {
            showForm(activity, info, listener);
        } else {
            dismissed(listener, new FormError(FormError.INVALID_OPERATION, "Privacy options form is not available"));
        }
    }

    /**
     * No form appears here: it writes only the purpose consents string and clears consentRequired,
     * while UMP's form shows a dialog, waits for the user and stores the full set of TCF keys.
     */
    private static void showForm(Activity activity, ConsentInformation info, ConsentForm.OnConsentFormDismissedListener listener) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABTCF_PurposeConsents", info.formAnswer).apply();
        info.consentRequired = false;
        dismissed(listener, null);
    }

    private static void dismissed(ConsentForm.OnConsentFormDismissedListener listener, FormError error) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(error));
    }
}
