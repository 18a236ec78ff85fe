/*
 * Background task run after a successful consent-info request. It reports the elapsed time as a
 * success, saves the consent state with caller code 0, and may record that the consent form is
 * being shown.
 */
package app.privacy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.workmanager.BackgroundTask;

class SuccessReportTask extends BackgroundTask {
    final UpdateSuccessListener owner;

    final double duration;

    SuccessReportTask(UpdateSuccessListener owner, String taskId, double duration) {
        super(taskId);
        this.owner = owner;
        this.duration = duration;
    }

    @Override
    protected void execute() {
        owner.helper.reportRequestDuration(duration, true);
        owner.helper.saveConsentState(owner.consentInfo.isConsentFormAvailable(), owner.context, 0);
        // saveConsentState has just set purposeConsents from the stored IABTCF_PurposeConsents
        // value, so this branch runs only while that value is null or empty. The form-shown event
        // with code 1 is then sent if a form is available and the activity is not finishing.
        if (TextUtils.isEmpty(owner.helper.purposeConsents)) {
            if (owner.consentInfo.isConsentFormAvailable() && owner.context != null && !((Activity) owner.context).isFinishing()) {
                owner.helper.reportFormShown(1);
            }
        }
    }
}
