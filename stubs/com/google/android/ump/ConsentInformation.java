/**
 * Stand-in for Google UMP's ConsentInformation, with no network: it answers from its own state.
 * By default consent is not required and there is no form. An update answers on the main looper
 * after {@link #updateDelayMillis}, failing with {@link #updateError} when that is set.
 */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public boolean consentRequired;
    public boolean formAvailable;
    /** What the user answers on the form: the TCF purpose consents it stores. */
    public String formAnswer = "1";
    public FormError updateError;
    public long updateDelayMillis;
    public ConsentRequestParameters lastParameters;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        lastParameters = params;
        FormError error = updateError;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (error == null) {
                success.onConsentInfoUpdateSuccess();
            } else {
                failure.onConsentInfoUpdateFailure(error);
            }
        }, updateDelayMillis);
    }

    public boolean isConsentFormAvailable() {
        return formAvailable;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
