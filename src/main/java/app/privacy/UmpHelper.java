/*
 * Singleton that runs the UMP consent flow and caches its outcome. requestConsent and
 * showPrivacyOptions start a request. requestConsentInfo posts a 3-second main-thread timeout and
 * passes the handler, start time and delegate to UpdateSuccessListener and UpdateFailureListener,
 * which cancel the timeout, queue report tasks and show the form. saveConsentState reads the
 * IABTCF_PurposeConsents preference into purposeConsents, userConsent and locationInEur, and
 * persists the two flags under the module_gdpr_ump tag. isLocationInEur and hasUserConsent fall
 * back to those persisted flags until a value is cached. The shared timedOut flag lets the
 * listeners skip completing the delegate once the timeout has done so.
 */
package app.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.statistic.Analytics;

import com.common.common.ReflectConfig;
import com.common.common.act.v2.ActController;
import com.common.common.utils.AppLogger;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.HashMap;

public class UmpHelper {

    private static UmpHelper sInstance;

    /**
     * Stays null until saveConsentState receives a non-null isEur; while it is null,
     * isLocationInEur reads the persisted value instead.
     */
    private Boolean locationInEur = null;
    /**
     * Set by every saveConsentState call that has a context, and false only when the stored
     * consents string is exactly "0".
     */
    private Boolean userConsent = null;

    /**
     * Read once per instance from the SanYiProj config flag, with a default of false. When it is
     * true, requestConsent completes at once, and only the first showPrivacyOptions call runs a
     * real consent request.
     */
    private final boolean skipForSanYi = ReflectConfig.getConfigBoolean("SanYiProj", false);

    /**
     * Last IABTCF_PurposeConsents value seen. It is package-visible because SuccessReportTask
     * reads it, and null or empty means no consents string has been seen yet.
     */
    String purposeConsents;
    /**
     * Called from saveConsentState only on a caller-1 save made while no consents string had been
     * seen and isEur is true.
     */
    private UmpResultListener resultListener;
    /**
     * Cleared by the first showPrivacyOptions call in a skipped project, so later calls show the
     * privacy options form.
     */
    private boolean firstPrompt = true;

    /**
     * Reset at the start of each requestConsentInfo call and set when the timeout fires; the
     * listeners read it before completing the delegate.
     */
    boolean timedOut = false;

    /**
     * Returns false for a null context. Otherwise it returns the cached value, or the persisted
     * ump_is_eur flag (default false) when nothing is cached yet.
     */
    public boolean isLocationInEur(Context context) {
        if (context == null) {
            return false;
        }
        if (locationInEur == null) {
            return SharedPreferencesUtil.getInstance().getBooleanWithTag(
                    "module_gdpr_ump", "ump_is_eur", false
            );
        }
        return locationInEur;
    }

    /**
     * Does nothing unless context is an Activity. The form argument is passed back as the first
     * argument of the delegate's completion.
     */
    public void showPrivacyOptions(final Context context, final int form, final String entryPoint, final NewGDPRDelegate delegate) {
        if (context instanceof Activity) {
            // On the first call of a skipped project the normal consent request runs instead
            if (skipForSanYi && firstPrompt) {
                firstPrompt = false;
                requestConsentInfo(context, delegate);
                return;
            }

            // When the form closes without error, records the shown event with code 2 and saves as
            // caller 2 with no EU value, so locationInEur keeps its value. On error, forwards the
            // error code and message to the delegate.
            UserMessagingPlatform.showPrivacyOptionsForm((Activity) context, new ConsentForm.OnConsentFormDismissedListener() {
                @Override
                public void onConsentFormDismissed(@Nullable FormError formError) {
                    if (formError == null) {
                        reportFormShown(2);
                        saveConsentState(null, context, 2);
                        delegate.onComplete(form, 0, "onConsentFormDismissed");
                    } else {
                        logMessage("onConsentFormDismissed, formError getErrorCode: "
                                + formError.getErrorCode()
                                + ", getMessage: " + formError.getMessage());
                        delegate.onComplete(form, formError.getErrorCode(), formError.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Skipped projects complete the delegate at once with code 0 and make no consent request.
     */
    public void requestConsent(final Context context, final NewGDPRDelegate gdp) {
        if (skipForSanYi) {
            gdp.onComplete(0, 0, "sanyi proj, skip.");
            return;
        }
        requestConsentInfo(context, gdp);
    }

    public void requestConsentInfo(final Context context, final NewGDPRDelegate delegate) {
        // Cleared first so that the flag reflects only this request.
        timedOut = false;
        // Requests are not tagged as coming from a user under the age of consent.
        ConsentRequestParameters parameters =
                new ConsentRequestParameters.Builder()
                        .setTagForUnderAgeOfConsent(false)
                        .build();
        final ConsentInformation consentInformation =
                UserMessagingPlatform.getConsentInformation(context);

        // Main-looper handler that carries the timeout. The listeners receive it and cancel the
        // timeout with removeCallbacksAndMessages(null) once an answer arrives.
        Handler handler = new Handler(Looper.getMainLooper());
        // Completes the delegate after 3 s if the consent request has not answered by then
        if (!ActController.getInstance().isTimeoutDisabled()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UmpHelper.this.logMessage("requestTimeOut ");
                    timedOut = true;
                    delegate.onComplete(0, 0, "Timeout");

                }
            }, 3000);
        }
        if (context instanceof Activity) {
            // Start time from which the listeners compute the request duration in milliseconds.
            long startTime = System.currentTimeMillis();
            consentInformation.requestConsentInfoUpdate(
                    (Activity) context, parameters,
                    new UpdateSuccessListener(this, handler, startTime, consentInformation, context, delegate),
                    new UpdateFailureListener(this, handler, startTime, consentInformation, context, delegate));
        } else {
            // Without an Activity no request is made, so the pending timeout is cancelled and the
            // delegate completes at once.
            handler.removeCallbacksAndMessages(null);
            delegate.onComplete(0, 0, "Activity 为空");
        }
    }

    /**
     * Returns true for a null context. Otherwise it returns the cached flag, or the persisted
     * ump_user_consent flag (default true) before any save has run.
     */
    public boolean hasUserConsent(Context context) {
        if (context == null) {
            return true;
        }
        if (userConsent == null) {
            return SharedPreferencesUtil.getInstance().getBooleanWithTag(
                    "module_gdpr_ump", "ump_user_consent", true
            );
        }
        return userConsent;
    }

    /**
     * Sends gdpr_ump_request_duration with a success or fail result and the duration. The
     * listeners pass a millisecond difference, so a 1.25 s request reports 1250.0.
     */
    final void reportRequestDuration(double duration, boolean isSuccess) {
        HashMap<String, Object> properties = new HashMap<>(4);
        properties.put("result", isSuccess ? "success" : "fail");
        properties.put("_duration", duration);
        logMessage("properties: " + properties);
        Analytics.reportEvent(
                "gdpr_ump_request_duration",
                properties, 1
        );
    }

    /**
     * Caller codes work as follows. Code 1 is the form-dismissed path: it reports the result, and
     * may notify the listener, only while no consents string has been seen. Code 2 is the
     * privacy-options path and always reports. Code 0 reports nothing. Nothing at all happens when
     * context is null.
     */
    final void saveConsentState(Boolean isEur, Context context, int where) {
        String result = "";
        if (context != null) {
            final SharedPreferences preferencesglobal = PreferenceManager
                    .getDefaultSharedPreferences(context);
            // A failed read, for example when the key holds a non-string value, leaves result at
            // its initial value.
            try {
                result = preferencesglobal.getString("IABTCF_PurposeConsents", "");
            } catch (Exception e) {
            }

            if (where == 1 && TextUtils.isEmpty(purposeConsents)) {
                reportResult(where, result);
                if (resultListener != null && isEur) {
                    resultListener.onResult();
                }
            } else if (where == 2) {
                reportResult(where, result);
            }
            // Assigned after the reporting checks, so the emptiness test above sees the value from
            // the previous save.
            purposeConsents = result;
            // Consent is false only for a stored value of exactly "0"; for example, "1010" gives
            // true.
            userConsent = !"0".equals(result);
            if (isEur != null) {
                locationInEur = isEur;
            }
            logMessage("mLocationInEUR: " + locationInEur + " mUserConsent: " + userConsent);
            // Persists both flags so the getters can answer after a restart. userConsent is always
            // set by this point, while locationInEur is set only once an EU value has been given.
            if (locationInEur != null) {
                SharedPreferencesUtil.getInstance().setBooleanWithTag(
                        "module_gdpr_ump", "ump_is_eur", locationInEur
                );
            }
            if (userConsent != null) {
                SharedPreferencesUtil.getInstance().setBooleanWithTag(
                        "module_gdpr_ump", "ump_user_consent", userConsent
                );
            }
        }
    }

    /**
     * Sends gdpr_ump_result with the raw consents string, naming the launcher for caller 1 and the
     * game for any other code.
     */
    private void reportResult(int where, String result) {
        HashMap<String, Object> properties = new HashMap<>(4);
        if (where == 1) {
            properties.put("name", "launcher");
        } else {
            properties.put("name", "game");
        }
        properties.put("result", result);
        logMessage("properties: " + properties);
        Analytics.reportEvent(
                "gdpr_ump_result",
                properties, 1
        );
    }

    /**
     * Sends gdpr_ump_result with ump_show set to the given code: 1 from SuccessReportTask and 2
     * from the privacy options form.
     */
    final void reportFormShown(int where) {
        HashMap<String, Object> properties = new HashMap<>(2);
        properties.put("ump_show", where);
        logMessage("properties: " + properties);
        Analytics.reportEvent(
                "gdpr_ump_result",
                properties, 1
        );
    }

    final void logMessage(String string) {
        AppLogger.log(TAG, string);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setResultListener(UmpResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private UmpHelper() {
    }

    private static final String TAG = "UmpHelper";

    /**
     * Synchronized on the class, so concurrent first calls still create one shared instance.
     */
    public static synchronized UmpHelper getInstance() {
        if (sInstance == null) {
            synchronized (UmpHelper.class) {
                if (sInstance == null) {
                    sInstance = new UmpHelper();
                }
            }
        }
        return sInstance;
    }
}
