/*
 * Handles dismissal of the consent form that is shown after a successful update. It saves the
 * consent state as caller 1, refreshes the tracker's EU flag and then completes the delegate with
 * code 0.
 */
package app.privacy;

import androidx.annotation.Nullable;

import com.common.game.GameTracker;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

class FormDismissedListener implements ConsentForm.OnConsentFormDismissedListener {
    final UpdateSuccessListener owner;

    FormDismissedListener(UpdateSuccessListener owner) {
        this.owner = owner;
    }

    @Override
    public void onConsentFormDismissed(@Nullable FormError formError) {
        owner.helper.logMessage("onConsentFormDismissed ");
        owner.helper.saveConsentState(owner.consentInfo.isConsentFormAvailable(), owner.context, 1);
        GameTracker.setLocationInEur(owner.helper.isLocationInEur(owner.context));
        // Skips completion when the 3-second timeout in UmpHelper has already completed the
        // delegate, so the delegate is not told twice.
        if (!owner.helper.timedOut) {
            owner.delegate.onComplete(0, 0, "onConsentFormDismissed");
        }
    }
}
